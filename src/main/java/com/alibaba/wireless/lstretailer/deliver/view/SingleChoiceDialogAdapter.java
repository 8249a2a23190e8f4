/*
 * Renders string rows for a single-choice dialog. The chosen row is shown through the TextView's
 * selected state, and each tap is reported to an optional listener.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;

public class SingleChoiceDialogAdapter extends BaseListAdapter<String> {
	public interface OnSingleChoiceDialogItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * Starts at 0, so the first row shows as selected until another row is tapped.
	 */
	private int mSelectedPosition;
	private OnSingleChoiceDialogItemClickListener mOnSingleChoiceDialogItemClickListener;

	public SingleChoiceDialogAdapter(Context context,
			OnSingleChoiceDialogItemClickListener l) {
		super(context);

		mOnSingleChoiceDialogItemClickListener = l;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.singlechoive_dialog_listitem, null);
		}

		TextView itemName = (TextView) convertView.findViewById(R.id.v5_singlechoice_dialog_item);
		itemName.setText(getItem(position));
		itemName.setSelected(position == mSelectedPosition);
		itemName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Redraws only when the selection moves. The listener is still called when the
				// already selected row is tapped again.
				if (mSelectedPosition != position) {
					mSelectedPosition = position;
					SingleChoiceDialogAdapter.this.notifyDataSetChanged();
				}

				// A null listener is allowed; a tap then only changes the selection.
				if (mOnSingleChoiceDialogItemClickListener != null) {
					mOnSingleChoiceDialogItemClickListener.onItemClick(position);
				}
			}
		});

		return convertView;
	}
}
