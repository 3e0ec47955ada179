/*
 * Backs an ExpandableListView that lays out link previews from TalkMessage items as a grid. Each
 * child row of a group holds columnCount square cells, and each cell shows one message's event
 * title, description, URL and thumbnail. notifyDataSetChanged has to run once before any rows
 * appear. It works out the column count and cell size from the screen width, and getChildrenCount
 * reports no rows until then. setupRow builds a row's cells once, and getChildView then maps each
 * cell to an item index and rebinds it. Selection is kept in selectedItems, keyed by talkId, and
 * cell clicks toggle it only in selection mode.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.utils.FileUrlUtil;
import com.telvetia.mt.utils.widget.EvenDivisionLayout;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfflineFileAdapter extends BaseExpandableListAdapter implements SelectableAdapter<TalkMessage> {
    private static final String TAG = OfflineFileAdapter.class.getSimpleName();

    /**
     * Layout sizes in dp; dpToPx converts them using the current display density.
     */
    private static final int ROW_PADDING_DP = 10;
    private static final int CELL_MIN_WIDTH_DP = 200;
    private static final int CELL_GAP_DP = 6;

    /**
     * Fewest columns allowed. It is also the count used when two minimum-width cells plus one gap
     * do not fit.
     */
    private static final int MIN_CELL_COUNT = 2;

    private List<String> groupKeys = new ArrayList<>();
    private LinkedHashMap<String, List<ListItem<TalkMessage>>> groupChildren = new LinkedHashMap<>();
    private Context context;
    private View.OnClickListener clickListener;

    /**
     * -1 means not yet computed. notifyDataSetChanged fills this and columnCount only while it is
     * -1, so the first layout stays in force afterwards.
     */
    private float cellSize = -1;
    /**
     * Kept as a float so getChildrenCount and getChildView can divide and multiply with it
     * directly; it is always assigned a whole number.
     */
    private float columnCount = -1;

    private Map<Integer, ListItem<TalkMessage>> selectedItems = new HashMap<>();
    private boolean selectionMode = false;

    public OfflineFileAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Builds a row's cells once per holder, guarded by rowBound. It clears the row, inflates
     * columnCount cells of cellSize px, and gives each its own OfflineLinkViewHolder tag and click
     * listener. Then it sets the row height to cellSize with a gap below. The guard is never
     * reset, so a row keeps the column count it was first built with.
     */
    private void setupRow(ImageRowViewHolder row) {

        if (row.rowBound) {
            return;
        }

        row.rowLayout.setDefaultMargin(false);
        row.rowLayout.setPadding(dpToPx(context, ROW_PADDING_DP), 0, dpToPx(context, ROW_PADDING_DP), 0);
        row.rowLayout.removeAllViews();
        row.cells.clear();

        for (int i = 0; i < columnCount; i++) {
            View cellView = LayoutInflater.from(context).inflate(R.layout.inbox_offline_link_list_child_listitem, null, false);
            // Cells are inflated without a parent, so these params alone set their size, rounded
            // from the float cell size, e.g. 366.86 becomes 367 px.
            cellView.setLayoutParams(new ViewGroup.LayoutParams(Math.round(cellSize), Math.round(cellSize)));
            cellView.setTag(new OfflineLinkViewHolder(cellView));
            // The listener reads the holder from the tag at click time. After a rebind it
            // therefore toggles the cell's current item by talkId and sets its checkbox directly,
            // then forwards the click.
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OfflineLinkViewHolder holder = (OfflineLinkViewHolder) v.getTag();
                    if (selectionMode) {
                        if (selectedItems.get(holder.item.value.talkId) != null) {
                            selectedItems.remove(holder.item.value.talkId);
                            holder.checkBox.setChecked(false);
                        } else {
                            selectedItems.put(holder.item.value.talkId, holder.item);
                            holder.checkBox.setChecked(true);
                        }
                    }
                    clickListener.onClick(v);
                }
            });
            row.rowLayout.addView(cellView);
            row.cells.add(cellView);
        }

        // Casts to LinearLayout.LayoutParams, so the row's inflated parent must supply that type.
        // The height matches the cells, and the bottom margin makes the vertical gap equal to the
        // horizontal one.
        LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) row.rowLayout.getLayoutParams();
        rowParams.height = (int) cellSize;
        rowParams.bottomMargin = dpToPx(context, CELL_GAP_DP);
        row.rowLayout.setLayoutParams(rowParams);
        row.rowBound = true;
    }

    /**
     * Converts dp to px with the display density and truncates, e.g. 10 dp at density 3.0 gives 30
     * px.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the column count and cell width in px. It subtracts the side padding from the screen
     * width, picks a count whose cells are close to the minimum width, and splits the width left
     * after the gaps evenly.
     */
    private Pair<Integer, Float> calculateCellSize() {
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float ROW_LEFT_RIGHT_PADDING = dpToPx(context, ROW_PADDING_DP) * 1.0F;
        float CELL_MINIMUM_WIDTH = dpToPx(context, CELL_MIN_WIDTH_DP) * 1.0F;
        float CELL_GAP = dpToPx(context, CELL_GAP_DP) * 1.0F;

        Logger.debug(TAG, "processCellSize, [DP] ROW_LEFT_RIGHT_PADDING : " + ROW_LEFT_RIGHT_PADDING);
        Logger.debug(TAG, "processCellSize, [DP] CELL_MINIMUM_WIDTH : " + CELL_MINIMUM_WIDTH);
        Logger.debug(TAG, "processCellSize, [DP] CELL_GAP : " + CELL_GAP);

        Logger.debug(TAG, "processCellSize, screenWidth : " + screenWidth);

        screenWidth = screenWidth - ROW_LEFT_RIGHT_PADDING * 2;
        float totalGap = (MIN_CELL_COUNT - 1) * CELL_GAP;
        float totalCellWidth = MIN_CELL_COUNT * CELL_MINIMUM_WIDTH;

        Logger.debug(TAG, "processCellSize, no padding screenWidth : " + screenWidth);
        Logger.debug(TAG, "processCellSize, totalGap : " + totalGap);
        Logger.debug(TAG, "processCellSize, totalCellWidth : " + totalCellWidth);

        int cellCount = MIN_CELL_COUNT;

        // Case 1, narrow screen: two minimum cells and a gap overflow, so the two columns share
        // what is left. At density 3.0 and 1080 px, the padding leaves 1020, the minimum is 600
        // and the gap 18. Since 1200 + 18 > 1020, totalCellWidth is 1002 and each cell is 501 px.
        if (totalCellWidth + totalGap > screenWidth) {
            totalCellWidth = screenWidth - totalGap;

            Logger.debug(TAG, "processCellSize, [Case 1] cellCount : " + cellCount);
            Logger.debug(TAG, "processCellSize, [Case 1] totalCellWidth : " + totalCellWidth);
        } else {
            // 화면 넓이로 계산된 셀수로 계산
            cellCount = Math.round(screenWidth / (CELL_MINIMUM_WIDTH));

            // 넘치는 폭: (CELL_MINIMUM_WIDTH * cellCount + CELL_GAP * (cellCount - 1)) - screenWidth
            float cellSize = CELL_MINIMUM_WIDTH * cellCount;
            float cellGapSize = CELL_GAP * (cellCount - 1);
            // Case 2: the count is width over minimum, rounded, and is lowered only by whole
            // minimum widths of overflow. At density 2.0 and 2680 px, usable width is 2640, the
            // minimum 400 and the gap 12. round(6.6) = 7, and the overflow (2800 + 72 - 2640) /
            // 400 = 0.58 truncates to 0, so 7 columns stay.
            int cellGapCount = (int) (((cellSize + cellGapSize) - screenWidth) / CELL_MINIMUM_WIDTH);

            if (cellGapCount > 0) {
                cellCount = cellCount - cellGapCount;
            }

            // Gaps are taken off before the split. Continuing the example, 2640 - 12 * 6 = 2568,
            // giving 7 cells of about 366.9 px, so rounding up can leave cells below the minimum
            // width.
            totalCellWidth = screenWidth - CELL_GAP * (cellCount - 1);

            Logger.debug(TAG, "processCellSize, [Case 2] cellSize : " + cellSize);
            Logger.debug(TAG, "processCellSize, [Case 2] cellGapSize : " + cellGapSize);
            Logger.debug(TAG, "processCellSize, [Case 2] cellGapCount : " + cellGapCount);
            Logger.debug(TAG, "processCellSize, [Case 2] cellCount : " + cellCount);
            Logger.debug(TAG, "processCellSize, [Case 2] totalCellWidth : " + totalCellWidth);
        }

        float cellSize = totalCellWidth / cellCount;

        Logger.debug(TAG, "processCellSize, result cellSize : " + totalCellWidth);
        return Pair.create(cellCount, cellSize);
    }

    @Override
    public void clearSelection() {
        selectedItems.clear();
    }

    @Override
    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void removeSelections(List<Integer> removedList) {
        for (Integer tid : removedList) {
            selectedItems.remove(tid);
        }
    }

    @Override
    public List<String> getGroupKeys() {
        return groupKeys;
    }

    @Override
    public void setSelectionMode(boolean isSelectionMode) {
        this.selectionMode = isSelectionMode;
    }

    @Override
    public Map<Integer, ListItem<TalkMessage>> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getSelectedCount() {
        return selectedItems.size();
    }

    @Override
    public int getGroupCount() {
        return groupKeys != null ? groupKeys.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupChildren == null) {
            return 0;
        }
        // Reports no rows until notifyDataSetChanged has computed columnCount, which also keeps
        // getChildView from running with no cells to fill.
        if (columnCount <= 0) {
            return 0;
        }

        int childCount = 0;
        List<ListItem<TalkMessage>> dataList = groupChildren.get(getGroup(groupPosition));
        if (dataList != null) {
            // Counts grid rows, not items. With 3 columns, 7 items give 7 / 3 = 2.33 plus 1 for
            // the remainder, truncated to 3, while 6 items give exactly 2.
            childCount = (int) (dataList.size() / columnCount + (dataList.size() % columnCount > 0 ? 1 : 0));
        }

        return childCount;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupKeys.get(groupPosition);
    }

    @Override
    public ListItem<TalkMessage> getChild(int groupPosition, int childPosition) {
        try {
            // Indexes the group's item list directly with childPosition. A missing key or an
            // out-of-range position is printed and returns null.
            return groupChildren.get(getGroup(groupPosition)).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycled header views carry their holder in the tag. The parent is cast to
        // ExpandableListView so each group can be expanded as its header is bound.
        FileGroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inbox_offline_file_list_group_listitem, parent, false);
            holder = new FileGroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FileGroupViewHolder) convertView.getTag();
        }
        ((ExpandableListView) parent).expandGroup(groupPosition);

        holder.dateView.setText(getGroup(groupPosition));
        // Shows the number of items, not grid rows: 7 items read (7) even though they fill 3 rows.
        holder.countView.setText(String.format("(%d)", getChildItems(getGroup(groupPosition)).size()));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ImageRowViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inbox_offline_file_list_child_listitem, parent, false);
            holder = new ImageRowViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageRowViewHolder) convertView.getTag();
        }
        // Cells are built the first time this holder is used; later binds only refresh their
        // content.
        setupRow(holder);

        List<ListItem<TalkMessage>> dataList = getChildItems(getGroup(groupPosition));

        for (int i = 0; i < columnCount; i++) {
            // Row r, column i maps to item r * columnCount + i, so with 3 columns row 2 covers
            // items 6, 7 and 8.
            int index = (int) (childPosition * columnCount) + (i % (int) columnCount);
            Logger.debug(TAG, "getChildView, groupPosition : " + groupPosition + ", childPosition : " + childPosition + ", index : " + index);

            OfflineLinkViewHolder cellHolder = (OfflineLinkViewHolder) holder.cells.get(i).getTag();
            // Cells past the last item are made INVISIBLE so the row keeps its spacing. Their item
            // is cleared, so the next time the cell is reused it always rebinds.
            if (index > dataList.size() - 1) {
                holder.cells.get(i).setVisibility(View.INVISIBLE);
                cellHolder.setItem(null);
                continue;
            }

            holder.cells.get(i).setVisibility(View.VISIBLE);
            final ListItem<TalkMessage> item = dataList.get(index);

            // Checkbox visibility and state are refreshed on every bind. INVISIBLE rather than
            // GONE keeps the cell layout unchanged when selection mode is off.
            cellHolder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.INVISIBLE);
            cellHolder.checkBox.setChecked(selectedItems.get(item.value.talkId) != null);

            // Title, description, URL and thumbnail are rebound only when the cell last held a
            // different ListItem object.
            if (cellHolder.getItem() != item) {
                cellHolder.setItem(item);
                cellHolder.setGroupPosition(groupPosition);
                cellHolder.setChildPosition(index);
                final String thumbUrl = item.value.event.getImageUrl();

                // The URL tag records which thumbnail the cell expects now. Both Glide callbacks
                // compare against it, so a load that finishes after the cell has moved to another
                // item is dropped.
                cellHolder.thumbView.setTag(item.value.event.getImageUrl());
                cellHolder.titleView.setText(item.value.event.getTitle());
                if (!TextUtils.isEmpty(item.value.event.getDescription())) {
                    cellHolder.descView.setText(item.value.event.getDescription());
                } else {
                    cellHolder.descView.setText(R.string.talk_url_preview_no_description);
                }
                cellHolder.urlView.setText(item.value.event.getUrl());
                // With no URL the cell shows a grey background and a centred placeholder, the same
                // look a failed load falls back to.
                if (TextUtils.isEmpty(thumbUrl)) {
                    cellHolder.thumbView.setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FFE9E9E9));
                    cellHolder.thumbView.setScaleType(ImageView.ScaleType.CENTER);
                    cellHolder.thumbView.setImageResource(R.drawable.thumb_photo_default);
                } else {
                    // Loads the address returned by FileUrlUtil.getFileUrl into a plain target
                    // instead of the ImageView, so the tag check decides whether the result is
                    // applied.
                    Glide.with(context).load(FileUrlUtil.getFileUrl(thumbUrl)).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (thumbUrl.equals(cellHolder.thumbView.getTag())) {
                                cellHolder.thumbView.setBackgroundColor(Color.WHITE);
                                cellHolder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                cellHolder.thumbView.setImageDrawable(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (thumbUrl.equals(cellHolder.thumbView.getTag())) {
                                cellHolder.thumbView.setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FFE9E9E9));
                                cellHolder.thumbView.setScaleType(ImageView.ScaleType.CENTER);
                                cellHolder.thumbView.setImageResource(R.drawable.thumb_photo_default);
                            }
                        }
                    });
                }
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Computes the layout only on the first call; the -1 sentinel makes later calls go
        // straight to the refresh.
        if (cellSize == -1) {
            Pair<Integer, Float> cellInfo = calculateCellSize();
            columnCount = cellInfo.first;
            cellSize = cellInfo.second;
        }

        super.notifyDataSetChanged();
    }

    @Override
    public List<ListItem<TalkMessage>> getChildItems(String group) {
        return groupChildren.get(group);
    }

    @Override
    public LinkedHashMap<String, List<ListItem<TalkMessage>>> getGroupChildrenMap() {
        return groupChildren;
    }

    /**
     * Returns the last item of the group named last in groupKeys; returns null when there are no
     * keys or no map.
     */
    @Override
    public ListItem<TalkMessage> getLastItem() {
        if (groupKeys == null || groupKeys.size() == 0 || groupChildren == null) {
            return null;
        }

        List<ListItem<TalkMessage>> dataList = getChildItems(groupKeys.get(groupKeys.size() - 1));
        return dataList.get(dataList.size() - 1);
    }

    /**
     * A row of cells inside an EvenDivisionLayout. rowBound records that setupRow has filled
     * cells, and those cells stay with the recycled row view.
     */
    class ImageRowViewHolder {
        EvenDivisionLayout rowLayout;
        List<View> cells;
        boolean rowBound = false;

        public ImageRowViewHolder(View view) {
            cells = new ArrayList<>();
            rowLayout = (EvenDivisionLayout) view.findViewById(R.id.root);
        }
    }

    /**
     * Per-cell holder. Its item is what the click listener toggles and also the marker the rebind
     * check compares against.
     */
    public class OfflineLinkViewHolder {
        int groupPosition;
        int childPosition;
        ListItem<TalkMessage> item;

        View itemView;
        View deleteView;
        ImageView thumbView;
        TextView titleView;
        TextView descView;
        TextView urlView;
        CheckBox checkBox;

        public OfflineLinkViewHolder(View view) {
            this.itemView = view;
            this.deleteView = view.findViewById(R.id.layout_del);
            this.thumbView = view.findViewById(R.id.receive_otg_image);
            this.titleView = view.findViewById(R.id.receive_otg_title);
            this.descView = view.findViewById(R.id.receive_ogt_desc);
            this.urlView = view.findViewById(R.id.receive_ogt_url);
            this.checkBox = view.findViewById(R.id.check);
        }

        public int getChildPosition() {
            return childPosition;
        }

        public int getGroupPosition() {
            return groupPosition;
        }

        public ListItem<TalkMessage> getItem() {
            return item;
        }

        public void setChildPosition(int childPosition) {
            this.childPosition = childPosition;
        }

        public void setGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public void setItem(ListItem<TalkMessage> item) {
            this.item = item;
        }
    }

    /**
     * Header view references, created once per inflated header and kept in its tag.
     */
    class FileGroupViewHolder {
        TextView dateView;
        TextView countView;

        public FileGroupViewHolder(View view) {
            this.dateView = view.findViewById(R.id.tvDate);
            this.countView = view.findViewById(R.id.tvCount);
        }
    }
}
