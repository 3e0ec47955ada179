/*
 * Shows attachment files as an expandable list of named groups, each child row being a grid row of
 * square cells, one per file. Callers fill the group names and group-to-items map through the
 * references getGroupKeys and getGroupChildrenMap return, then call notifyDataSetChanged, whose
 * first call measures the screen to fix column count and cell size; before that, every group
 * reports zero rows. getChildView maps each row and column to an item index, builds the row's
 * cells once, and loads photo thumbnails with Glide, using the thumbnail tag to drop stale
 * results. In selection mode, cell clicks toggle items keyed by tid.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.utils.FileUrlUtil;
import com.telvetia.mt.utils.widget.EvenDivisionLayout;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 파일 목록 리스트뷰 아답터
 *
 */
public class FileListAdapter extends BaseExpandableListAdapter implements SelectableAdapter<AttachFile> {

    /**
     * Row side padding, minimum cell width and cell gap are in dp and are turned into pixels with
     * dpToPx; the same padding is used both when measuring cells and when padding each row, so the
     * measured widths fit the row.
     */
    private static final int ROW_PADDING = 10;
    private static final int CELL_MIN_WIDTH = 120;
    private static final int CELL_GAP = 4;
    /**
     * Column count used only when the screen is too narrow for this many minimum-width cells;
     * otherwise computeCellSize picks its own count.
     */
    private static final int COLUMN_COUNT = 3;
    private static final String TAG = FileListAdapter.class.getSimpleName();
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Group order comes from this list; childrenByGroup holds each group's items, looked up by the
     * group name.
     */
    private List<String> groupNames = new ArrayList<>();
    private LinkedHashMap<String, List<ListItem<AttachFile>>> childrenByGroup = new LinkedHashMap<>();

    /**
     * Both stay -1 until the first notifyDataSetChanged; columnCount is a float, so divisions
     * using it in getChildrenCount are not integer divisions.
     */
    private float cellSize = -1;
    private float columnCount = -1;

    /**
     * Selected items are keyed by their AttachFile tid, so two items sharing a tid share one
     * selection entry.
     */
    private Map<Integer, ListItem<AttachFile>> selectedItems = new HashMap<>();
    private boolean selectionMode = false;

