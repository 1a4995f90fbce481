/*
 * Backs an ExpandableListView from two collections owned by the caller. Group rows come from
 * listParent by position. Each group's children are found by using that group's title as the key
 * into listDataChild. Row views are inflated once and reused through convertView, with only the
 * text rebound. Ids are plain positions.
 */
package com.zendenia.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable menu: the groups are the areas (SampleTO), the children of a group are its sub menu
 * names, looked up by the group's title. The lists are held by reference, so later changes show
 * after notifyDataSetChanged.
 */
public class CustomExpandAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<SampleTO> listParent;
	private HashMap<String, List<String>> listDataChild;

	public CustomExpandAdapter(Context context, List<SampleTO> listParent,
			HashMap<String, List<String>> listDataChild) {
		this.context = context;
		this.listParent = listParent;
		this.listDataChild = listDataChild;
	}

	/**
	 * Because the lookup is by title, two groups with the same title share one child list. A title
	 * with no map entry gives null.
	 */
	private List<String> getChildren(int groupPosition) {
		return listDataChild.get(listParent.get(groupPosition).getTitle());
	}

	@Override
	public int getGroupCount() {
		return listParent.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no entry in the map counts as having no children instead of throwing.
		List<String> children = getChildren(groupPosition);
		return children == null ? 0 : children.size();
	}

	@Override
	public SampleTO getGroup(int groupPosition) {
		return listParent.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this does not guard null: asking for a child of a group without
		// a map entry throws. A count of 0 normally keeps the list from asking.
		return getChildren(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are positions, which shift when either list changes, so they are reported as unstable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row already has the inflated layout and is only given new text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.groupTitle)).setText(getGroup(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_child, parent, false);
		}
		((TextView) convertView.findViewById(R.id.childTitle)).setText(getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
