/*
 * Shows files as a grid inside an ExpandableListView. Each group keeps a flat file list under a
 * string key, and each child row is one grid row of columnCount square cells. Column count and
 * cell size are computed once from the screen width on the first notifyDataSetChanged; before
 * that, getChildrenCount reports no rows. getChildrenCount turns item counts into row counts,
 * getChildView maps row and column back to an item index, and fillRow builds a recycled row's
 * cells once. Images get a Glide thumbnail and audio and video files a fixed icon; the selection
 * map and flag are never read while drawing.
 */
package com.telvetia.mt.ui.project.sidemenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.dto.project.FileInfo;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.SelectableAdapter;
import com.telvetia.mt.utils.FileUrlUtil;
import com.telvetia.mt.utils.widget.EvenDivisionLayout;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileGridAdapter extends BaseExpandableListAdapter implements SelectableAdapter<FileInfo>
{
    /**
     * Row padding on each side and the gap between cells and below each row, in dp.
     */
    private static final int PADDING_DP = 10;
    private static final int CELL_GAP_DP = 4;

    /**
     * Cells aim to be at least this many dp wide. When three such cells plus two gaps do not fit,
     * three columns are kept and the cells shrink.
     */
    private static final int CELL_MIN_WIDTH_DP = 120;
    private static final int DEFAULT_CELL_COUNT = 3;


    private static final String TAG = FileGridAdapter.class.getSimpleName();
    private Context context;
    private List<String> groupKeys = new ArrayList<String>();
    private LinkedHashMap<String, List<ListItem<FileInfo>>> childrenByGroup = new LinkedHashMap<>();
    /**
     * -1 means not yet computed; notifyDataSetChanged fills this and columnCount together, only
     * once.
     */
    private float cellSize = -1;
    /**
     * Held as a float, so dividing by it in getChildrenCount is floating-point division; stays -1
     * until computed.
     */
    private float columnCount = -1;
    private View.OnClickListener onItemClick;
    /**
     * Id-keyed selection, exposed live through getSelectedItems; only clearSelection and
     * removeSelections change it here.
     */
    private Map<Integer, ListItem<FileInfo>> itemsById = new HashMap<>();
    private boolean selectionMode = false;

    public FileGridAdapter(Context context, View.OnClickListener onItemClick)
    {
        this.context = context;
        this.onItemClick = onItemClick;
    }

    /**
     * Tag of each recycled row view. The loaded flag marks that fillRow has already built the
     * row's cells, which are kept in cells in column order.
     */
    class RowHolder
    {
        boolean loaded = false;
        EvenDivisionLayout rowLayout;
        List<View> cells = new ArrayList<>();

        public RowHolder(View view)
        {
            rowLayout = (EvenDivisionLayout)view.findViewById(R.id.root);
        }
    }

    /**
     * Converts dp to pixels using the screen density and truncates: 10dp at density 3.0 gives
     * 30px, and 4dp at 1.5 gives 6px.
     */
    private static int dpToPx(Context context, int dp)
    {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Builds a row's cells only the first time that row view is used. It clears old children, adds
     * columnCount square cells of cellSize pixels with click and touch listeners, then sizes the
     * row. Because cellSize and columnCount are fixed after the first computation, later binds
     * reuse the cells as they are.
     */
    private void fillRow(RowHolder row)
    {
        if(row.loaded == false)
        {
            row.rowLayout.setDefaultMargin(false);
            row.rowLayout.setPadding(dpToPx(context, PADDING_DP), 0, dpToPx(context, PADDING_DP), 0);
            // Starting from an empty layout and an empty cells list keeps cell i in the list equal
            // to the layout's i-th child.
            row.rowLayout.removeAllViews();
            row.rowLayout.removeAllViewsInLayout();
            row.cells.clear();

            // With columnCount still -1 the loop adds no cells; getChildrenCount returns 0 in that
            // state, so no row is requested then.
            for(int i = 0; i < columnCount; i++)
            {
                View view = LayoutInflater.from(context).inflate(R.layout.inbox_offline_file_list_child_listitem_cell, null, false);
                // Square cells with cellSize rounded to whole pixels: 332.0 stays 332 and 215.5
                // becomes 216.
                view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(cellSize), Math.round(cellSize)));
                view.setTag(new CellHolder(view));
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The clicked cell view is passed on, and the receiver finds the bound
                        // item through its CellHolder tag.
                        CellHolder holder = (CellHolder)view.getTag();
                        onItemClick.onClick(view);
                    }
                });
                // Returning false leaves the touch unconsumed, so the click listener above still
                // fires; this listener only logs the bound file's name.
                view.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        CellHolder holder = (CellHolder)view.getTag();

                        if(holder.getItem() != null)
                        {
                            Log.e(TAG, holder.getItem().value.fileName);
                        }
                        return false;
                    }
                });

                row.rowLayout.addView(view);
                row.cells.add(view);
            }

            // Assumes the row layout's params are LinearLayout.LayoutParams; any other type throws
            // ClassCastException. The row's height equals the cell size, and the gap sits below
            // it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)row.rowLayout.getLayoutParams();
            layoutParams.height = (int)cellSize;
            layoutParams.bottomMargin = dpToPx(context, CELL_GAP_DP);
            row.rowLayout.setLayoutParams(layoutParams);

            row.loaded = true;
        }
    }

    /**
     * Returns the column count and the cell width in pixels. The available width is the screen
     * width minus padding on both sides. If three minimum-width cells and two gaps do not fit,
     * three columns split the width left after two gaps. Otherwise the count is the available
     * width divided by the minimum width and rounded, minus however many whole minimum widths it
     * overshoots, and the width left after the gaps is shared equally.
     */
    private Pair<Integer, Float> computeCellSize()
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float SCREEN_WIDTH = metrics.widthPixels;
        float ROW_LEFT_RIGHT_PADDING = (float)dpToPx(context, PADDING_DP);
        float CELL_MINIMUM_WIDTH = (float)dpToPx(context, CELL_MIN_WIDTH_DP);
        float CELL_GAP = (float)dpToPx(context, CELL_GAP_DP);

        Logger.log(TAG, "processCellSize, [DP] ROW_LEFT_RIGHT_PADDING : " + ROW_LEFT_RIGHT_PADDING);
        Logger.log(TAG, "processCellSize, [DP] CELL_MINIMUM_WIDTH : " + CELL_MINIMUM_WIDTH);
        Logger.log(TAG, "processCellSize, [DP] CELL_GAP : " + CELL_GAP);
        Logger.log(TAG, "processCellSize, screenWidth : " + SCREEN_WIDTH);

        int cellCount = 0;
        float totalCellWidth = 0;
        float cellSize;
        float cellGapSize = 0;
        int cellGapCount;

        SCREEN_WIDTH = SCREEN_WIDTH - (ROW_LEFT_RIGHT_PADDING * 2);
        float totalGap = CELL_GAP * 2;
        float minTotalCellWidth = CELL_MINIMUM_WIDTH * DEFAULT_CELL_COUNT;

        Logger.log(TAG, "processCellSize, no padding screenWidth : " + SCREEN_WIDTH);
        Logger.log(TAG, "processCellSize, totalGap : " + totalGap);
        Logger.log(TAG, "processCellSize, totalCellWidth : " + minTotalCellWidth);

        // 최소 너비 3개가 화면보다 넓으면 3개를 유지하고 셀 크기를 줄임
        if(minTotalCellWidth + totalGap > SCREEN_WIDTH)
        {
            // Example at 1080px wide and density 3.0: available width is 1080 - 60 = 1020, and the
            // minimum need is 3 x 360 + 24 = 1104 > 1020. So totalCellWidth = 1020 - 24 = 996 and
            // cellSize = 332.
            totalCellWidth = SCREEN_WIDTH - totalGap;
            cellCount = DEFAULT_CELL_COUNT;
            cellSize = totalCellWidth / cellCount;
            Logger.log(TAG, "processCellSize, [Case 1] cellCount : " + cellCount);
            Logger.log(TAG, "processCellSize, [Case 1] totalCellWidth : " + totalCellWidth);
        }
        else
        {
            // Example at 1600px and density 2.0: available width 1560, minimum 240, gap 8. 1560 /
            // 240 = 6.5 rounds to 7, so cellSize temporarily holds 7 x 240 = 1680 and cellGapSize
            // 6 x 8 = 48.
            cellCount = Math.round(SCREEN_WIDTH / CELL_MINIMUM_WIDTH);
            cellSize = CELL_MINIMUM_WIDTH * cellCount;
            cellGapSize = CELL_GAP * (cellCount - 1);
            // Overshoot in whole minimum widths: (1680 + 48 - 1560) / 240 = 0.7 truncates to 0, so
            // 7 columns stay. An overshoot of at least one minimum width drops that many columns.
            cellGapCount = (int)((cellSize + cellGapSize - SCREEN_WIDTH) / CELL_MINIMUM_WIDTH);

            if(cellGapCount > 0)
            {
                cellCount -= cellGapCount;
            }

            // Width left for cells after the gaps between them: 1560 - 6 x 8 = 1512, shared below
            // as 1512 / 7 = 216px per cell, here under the 240px minimum.
            totalCellWidth = SCREEN_WIDTH - CELL_GAP * (cellCount - 1);

            Logger.log(TAG, "processCellSize, [Case 2] cellSize : " + cellSize);
            Logger.log(TAG, "processCellSize, [Case 2] cellGapSize : " + cellGapSize);
            Logger.log(TAG, "processCellSize, [Case 2] cellGapCount : " + cellGapCount);
            Logger.log(TAG, "processCellSize, [Case 2] cellCount : " + cellCount);
            Logger.log(TAG, "processCellSize, [Case 2] totalCellWidth : " + totalCellWidth);

            cellSize = totalCellWidth / cellCount;
        }

        Logger.log(TAG, "processCellSize, result cellSize : " + totalCellWidth);
        return Pair.create(cellCount, cellSize);
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Computed only on the first call, while cellSize is still -1; a later change of screen
        // width keeps the first grid.
        if(this.cellSize == -1)
        {
            Pair<Integer, Float> pair = computeCellSize();
            columnCount = pair.first.intValue();
            this.cellSize = pair.second.floatValue();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount()
    {
        if(this.groupKeys != null)
        {
            return groupKeys.size();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        if(childrenByGroup == null)
        {
            return 0;
        }

        // Before the first notifyDataSetChanged, columnCount is -1 and groups show no rows.
        if(columnCount <= 0)
        {
            return 0;
        }

        int count = 0;
        List<ListItem<FileInfo>> children = childrenByGroup.get(getGroup(groupPosition));

        if(children != null)
        {
            // Float division is narrowed back to int by the compound assignment, then one more row
            // is added for a remainder. 7 items in 3 columns give 2.33 -> 2, plus one for
            // remainder 1.0, so 3 rows; 6 items give exactly 2.
            count += children.size() / columnCount;

            if(children.size() % columnCount > 0)
            {
                count += 1;
            }
        }

        return count;
    }

    @Override
    public ListItem<FileInfo> getChild(int groupPosition, int childPosition)
    {
        try
        {
            // Indexes the group's flat item list by childPosition; an out-of-range index, a key
            // with no list or any other failure is printed and yields null.
            ListItem<FileInfo> children = childrenByGroup.get(getGroup(groupPosition)).get(childPosition);
            return children;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // All child ids are 0; hasStableIds is false.
        return 0;
    }

    class GroupHolder
    {
        TextView dateView;
        TextView countView;

        public GroupHolder(View view)
        {
            dateView = (TextView)view.findViewById(R.id.tvDate);
            countView = (TextView)view.findViewById(R.id.tvCount);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupHolder holder = null;

        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.inbox_offline_file_list_group_listitem, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        }

        // The parent must be an ExpandableListView, and each group is expanded whenever its header
        // is drawn. The count shown is the number of items, not rows.
        holder = (GroupHolder)convertView.getTag();

        ((ExpandableListView)parent).expandGroup(groupPosition);

        holder.dateView.setText(getGroup(groupPosition));
        // Throws if the key has no list, where getChildrenCount would return 0.
        holder.countView.setText(String.format("(%d)", getChildItems(getGroup(groupPosition)).size()));

        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    /**
     * Per-cell holder kept as the cell's tag. childPosition holds the item's index in the group's
     * flat list, not the row index, and item is null while the cell is hidden.
     */
    public class CellHolder
    {
        View root;
        ImageView thumbnail;
        ImageView docIcon;
        View docLayout;
        TextView titleView;
        CheckBox checkBox;
        int groupPosition;
        int childPosition;
        ListItem<FileInfo> item;

        public CellHolder(View view)
        {
            root = view;
            thumbnail = (ImageView)view.findViewById(R.id.iv_thumbnail);
            docIcon = (ImageView)view.findViewById(R.id.iv_doc_icon);
            docLayout = view.findViewById(R.id.layout_doc);
            titleView = (TextView)view.findViewById(R.id.tv_doc_title);
            checkBox = (CheckBox)view.findViewById(R.id.check);
        }

        public int getChildPosition()
        {
            return childPosition;
        }

        public int getGroupPosition()
        {
            return groupPosition;
        }

        public ListItem<FileInfo> getItem()
        {
            return item;
        }

        public void setChildPosition(int childPosition)
        {
            this.childPosition = childPosition;
        }

        public void setGroupPosition(int groupPosition)
        {
            this.groupPosition = groupPosition;
        }

        public void setItem(ListItem<FileInfo> item)
        {
            this.item = item;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        RowHolder row = null;

        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.inbox_offline_file_list_child_listitem, parent, false);
            row = new RowHolder(convertView);
            convertView.setTag(row);
        }

        row = (RowHolder)convertView.getTag();
        fillRow(row);

        // The group's list must exist; a missing list throws at the size check below.
        List<ListItem<FileInfo>> children = getChildItems(getGroup(groupPosition));

        for(int i = 0; i < columnCount; i++)
        {
            int itemPosition = 0;
            int cellPosition = 0;

            // i is always below columnCount, so this is i + columnCount x row: row 2, column 1 of
            // a 3-column grid is item 7.
            itemPosition = (i % (int)(columnCount)) + ((int)(columnCount) * childPosition);
            cellPosition = i;

            CellHolder cell = (CellHolder)row.cells.get(cellPosition).getTag();

            // Cells past the last item in a partly filled final row are made INVISIBLE, which
            // keeps their space in the row. Clearing the item and thumbnail tag makes the cell
            // rebind later and drops any pending thumbnail load.
            if(itemPosition > children.size() - 1)
            {
                row.cells.get(cellPosition).setVisibility(View.INVISIBLE);
                cell.setItem(null);
                cell.thumbnail.setTag(null);
            }
            else
            {
                row.cells.get(cellPosition).setVisibility(View.VISIBLE);

                ListItem<FileInfo> childItem = children.get(itemPosition);

                // Reference check: a cell still showing this exact item is left untouched, which
                // also avoids restarting its thumbnail load.
                if(cell.getItem() != childItem)
                {
                    cell.setItem(childItem);
                    cell.setGroupPosition(groupPosition);
                    cell.setChildPosition(itemPosition);

                    cell.thumbnail.setVisibility(View.VISIBLE);
                    cell.docLayout.setVisibility(View.INVISIBLE);
                    cell.checkBox.setVisibility(View.GONE);
                    // Clearing the tag means a thumbnail request started for the cell's previous
                    // item no longer matches and is ignored when it finishes.
                    cell.thumbnail.setTag(null);

                    // 0: 이미지, 1: 동영상, 2: 오디오
                    switch(childItem.value.fileType)
                    {
                        case 0:
                            final String imageUrl = childItem.value.filePath;

                            // The path in the tag marks which image this cell expects.
                            // onResourceReady below compares against it because the cell may be
                            // rebound before the load finishes; the placeholder shows until then.
                            cell.thumbnail.setTag(childItem.value.filePath);
                            cell.thumbnail.setImageResource(R.drawable.preview_img_noimg);
                            // Without download permission, image cells keep the placeholder.
                            if(AppPreferences.getInstance(context).isDownloadPermitted())
                            {
                                // Decoded at 300 x 300 with both disk and memory caching off, so
                                // each bind of a new image item fetches it again.
                                Glide.with(context).load(FileUrlUtil.getFileUrl(imageUrl))
                                        .apply(new RequestOptions()
                                                .override(300, 300)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .skipMemoryCache(true))
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                // 셀이 재사용되어 다른 이미지로 바뀐 경우는 무시
                                                if (imageUrl.equals(cell.thumbnail.getTag())) {
                                                    cell.thumbnail.setBackgroundColor(Color.WHITE);
                                                    cell.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                    cell.thumbnail.setImageDrawable(resource);
                                                }
                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                // Only the default handling runs, so the placeholder
                                                // set above remains.
                                                super.onLoadFailed(errorDrawable);
                                            }
                                        });
                            }
                            break;
                        // Audio and video cells show a centred icon on a solid background instead
                        // of a thumbnail.
                        case 2:
                            cell.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                            cell.thumbnail.setImageResource(R.drawable.icon_audio);
                            cell.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FF6A6F77));
                            break;
                        case 1:
                            cell.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                            cell.thumbnail.setImageResource(R.drawable.icon_video);
                            cell.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FF6A6F77));
                            break;
                    }
                }
            }
        }

        return convertView;
    }

    @Override
    public void clearSelection()
    {
        // Empties the selection map only; groups and cells are untouched.
        itemsById.clear();
    }

    @Override
    public boolean isSelectionMode()
    {
        return selectionMode;
    }

    @Override
    public void setSelectionMode(boolean b)
    {
        // Only stored; cells keep their checkbox hidden regardless of it.
        selectionMode = b;
    }

    @Override
    public Map<Integer, ListItem<FileInfo>> getSelectedItems()
    {
        // The live map, not a copy.
        return itemsById;
    }

    @Override
    public int getSelectedCount()
    {
        return itemsById.size();
    }

    @Override
    public void removeSelections(List<Integer> ids)
    {
        // Unknown ids are ignored; a null list throws.
        for(Integer id : ids)
        {
            itemsById.remove(id);
        }
    }

    @Override
    public List<ListItem<FileInfo>> getChildItems(String key_dt)
    {
        // Live list for the key, or null if the key has none.
        return childrenByGroup.get(key_dt);
    }

    @Override
    public LinkedHashMap<String, List<ListItem<FileInfo>>> getGroupChildrenMap()
    {
        return this.childrenByGroup;
    }

    @Override
    public List<String> getGroupKeys()
    {
        // Live list defining group order. Every key should map to a list in childrenByGroup, since
        // getGroupView and getChildView use that list unchecked.
        return groupKeys;
    }

    @Override
    public ListItem<FileInfo> getLastItem()
    {
        // Last item of the last group in key order, or null when there are no keys. The last key's
        // list must exist and be non-empty, or this throws.
        if(groupKeys == null || groupKeys.size() == 0)
        {
            return null;
        }

        if(childrenByGroup == null)
        {
            return null;
        }

        List<ListItem<FileInfo>> childrens = getChildItems(groupKeys.get(groupKeys.size()-1));
        return childrens.get(childrens.size()-1);
    }

    @Override
    public String getGroup(int groupPosition)
    {
        return groupKeys.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // The position doubles as the group id.
        return groupPosition;
    }
}
