/*
 * Supplies rows for a ListView from a String array. Each row shows its text, an optional radio
 * button marking the tapped position, a check icon on a fixed initial position, and a divider
 * under every row except the last. Row views are inflated once and recycled through a ViewHolder
 * stored in the view tag. setSelectedPosition records the selection and triggers a redraw, so
 * getView applies the radio state again for the visible rows.
 */
package com.telvetia.mt.dialog.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wemeets.meettalk.yura.R;

public class OptionListAdapter extends BaseAdapter {
	private final Context context;
	private final String[] items;
	private boolean showCheckBox = false;
	/**
	 * -1 means no row is selected, and it stays so until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;
	private int initialPosition = -1;

	public OptionListAdapter(Context context, String[] items, boolean showCheckBox, int initialPosition) {
		this.context = context;
		this.items = items;
		this.showCheckBox = showCheckBox;
		this.initialPosition = initialPosition;
	}

	/**
	 * Leaves initialPosition at -1, so no row ever shows the check icon.
	 */
	public OptionListAdapter(Context context, String[] items, boolean showCheckBox) {
		this.context = context;
		this.items = items;
		this.showCheckBox = showCheckBox;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Makes the list bind its visible rows again so the radio state moves to the new position.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Recycled views already carry their ViewHolder in the tag, so inflation and holder
		// creation happen only for new row views.
		if (convertView == null) {
			LayoutInflater infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infater.inflate(R.layout.dialog_list_item_row, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (showCheckBox) {
			viewHolder.getRadioButton().setVisibility(View.VISIBLE);
			if (getSelectedPosition() == position) {
				viewHolder.getRadioButton().setSelected(true);
			} else {
				viewHolder.getRadioButton().setSelected(false);
			}
		}

		// With 3 items, position 2 gives 3 == 2 + 1, so only the last row hides its divider.
		if (items.length == position + 1) {
			viewHolder.getDividerLine().setVisibility(View.GONE);
		} else {
			viewHolder.getDividerLine().setVisibility(View.VISIBLE);
		}
		viewHolder.getTextView().setText(items[position]);

		// Independent of selectedPosition: the check icon stays on the initial row however the
		// selection changes.
		if (initialPosition == position) {
			viewHolder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkIcon.setVisibility(View.GONE);
		}
		return convertView;

	}

	class ViewHolder {
		private View itemView;
		private TextView textView = null;
		private RadioButton radioButton = null;
		private View checkIcon = null;
		private LinearLayout dividerLine = null;

		public ViewHolder(View convertView) {
			this.itemView = convertView;
			// The check icon is looked up once here, while the other children are found on first
			// access and cached, so each lookup runs once per row view.
			this.checkIcon = itemView.findViewById(R.id.ic_check);
		}

		public TextView getTextView() {
			if (textView == null) {
				textView = (TextView) (itemView.findViewById(R.id.common_dialog_text));
			}
			return textView;
		}

		public RadioButton getRadioButton() {
			if (radioButton == null)
				radioButton = (RadioButton) (itemView.findViewById(R.id.common_dialog_radio));
			return radioButton;
		}

		public LinearLayout getDividerLine() {
			if (dividerLine == null)
				dividerLine = (LinearLayout) (itemView.findViewById(R.id.divider_line));
			return dividerLine;
		}
	}
}
