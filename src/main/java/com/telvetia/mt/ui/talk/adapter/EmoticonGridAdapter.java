/*
 * Renders one page of the emoticon picker as grid cells, either as an image thumbnail or as a
 * message cell with text and an icon. The category type picks the cell kind and its height from
 * the three heights passed in. When the category mixes item types, the item type picks the height
 * instead. Taps go to the ItemClickListener with the category, the item and a default flag. Child
 * views are looked up on every bind because no holder is kept.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.ItemType;
import com.telvetia.mt.ui.component.emoticon.ChatAddTab;
import com.wemeets.meettalk.yura.R;

import java.util.List;

public class EmoticonGridAdapter extends BaseAdapter {
    private final static String TAG = EmoticonGridAdapter.class.getSimpleName();

    private final Context context;
    /**
     * Cell heights in pixels, one per item kind. They become the height of the image or message
     * layout; EmoticonPagerAdapter passes its computed column widths here.
     */
    private final int stickerHeight;
    private final int emoticonHeight;
    private final int messageHeight;

    /**
     * Called on every tap without a null check, so it must be set before a cell can be tapped.
     */
    private ItemClickListener listener;
    private ChatAddTab category;
    private List<EmoticonItem> items;

    /**
     * In the MESSAGE category, isDefault is true only for the last cell of the grid; in every
     * other category it comes from item.isBuiltIn().
     */
    public interface ItemClickListener {
        void onItemSelected(ChatAddTab category, EmoticonItem item, boolean isDefault);
    }

    public EmoticonGridAdapter(Context context, ChatAddTab category, List<EmoticonItem> items, int stickerHeight, int emoticonHeight, int messageHeight, ItemClickListener listener) {
        this.context = context;
        this.category = category;
        this.items = items;
        this.stickerHeight = stickerHeight;
        this.emoticonHeight = emoticonHeight;
        this.messageHeight = messageHeight;
        this.listener = listener;
    }

    @Override
    public EmoticonItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EmoticonItem item = items.get(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled view is reused as is, and the lookups below fetch its children again on
            // each bind.
            convertView = inflater.inflate(R.layout.talk_conversation_emoticon_sticker_grid_view_item, null);
        }

        ImageView itemImage = (ImageView) convertView.findViewById(R.id.item);
        RelativeLayout messageLayout = (RelativeLayout) convertView.findViewById(R.id.meesage_text_layout);
        TextView messageText = (TextView) convertView.findViewById(R.id.meesage_text);
        ImageView messageImage = (ImageView) convertView.findViewById(R.id.meesage_text_image);

        // Each bind starts from the image state, and only the MESSAGE branch switches to the text
        // layout.
        itemImage.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.GONE);


        // 타입별 layout height 설정
        if (category.getType() == ItemType.EMOTICON) {
            // EMOTICON and STICKER categories use one fixed height for all cells, and the image
            // path below supplies the thumbnail and click handling.
            itemImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, emoticonHeight));
        } else if (category.getType() == ItemType.STICKER) {
            itemImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, stickerHeight));
        } else if (category.getType() == ItemType.MESSAGE) {
            // Message cells hide the image and show the text layout. The text comes from the
            // string resource returned by getSpanResId, and the icon is set as a background.
            itemImage.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);

            messageText.setText(item.getSpanResId());
            messageLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, messageHeight));

            messageImage.setBackgroundResource(item.getIconResId());

            messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, with 6 message items only position 5 reports isDefault true.
                    listener.onItemSelected(category, item, (position == getCount() - 1));
                }
            });

            // Returns early, so message cells get neither a thumbnail nor the image click
            // listener.
            return convertView;
        } else {
            // Any other category, such as the mixed RECORD pages built by EmoticonPagerAdapter,
            // sizes each cell by its item type. Types other than EMOTICON and MESSAGE get the
            // sticker height.
            if (item.getType() == ItemType.EMOTICON) {
                itemImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, emoticonHeight));
            } else if (item.getType() == ItemType.MESSAGE) {
                itemImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, messageHeight));
            } else {
                itemImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, stickerHeight));
            }
        }

        itemImage.setImageResource(item.getThumbnailResId());

        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(category, item, item.isBuiltIn());
            }
        });

        return convertView;
    }
}
