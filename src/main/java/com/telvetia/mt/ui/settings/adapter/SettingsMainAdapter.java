/*
 * Backs the main settings list with ViewItem rows, each showing an icon resource, a title, a
 * subtitle and a right-hand icon only when the item is marked selected. Items come in through
 * addItems, which appends, or through replaceItems, which clears and refills the list. findByIndex
 * looks items up by their own index field rather than by list position. Rows are recycled through
 * a ViewHolder kept in the view's tag, which caches child lookups.
 */
package com.telvetia.mt.ui.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetia.mt.messaging.ui.ViewItem;
import com.wemeets.meettalk.yura.R;

import java.util.List;

public class SettingsMainAdapter extends ArrayAdapter<ViewItem>
{
	private final LayoutInflater inflater;

	public SettingsMainAdapter(Context context)
	{
		// getView below inflates its own row layout, so this resource is not what getView draws.
		super(context, android.R.layout.simple_list_item_2);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItems(List<ViewItem> items)
	{
		addAll(items);
	}

	/**
	 * 데이터중에 index 값이 동일한 데이터를 반환.
	 * 없는데 주의
	 */
	public ViewItem findByIndex(int index)
	{
		// A linear scan over the current items; with duplicate index values the first one in list
		// order wins.
		for (int i = 0; i < getCount(); i++)
		{
			if (getItem(i).index == index)
			{
				return getItem(i);
			}
		}
		// A miss returns a newly built ViewItem instead of null, so callers get an object either
		// way.
		return new ViewItem();
	}

	/**
	 * 목록 항목 전체 변경을 위해서 사용
	 */
	public void replaceItems(List<ViewItem> items)
	{
		// The list is cleared first, so passing null leaves the adapter empty rather than
		// unchanged.
		clear();
		if (items != null)
		{
			for (ViewItem item : items)
			{
				add(item);
			}
		}
	}

	public class ViewHolder
	{
		private View itemView = null;
		private ImageView icon = null;
		private TextView title = null;
		private ImageView rightIcon = null;
		private TextView summary = null;
		private ImageButton toggle = null;

		public ViewHolder(View itemView)
		{
			this.itemView = itemView;
		}

		public ImageView getIcon()
		{
			if (icon == null)
				icon = (ImageView) itemView.findViewById(R.id.menu_icon);
			return icon;
		}

		public ImageView getRightIcon()
		{
			if (rightIcon == null)
				rightIcon = (ImageView) itemView.findViewById(com.bumptech.glide.R.id.right_icon);
			return rightIcon;
		}

		public ImageView getToggle()
		{
			if (toggle == null)
				toggle = (ImageButton) itemView.findViewById(R.id.btn_on);
			return toggle;
		}

		public TextView getSummary()
		{
			if (summary == null)
				summary = (TextView) itemView.findViewById(R.id.list_item_summary);
			return summary;
		}


		public TextView getTitle()
		{
			if (title == null)
				title = (TextView) itemView.findViewById(R.id.list_item_title);
			return title;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		View view = convertView;
		if (view == null)
		{
			// Passing parent with attachToRoot false lets the row take layout params from the list
			// without being added to it here.
			view = inflater.inflate(R.layout.settings_main_fragment_item_row, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else
		{
			holder = (ViewHolder) view.getTag();
		}

		ViewItem item = getItem(position);

		// The item's type field is used directly as a drawable resource id.
		holder.getIcon().setImageResource(item.type);
		holder.getTitle().setText(item.title);
		holder.getSummary().setText(item.subtitle);

		// Visibility is set on both branches so a recycled row does not keep the icon from an
		// earlier item.
		if(item.selected)
			holder.getRightIcon().setVisibility(View.VISIBLE);
		else
			holder.getRightIcon().setVisibility(View.GONE);
		
		// The toggle button is hidden on every row this adapter binds.
		holder.getToggle().setVisibility(View.GONE);

		return view;
	}
}
