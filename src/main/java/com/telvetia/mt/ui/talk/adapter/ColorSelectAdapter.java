/*
 * Shows a list of ColorItem entries as rows, each with a colored background image and a name
 * label. getView reuses recycled rows through a ColorViewHolder kept in the row's tag, and that
 * holder finds its child views on first use and caches them. setItems only swaps the list
 * reference, so rows change on the next redraw, such as after notifyDataSetChanged.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvetia.mt.model.talk.ColorItem;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

public class ColorSelectAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Backing list read directly by getCount, getItem and getView; the caller's list is kept, not
     * copied, so its changes show on the next redraw.
     */
    private ArrayList<ColorItem> items;

    public ColorSelectAdapter(Context context, ArrayList<ColorItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ColorItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when the list is reordered.
        return position;
    }

    public void setItems(ArrayList<ColorItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ColorItem colorItem = items.get(position);
        ColorViewHolder holder;

        // A fresh row is inflated only when there is nothing to recycle, and its holder is stored
        // as the tag so a recycled row can get it back through getTag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.talk_room_color_select_item_row, null);
            holder = new ColorViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        // The selection state picks between the two background resources of the item, so
        // re-binding after a selection change updates the row.
        if (colorItem.isSelected()) {
            holder.getColorImage().setBackgroundResource(colorItem.getSelectedBackgroundResId());
        } else {
            holder.getColorImage().setBackgroundResource(colorItem.getBackgroundResId());
        }

        // 흰색 배경이면 어두운 글자색 사용
        if (colorItem.getColorResId() == R.color.RGB_FFFFFFFF) {
            holder.getColorText().setTextColor(ContextCompat.getColor(context, R.color.RGB_FF232323));
        } else {
            holder.getColorText().setTextColor(ContextCompat.getColor(context, R.color.RGB_FFFFFFFF));
        }
        // The name is set on every bind because a recycled row still shows the label of the item
        // it showed before.
        holder.getColorText().setText(colorItem.getName());

        return convertView;
    }

    /**
     * Finds each child view lazily the first time its getter is called and keeps it, so a row
     * searches its view tree at most once per child.
     */
    private class ColorViewHolder {
        private View root;
        private ImageView colorImage;
        private TextView colorText;

        public ColorViewHolder(View root) {
            this.root = root;
        }

        public ImageView getColorImage() {
            if (colorImage == null) {
                colorImage = (ImageView) root.findViewById(R.id.color_image);
            }

            return colorImage;
        }

        public TextView getColorText() {
            if (colorText == null) {
                colorText = (TextView) root.findViewById(R.id.color_text);
            }

            return colorText;
        }
    }
}
