/*
 * Lists GroupInfo entries as rows that each show a company icon and the entry's getGroupCoName.
 * replaceItems rebuilds the contents from a list. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag.
 */
package com.telvetia.mt.ui.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetia.mt.model.GroupInfo;
import com.wemeets.meettalk.yura.R;

import java.util.List;

public class CompanyListAdapter extends ArrayAdapter<GroupInfo> {

	private final LayoutInflater inflater;

	public CompanyListAdapter(Context context) {
		// The layout id passed to ArrayAdapter is not used for rows, because getView inflates its
		// own layout.
		super(context, android.R.layout.simple_list_item_2);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItems(List<GroupInfo> items) {
		replaceItems(items);
	}

	public void replaceItems(List<GroupInfo> items) {
		// Contents are replaced rather than appended. A null list leaves the adapter empty.
		clear();
		if (items != null) {
			for (GroupInfo item : items) {
				// ArrayAdapter.add notifies observers after each add while notifyOnChange is on,
				// which is the default.
				this.add(item);
			}
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.organization_company_fragment_item_row, parent, false);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			// A recycled row already carries the holder that was set when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		GroupInfo item = getItem(position);
		// Every row gets the same company icon whatever the item is.
		holder.getIcon().setBackgroundResource(R.drawable.icon_company);
		holder.getTitle().setText(item.getGroupCoName());
		return convertView;
	}

	/**
	 * Looks up each child view once on first access and caches it, so recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder {
		private View itemView = null;
		private ImageView iconView = null;
		private TextView titleView = null;

		public ViewHolder(View holder) {
			this.itemView = holder;
		}

		public ImageView getIcon() {
			if (iconView == null) iconView = (ImageView) itemView.findViewById(R.id.menu_icon);
			return iconView;
		}

		public TextView getTitle() {
			if (titleView == null) titleView = (TextView) itemView.findViewById(R.id.list_item_title);
			return titleView;
		}
	}
}