    public FileListAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public ListItem<AttachFile> getChild(int groupPosition, int childPosition) {
        try {
            return childrenByGroup.get(getGroup(groupPosition)).get(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RowHolder rowHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inbox_offline_file_list_child_listitem, parent, false);

            rowHolder = new RowHolder(convertView);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (RowHolder) convertView.getTag();
        }

        // Builds the row's cells on first use only; the holder's loaded flag keeps a recycled row
        // from being rebuilt.
        initRow(rowHolder);

        List<ListItem<AttachFile>> list = getChildItems(getGroup(groupPosition));
        for (int i = 0; i < columnCount; i++) {
            // 행 하나에 columnCount 개의 셀이 들어감
            int index = childPosition * (int) columnCount + i % (int) columnCount;
            Logger.debug(TAG, "getChildView, groupPosition : " + groupPosition + ", childPosition : " + childPosition + ", index : " + index + ", list : " + list.size());

            final CellHolder cellHolder = (CellHolder) rowHolder.cells.get(i).getTag();

            // Cells past the end of the group's items are hidden with INVISIBLE rather than GONE,
            // so they keep their square space and the visible cells keep their width; clearing the
            // item makes the next bind of this cell load again.
            if (index > list.size() - 1) {
                rowHolder.cells.get(i).setVisibility(View.INVISIBLE);

                cellHolder.setItem(null);
            } else {
                rowHolder.cells.get(i).setVisibility(View.VISIBLE);

                ListItem<AttachFile> listItem = list.get(index);

                // Checkbox visibility and state are refreshed on every bind, even when the same
                // item is still shown, so selection changes appear after the next data change
                // notification.
                cellHolder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.INVISIBLE);
                cellHolder.checkBox.setChecked(selectedItems.get(listItem.value.getTid()) != null);

                // Reference comparison: if the cell already shows this exact item, thumbnail work
                // is skipped so a repeated bind does not restart the image load.
                if (cellHolder.getItem() != listItem) {
                    cellHolder.setItem(listItem);
                    cellHolder.setGroupPosition(groupPosition);
                    cellHolder.setIndex(index);

                    cellHolder.thumbnail.setVisibility(View.VISIBLE);
                    cellHolder.docLayout.setVisibility(View.INVISIBLE);

                    // Non-URL tag so that a pending photo load for an earlier item is ignored.
                    cellHolder.thumbnail.setTag(listItem);

                    // Content type 0 loads a photo thumbnail, while 1 and 2 show fixed video and
                    // audio icons without any request.
                    switch (listItem.value.getContentType()) {
                        // 사진
                        case 0:
                            final String thumbUrl = listItem.value.getOriginThumb();
                            // The URL replaces the item as tag; both Glide callbacks compare the
                            // tag against this URL, so once the cell is rebound to another item
                            // the late result is dropped.
                            cellHolder.thumbnail.setTag(listItem.value.getOriginThumb());

                            // This placeholder stays shown when preferences do not permit
                            // downloads, since no request is made then.
                            cellHolder.thumbnail.setImageResource(R.drawable.preview_img_noimg);

                            if (AppPreferences.getInstance().isDownloadPermitted()) {
                                // Requests a 300 by 300 pixel image with both disk and memory
                                // caching turned off, so each new bind fetches the thumbnail
                                // again.
                                Glide.with(context).load(FileUrlUtil.getFileUrl(thumbUrl))
                                        .apply(new RequestOptions().override(300, 300).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                                Logger.debug(TAG, "onLoadFailed, pos : " + e.getMessage());

                                                // A cell still showing this URL gets a grey
                                                // background and a fallback image: the default photo
                                                // image when the error message mentions
                                                // ConnectException, otherwise the deleted-photo
                                                // image.
                                                if (Objects.equals(cellHolder.thumbnail.getTag(), thumbUrl)) {
                                                    cellHolder.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FFE9E9E9));
                                                    cellHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                    if (("" + e.getMessage()).contains("ConnectException")) {
                                                        cellHolder.thumbnail.setImageResource(R.drawable.thumb_photo_default);
                                                    } else {
                                                        cellHolder.thumbnail.setImageResource(R.drawable.thumb_photo_deleted);
                                                    }
                                                }

                                                // Returning false lets Glide go on to notify the
                                                // target as usual.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                                // Returning false passes the drawable on to the
                                                // SimpleTarget below.
                                                return false;
                                            }

                                        }).into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        // The drawable is applied only if the tag is still this
                                        // URL; the white background replaces any grey failure
                                        // background left from an earlier item in this cell.
                                        if (Objects.equals(cellHolder.thumbnail.getTag(), thumbUrl)) {
                                            cellHolder.thumbnail.setBackgroundColor(Color.WHITE);
                                            cellHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            cellHolder.thumbnail.setImageDrawable(resource);
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                    }
                                });
                            }

                            break;

                        // 동영상
                        case 1:
                            // Video and audio cells show a centred icon on a dark grey background
                            // instead of a picture.
                            cellHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                            cellHolder.thumbnail.setImageResource(R.drawable.icon_video);
                            cellHolder.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FF6A6F77));
                            break;

                        // 오디오
                        case 2:
                            cellHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                            cellHolder.thumbnail.setImageResource(R.drawable.icon_audio);
                            cellHolder.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FF6A6F77));
                            break;
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (childrenByGroup == null)
            return 0;

        if (columnCount <= 0)
            return 0;

        int size = 0;
        List<ListItem<AttachFile>> list = childrenByGroup.get(getGroup(groupPosition));
        if (list != null) {
            // Returns grid rows, not items: the ceiling of item count over columns. With 7 items
            // and 3 columns, 7 % 3 is 1 so one row is added, then size += 7 / 3 stores (int)(1 +
            // 2.33), giving 3 rows.
            if (list.size() % columnCount > 0) {
                size += 1;
            }

            size += list.size() / columnCount;
        }

        return size;
    }

    @Override
    public LinkedHashMap<String, List<ListItem<AttachFile>>> getGroupChildrenMap() {
        return childrenByGroup;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public List<ListItem<AttachFile>> getChildItems(String group) {
        return childrenByGroup.get(group);
    }

    @Override
    public int getGroupCount() {
        return groupNames != null ? groupNames.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inbox_offline_file_list_group_listitem, parent, false);

            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);

        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        ((ExpandableListView) parent).expandGroup(groupPosition);

        groupHolder.dateText.setText(getGroup(groupPosition));
        // The count shows the number of files in the group, not the number of grid rows.
        groupHolder.countText.setText(String.format("(%d)", getChildItems(getGroup(groupPosition)).size()));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Geometry is measured only on the first call, while cellSize is still -1; later calls
        // keep the same column count and size, which matches rows whose cells initRow has already
        // built.
        if (cellSize == -1) {
            Pair<Integer, Float> pair = computeCellSize();
            columnCount = pair.first;
            cellSize = pair.second;
        }

        super.notifyDataSetChanged();
    }

    private static int dpToPx(Context context, int dp) {
        // The converted value is truncated to a whole pixel count.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 셀 사이즈 산출
     * @return Pair<Integer, Float> : first -> columnCount, second -> cellSize
     */
    private Pair<Integer, Float> computeCellSize() {
        int columnCount;
        float cellSize;
        final float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final float ROW_LEFT_RIGHT_PADDING = dpToPx(context, ROW_PADDING);
        final float CELL_MINIMUM_WIDTH = (float) dpToPx(context, CELL_MIN_WIDTH);
        final float CELL_GAP = dpToPx(context, FileListAdapter.CELL_GAP);

        Logger.debug(TAG, "processCellSize, [DP] ROW_LEFT_RIGHT_PADDING : " + ROW_LEFT_RIGHT_PADDING);
        Logger.debug(TAG, "processCellSize, [DP] CELL_MINIMUM_WIDTH : " + CELL_MINIMUM_WIDTH);
        Logger.debug(TAG, "processCellSize, [DP] CELL_GAP : " + CELL_GAP);

        Logger.debug(TAG, "processCellSize, screenWidth : " + screenWidth);

        // Width left for cells is the screen width minus row padding on both sides; _cellGap is
        // the two gaps between three columns.
        float _screenWidth = screenWidth - ROW_LEFT_RIGHT_PADDING * 2;
        float _cellGap = CELL_GAP * 2;
        float _colWidth = CELL_MINIMUM_WIDTH * FileListAdapter.COLUMN_COUNT;

        Logger.debug(TAG, "processCellSize, no padding screenWidth : " + _screenWidth);
        Logger.debug(TAG, "processCellSize, totalGap : " + _cellGap);
        Logger.debug(TAG, "processCellSize, totalCellWidth : " + _colWidth);

        // Case 1, screen too narrow for three minimum cells: at density 1 a 300 px screen leaves
        // 280 px, 360 + 8 exceeds it, so three columns share 272 px, about 90.7 px each, below the
        // minimum width.
        if (_colWidth + _cellGap > _screenWidth) {
            columnCount = FileListAdapter.COLUMN_COUNT;
            cellSize = _screenWidth - _cellGap;

            Logger.debug(TAG, "processCellSize, [Case 1] cellCount : " + columnCount);
            Logger.debug(TAG, "processCellSize, [Case 1] totalCellWidth : " + cellSize);
        } else {
            // 전체 셀사이즈 합계
            columnCount = Math.round(_screenWidth / CELL_MINIMUM_WIDTH);
            float cellGapSize = CELL_GAP * (columnCount - 1);
            float totalCellSize = CELL_MINIMUM_WIDTH * columnCount;
            int cellGapCount = (int) ((totalCellSize + cellGapSize - _screenWidth) / CELL_MINIMUM_WIDTH);

            if (cellGapCount > 0) {
                columnCount -= cellGapCount;
            }

            cellSize = _screenWidth - CELL_GAP * (columnCount - 1);

            Logger.debug(TAG, "processCellSize, [Case 2] cellSize : " + totalCellSize);
            Logger.debug(TAG, "processCellSize, [Case 2] cellGapSize : " + cellGapSize);
            Logger.debug(TAG, "processCellSize, [Case 2] cellGapCount : " + cellGapCount);
            Logger.debug(TAG, "processCellSize, [Case 2] cellCount : " + columnCount);
            Logger.debug(TAG, "processCellSize, [Case 2] totalCellWidth : " + cellSize);
        }

        // cellSize here is the total width for all cells, so dividing by the column count gives
        // one cell's side length, which is what gets returned.
        float result = cellSize / columnCount;
        Logger.debug(TAG, "processCellSize, result cellSize : " + cellSize);
        return Pair.create(columnCount, result);
    }

    /**
     * 행 초기화
     * @param rowHolder RowHolder
     */
    private void initRow(RowHolder rowHolder) {
        if (!rowHolder.loaded) {
            rowHolder.root.setDefaultMargin(false);
            rowHolder.root.setPadding(dpToPx(context, ROW_PADDING), 0, dpToPx(context, ROW_PADDING), 0);
            // Empties the inflated row before adding exactly columnCount cells, so each cell's
            // position in the cells list equals the column index used in getChildView.
            rowHolder.root.removeAllViews();
            rowHolder.root.removeAllViewsInLayout();
            rowHolder.cells.clear();

            // 셀 추가
            for (int i = 0; i < columnCount; i++) {
                View cellView = LayoutInflater.from(context).inflate(R.layout.inbox_offline_file_list_child_listitem_cell, null, false);
                // Each cell is square, cellSize pixels per side after rounding.
                cellView.setLayoutParams(new ViewGroup.LayoutParams(Math.round(cellSize), Math.round(cellSize)));
                cellView.setTag(new CellHolder(cellView));

                cellView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CellHolder cellHolder = (CellHolder) v.getTag();

                        // In selection mode the click toggles the item in selectedItems by tid and
                        // updates the checkbox at once; in either mode the click then goes to the
                        // outer listener with the cell view, whose tag is the CellHolder.
                        if (selectionMode) {
                            if (selectedItems.get(cellHolder.item.value.getTid()) != null) {
                                selectedItems.remove(cellHolder.item.value.getTid());
                                cellHolder.checkBox.setChecked(false);
                            } else {
                                selectedItems.put(cellHolder.item.value.getTid(), cellHolder.item);
                                cellHolder.checkBox.setChecked(true);
                            }
                        }

                        clickListener.onClick(v);
                    }
                });

                cellView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Logs the touched file's name and returns false so the touch still
                        // reaches the click handling.
                        CellHolder cellHolder = (CellHolder) v.getTag();
                        if (cellHolder.getItem() != null) {
                            Log.e(TAG, cellHolder.getItem().value.getOriginFileName());
                        }
                        return false;
                    }
                });

                rowHolder.root.addView(cellView);
                rowHolder.cells.add(cellView);
            }

            // Row height equals the cell side and the bottom margin adds one gap between rows; the
            // cast requires the row root's layout params to be LinearLayout params.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rowHolder.root.getLayoutParams();
            layoutParams.height = (int) cellSize;
            layoutParams.bottomMargin = dpToPx(context, CELL_GAP);
            rowHolder.root.setLayoutParams(layoutParams);
            rowHolder.loaded = true;
        }
    }

    @Override
    public ListItem<AttachFile> getLastItem() {
        if (groupNames == null || groupNames.size() == 0) {
            return null;
        }

        if (childrenByGroup == null) {
            return null;
        }

        // Groups are ordered by groupNames, so the result is the final entry of the last named
        // group.
        List<ListItem<AttachFile>> list = getChildItems(groupNames.get(groupNames.size() - 1));
        return list.get(list.size() - 1);
    }

    @Override
    public void clearSelection() {
        // Only the map is cleared; checkboxes already drawn keep their state until rows are bound
        // again.
        selectedItems.clear();
    }

    @Override
    public void setSelectionMode(boolean selectMode) {
        // Checkbox visibility follows this flag only when each row is next bound.
        selectionMode = selectMode;
    }

    @Override
    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public Map<Integer, ListItem<AttachFile>> getSelectedItems() {
        // The live map is returned, so changes made by the caller change the selection itself.
        return selectedItems;
    }

    @Override
    public int getSelectedCount() {
        return selectedItems.size();
    }

    @Override
    public List<String> getGroupKeys() {
        return groupNames;
    }

    @Override
    public void removeSelections(List<Integer> ids) {
        // Ids that are not selected are simply ignored by Map.remove.
        for (Integer id : ids) {
            selectedItems.remove(id);
        }
    }

    /**
     * Holds the group header's title and file count views.
     */
    class GroupHolder {

        TextView dateText;
        TextView countText;

        public GroupHolder(View view) {
            this.dateText = (TextView) view.findViewById(R.id.tvDate);
            this.countText = (TextView) view.findViewById(R.id.tvCount);
        }
    }

    /**
     * Holds one grid row; cells is filled by initRow and loaded marks that it has been built, so a
     * recycled row keeps its cells.
     */
    class RowHolder {

        EvenDivisionLayout root;

        List<View> cells = new ArrayList<>();

        boolean loaded = false;

        public RowHolder(View root) {
            this.root = (EvenDivisionLayout) root.findViewById(R.id.root);
        }
    }

    /**
     * Holds a cell's views plus the bound item, with groupPosition and index locating that item in
     * its group's item list.
     */
    public class CellHolder {

        View itemView;

        ImageView thumbnail;
        ImageView docIcon;
        View docLayout;
        TextView docTitle;
        CheckBox checkBox;

        /**
         * Null while the cell is hidden past the end of its group's items.
         */
        ListItem<AttachFile> item;
        int groupPosition;
        int index;

        public CellHolder(View view) {
            itemView = view;

            this.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            this.docIcon = (ImageView) view.findViewById(R.id.iv_doc_icon);
            this.docLayout = view.findViewById(R.id.layout_doc);
            this.docTitle = (TextView) view.findViewById(R.id.tv_doc_title);
            this.checkBox = (CheckBox) view.findViewById(R.id.check);
        }

        public ListItem<AttachFile> getItem() {
            return item;
        }

        public void setItem(ListItem<AttachFile> item) {
            this.item = item;
        }

        public int getGroupPosition() {
            return groupPosition;
        }

        public void setGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
