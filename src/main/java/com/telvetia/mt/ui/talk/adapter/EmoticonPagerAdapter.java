/*
 * Splits the items of a ChatAddTab into ViewPager pages, each a GridView backed by an
 * EmoticonGridAdapter. getCount works out the page count: fixed-size slices for emoticon, sticker
 * and message categories, or one page per run of same-type items for RECORD. For RECORD pages,
 * instantiateItem relies on the pageCount left by the last getCount call. Page sizes and grid
 * factors depend on orientation, and cell sizes come from the given width minus fixed dp margins.
 */
package com.telvetia.mt.ui.talk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.ItemType;
import com.telvetia.mt.ui.component.emoticon.ChatAddTab;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPagerAdapter extends PagerAdapter {
    private final static String TAG = "n";

    private final Activity activity;
    private final int screenWidth;
    private final int stickerWidth;
    private final int emoticonWidth;
    private final int messageWidth;
    private final boolean landscape;

    private Context context;
    private EmoticonGridAdapter.ItemClickListener listener;
    private List<EmoticonItem> items;
    private ArrayList<ItemType> sectionTypes;

    private ChatAddTab category;
    private int pageCount = 0;

    private int stickerPageSize;
    private int stickerColumns;
    private int emoticonPageSize;
    private int emoticonColumns;
    private int messagePageSize;
    private int messageColumns;

    public EmoticonPagerAdapter(Activity activity, ChatAddTab category, int width, boolean landscape, EmoticonGridAdapter.ItemClickListener listener) {
        this.activity = activity;
        this.context = activity.getBaseContext();
        this.category = category;
        this.items = category.getItems();
        this.screenWidth = width;
        this.landscape = landscape;
        this.listener = listener;

        // Portrait items per page: 8 stickers, 17 emoticons plus one default cell, 6 messages.
        this.stickerPageSize = 8;
        this.emoticonPageSize = 17;
        this.messagePageSize = 6;

        // The *Columns values act as row counts. The grid's numColumns is pageSize divided by the
        // value, and the width divided by the value is passed to the grid adapter as the cell
        // height. For portrait stickers that gives 8 / 2 = 4 columns in 2 rows.
        this.stickerColumns = 2;
        this.emoticonColumns = 3;
        this.messageColumns = 3;

        if (landscape) {
            this.stickerPageSize = 6;
            this.emoticonPageSize = 16;
            this.messagePageSize = 6;

            this.stickerColumns = 1;
            this.emoticonColumns = 2;
            this.messageColumns = 2;
        }

        // For example, with width 1080 and 83 dp converting to 249 px, portrait stickerWidth is
        // (1080 - 249) / 2 = 415.
        this.stickerWidth = (width - AppInfo.dpToPx(context, 83)) / stickerColumns;
        this.emoticonWidth = (width - AppInfo.dpToPx(context, 90)) / emoticonColumns;
        this.messageWidth = (width - AppInfo.dpToPx(context, 90)) / messageColumns;
    }


    @Override
    public int getCount() {
        // pageCount is rebuilt on each call because instantiateItem reads it for RECORD pages. A
        // null or empty list leaves it at 0.
        pageCount = 0;  // 초기화

        if (items != null && items.size() > 0) {

            // For example, item types E, E, S, E give 3 pages: the run of two emoticons, the
            // sticker, and the last emoticon.
            if (category.getType() == ItemType.RECORD) {    // 나의활동: 연속된 같은 타입을 한 페이지로 묶음
                ItemType beforeType = null;
                sectionTypes = new ArrayList<>();

                for (EmoticonItem item : items) {
                    if (beforeType != null && item.getType() == beforeType) {
                        continue;
                    }

                    pageCount++;
                    sectionTypes.add(item.getType());
                    beforeType = item.getType();
                }
            } else { // 이모티콘, 스티커, 메시지
                // Sticker size is the fallback for any type other than EMOTICON and MESSAGE.
                int pageSize = stickerPageSize;
                if (category.getType() == ItemType.EMOTICON) {
                    pageSize = emoticonPageSize;
                } else if (category.getType() == ItemType.MESSAGE) {
                    pageSize = messagePageSize;
                }
                // Rounds up so a partial last page is counted; 20 emoticons at 17 per page give 2
                // pages.
                pageCount = (int) Math.ceil(((double) items.size() / (double) pageSize));
            }
        }
        return pageCount;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View convertView = activity.getLayoutInflater().inflate(R.layout.talk_conversation_emoticon_sticker_grid_view_layout, null);

        List<EmoticonItem> pageItems = new ArrayList<>();
        GridView gridView = (GridView) convertView.findViewById(R.id.emoticons_grid);

        // 페이지 시작 위치(position * pageSize)부터 pageSize 만큼 항목을 담음
        if (category.getType() == ItemType.EMOTICON) {
            int start = 0;
            // Null items are skipped, so a page can hold fewer than pageSize items. With 20 items,
            // page 1 takes indices 17 to 19.
            for (int i = ((start = position * emoticonPageSize)); i < (start + emoticonPageSize) && i < items.size(); i++ ) {
                if (items.get(i) != null) {
                    pageItems.add(items.get(i));
                }
            }
            // Every emoticon page ends with the default cell, which is why the column count uses
            // pageSize + 1: in portrait 18 cells / 3 = 6 columns.
            pageItems.add(EmoticonItem.createDefault()); // 기본은 빈값의 이모티콘을 넣어서 디폴트로 넣음
            gridView.setNumColumns((emoticonPageSize + 1) / emoticonColumns);
        } else if (category.getType() == ItemType.STICKER) {
            int start = 0;
            for (int i = ((start = position * stickerPageSize)); i < (start + stickerPageSize) && i < items.size(); i++ ) {
                if (items.get(i) != null) {
                    pageItems.add(items.get(i));
                }
            }
            gridView.setNumColumns(stickerPageSize / stickerColumns);
        } else if (category.getType() == ItemType.MESSAGE) {
            int start;
            for (int i = ((start = position * messagePageSize)); i < (start + messagePageSize) && i < items.size(); i++ ) {
                if (items.get(i) != null) {
                    pageItems.add(items.get(i));
                }
            }
            gridView.setNumColumns(messagePageSize / messageColumns);
        } else {
            // 나의 활동 처리
            if (pageCount != 0) {
                if (pageCount == 1) {
                    pageItems.addAll(items);
                } else {
                    // Collects the run of consecutive same-type items that forms this page's section.
                    int section = -1;
                    ItemType beforeType = null;
                    for (EmoticonItem item : items) {
                        if (beforeType == null || item.getType() != beforeType) {
                            section++;
                            beforeType = item.getType();
                        }
                        if (section == position) {
                            pageItems.add(item);
                        } else if (section > position) {
                            break;
                        }
                    }
                }

                // item 타입별 column 수 적용
                if (pageItems.get(0).getType() == ItemType.EMOTICON) {
                    // Section pages use pageSize without the +1, so a portrait emoticon section
                    // gets 17 / 3 = 5 columns and a landscape one gets 16 / 2 = 8.
                    gridView.setNumColumns(emoticonPageSize / emoticonColumns);
                } else if (pageItems.get(0).getType() == ItemType.MESSAGE) {
                    gridView.setNumColumns(messagePageSize / messageColumns);
                } else {
                    gridView.setNumColumns(stickerPageSize / stickerColumns);
                }

                if (pageItems.size() > 0) {
                    if (pageItems.get(0).getType() == ItemType.EMOTICON) {
                        // default item 자리를 남기고 자름
                        if (pageItems.size() > emoticonPageSize - 1) {
                            // Keeps one slot free for the default cell; in portrait a section of
                            // 20 emoticons keeps the first 16, then the default makes 17.
                            List<EmoticonItem> newList = pageItems.subList(0, emoticonPageSize - 1);
                            pageItems = newList;
                        }

                        pageItems.add(EmoticonItem.createDefault());
                    }

                    if (pageItems.get(0).getType() == ItemType.STICKER) {
                        // sticker는 default 추가하지 않아서 pagesize만큼만 적용
                        if (pageItems.size() > stickerPageSize) {
                            // A sticker section is capped at one page, 8 in portrait or 6 in
                            // landscape.
                            List<EmoticonItem> newList = pageItems.subList(0, stickerPageSize);
                            pageItems = newList;
                        }
                    }
                }
            }
        }

        // The computed widths go into the grid adapter's height parameters.
        EmoticonGridAdapter gridAdapter = new EmoticonGridAdapter(context, category, pageItems, stickerWidth, emoticonWidth, messageWidth, listener);
        // An empty StateListDrawable draws nothing, so pressed cells show no selector highlight.
        gridView.setSelector(new StateListDrawable());
        gridView.setAdapter(gridAdapter);
        ((ViewPager) container).addView(convertView);

        // The inflated view itself is the page key, which isViewFromObject compares by identity.
        return convertView;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

}
