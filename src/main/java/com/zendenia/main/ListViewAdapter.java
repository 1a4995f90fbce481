/*
 * Adapts a caller-owned list of string maps to rows of the column_row layout, one row per map. The
 * four TextViews are filled from the map entries under the Constants column keys. The list is held
 * by reference, so its changes show once the adapter is notified.
 */
package com.zendenia.main;

import static com.zendenia.main.Constants.FIRST_COLUMN;
import static com.zendenia.main.Constants.FOURTH_COLUMN;
import static com.zendenia.main.Constants.SECOND_COLUMN;
import static com.zendenia.main.Constants.THIRD_COLUMN;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows each row map as four columns, keyed by the Constants column names.
 */
public class ListViewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> list;

	public ListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is its position, so ids follow the list order rather than the row content.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no row is recycled; a reused row keeps its layout.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.column_row, parent, false);
		}
		// All four columns are set on every call, so a recycled row never keeps text from an
		// earlier map. A missing key yields null, which a TextView shows as empty text.
		HashMap<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.column_first)).setText(map.get(FIRST_COLUMN));
		((TextView) convertView.findViewById(R.id.column_second)).setText(map.get(SECOND_COLUMN));
		((TextView) convertView.findViewById(R.id.column_third)).setText(map.get(THIRD_COLUMN));
		((TextView) convertView.findViewById(R.id.column_fourth)).setText(map.get(FOURTH_COLUMN));
		return convertView;
	}
}
