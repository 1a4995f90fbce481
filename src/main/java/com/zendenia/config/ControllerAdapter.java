/*
 * Shows each ControllerModel of a list shared with ControllerActivity as a row with IP and port
 * fields and a delete button. Each holder attaches two text watchers once, when it is created, and
 * onBindViewHolder points the holder at the model for its current position, so edits land in that
 * model and survive the row scrolling out of sight. Delete removes the model from the shared list
 * itself, and updateControllersView redraws all rows after the activity refills the list.
 */
package com.zendenia.config;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zendenia.main.R;

import java.util.List;

public class ControllerAdapter extends RecyclerView.Adapter<ControllerAdapter.ControllerViewHolder> {

	private Context mContext;
	/**
	 * Not copied: this is the activity's list, so both sides see every add and remove.
	 */
	private List<ControllerModel> controllerModelList;

	public ControllerAdapter(Context mContext, List<ControllerModel> controllerModelList) {
		this.mContext = mContext;
		this.controllerModelList = controllerModelList;

		Log.d("controllerModelList:- ", controllerModelList.toString());
	}

	@Override
	public ControllerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row view to its parent itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.controller_item, parent, false);
		return new ControllerViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ControllerViewHolder holder, final int position) {
		final ControllerModel controllerModel = controllerModelList.get(position);

		// The row's watchers write what is typed back into this model.
		holder.controllerModel = controllerModel;
		// setText notifies the watchers, which write the text back into holder.controllerModel;
		// the model is assigned first so that a recycled holder does not write this row's text
		// into the model it showed before. A null field shows as empty text and is then written
		// back as an empty string.
		holder.etControllerIP.setText(controllerModel.getControllerIP());
		holder.etControllerPort.setText(controllerModel.getControllerPort());

		holder.btnControllerDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the value captured at bind time. Rebinding from it to the end gives
				// the later rows listeners with their new positions: with three rows, deleting
				// index 0 leaves two and rebinds positions 0 and 1.
				controllerModelList.remove(position);
				notifyItemRemoved(position);
				notifyItemRangeChanged(position, controllerModelList.size());
			}
		});
	}

	@Override
	public int getItemCount() {
		return controllerModelList.size();
	}

	public class ControllerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		EditText etControllerIP, etControllerPort;
		Button btnControllerDelete;
		/**
		 * Null until the first bind; the watchers write into whichever model was bound last.
		 */
		ControllerModel controllerModel;

		public ControllerViewHolder(View itemView) {
			super(itemView);

			etControllerIP = (EditText) itemView.findViewById(R.id.et_controller_ip);
			etControllerPort = (EditText) itemView.findViewById(R.id.et_controller_port);
			btnControllerDelete = (Button) itemView.findViewById(R.id.btn_controller_delete);

			itemView.setOnClickListener(this);
			etControllerIP.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				public void afterTextChanged(Editable s) {
					controllerModel.setControllerIP(s.toString());
				}
			});
			etControllerPort.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				public void afterTextChanged(Editable s) {
					controllerModel.setControllerPort(s.toString());
				}
			});
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Rebinds every row; used after the activity refills the list in place.
	 */
	public void updateControllersView() {
		notifyDataSetChanged();
	}
}
