/*
 * Shows the available chat backgrounds as selectable rows, each with its setting drawable and a
 * check mark on the one selected position. setBackgrounds replaces both the array and the selected
 * index in one call, and getView reads both when it binds a row. Each row view stores a ViewHolder
 * in its tag, so child lookups happen once per view and are reused when the view is recycled.
 */
package com.telvetia.mt.ui.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvetia.mt.service.ChatBackgroundPrefs.Background;
import com.wemeets.meettalk.yura.R;

public class BackgroundAdapter extends BaseAdapter {
	private final static String TAG = BackgroundAdapter.class.getSimpleName();

	private Context context;
	private Background[] backgrounds = null;
	private int selectedIndex;

	public BackgroundAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Before setBackgrounds supplies an array the adapter reports zero rows, so getItem is
		// never reached with a null array.
		return backgrounds != null ? backgrounds.length : 0;
	}

	@Override
	public Background getItem(int position) {
		// No bounds or null check here; it relies on position lying in 0..getCount()-1.
		return backgrounds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The selection is a row position, not an item id; an index outside the array leaves every
	 * check hidden.
	 */
	public void setBackgrounds(Background[] backgrounds, int selectedIndex) {
		this.backgrounds = backgrounds;
		this.selectedIndex = selectedIndex;
	}

	public class ViewHolder {
		private View itemView = null;
		private ImageView bgImage = null;
		private ImageView checks = null;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		/**
		 * The first call finds the child view and caches it; later calls return the cached view.
		 */
		public ImageView getBgImage() {
			if (bgImage == null) {
				bgImage = (ImageView) itemView.findViewById(R.id.bg_image);
			}

			return bgImage;
		}

		public ImageView getChecks() {
			if (checks == null) {
				checks = (ImageView) itemView.findViewById(R.id.bg_checks);
			}
			return checks;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;

		// The item is read before the row is inflated, so an invalid position fails before any
		// view work.
		Background item = getItem(position);

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(
					R.layout.settings_talkroom_background_fragment_item_row,
					null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.getBgImage().setBackgroundResource(item.getSettingDrawable());

		// Both branches set visibility, so a recycled row that last showed the check is cleared
		// when it is bound to another position.
		if (selectedIndex == position) {
			holder.getChecks().setVisibility(View.VISIBLE);
		} else {
			holder.getChecks().setVisibility(View.GONE);
		}

		return view;
	}
}
