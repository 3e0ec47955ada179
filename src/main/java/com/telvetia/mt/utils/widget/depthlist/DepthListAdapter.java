/*
 * Shows a tree of DepthListItem entries as one flat RecyclerView list, where each item takes one
 * row and the children of an open group follow it directly, to any depth. Every position lookup
 * walks the tree again through findItemAt, which resets the shared counter, so row counts and
 * binding follow the current open flags. Each holder carries both a group view and a child view
 * and shows one per bind. Group rows toggle through GroupClickListener; when the list is a
 * TouchRecyclerView, header taps go to the group owning the top row.
 */
package com.telvetia.mt.utils.widget.depthlist;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.util.Logger;
import com.telvetia.mt.utils.widget.TouchRecyclerView;

/**
 * 깊이 있는 리스트 처리를 위해 만든 어댑터
 *
 */
public abstract class DepthListAdapter<G extends RecyclerView.ViewHolder, C extends RecyclerView.ViewHolder, GI extends DepthListItem, CI extends DepthListItem> extends RecyclerView.Adapter<DepthListAdapter<G, C, GI, CI>.DepthViewHolder> implements StickyHeaderHost.Callback {
    private static final String TAG = "a";
    private Context context = null;
    private RecyclerView recyclerView = null;
    private StickyHeaderHost host = null;
    private DepthList<GI> items = new DepthList<>();
    private ItemClickListener itemClickListener;
    private boolean keepOpen = false;
    /**
     * Running row number shared by findItemRecursive across its recursion; it must be reset before
     * each lookup, which findItemAt does.
     */
    private int counter = 0;

    public DepthListAdapter(Context context) {
        this.context = context;
    }

    private int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Pre-order walk over visible rows: each item bumps counter, and the item at which counter
     * reaches position + 1 is returned with its depth. The children of an open group are searched
     * right after the group. Example: for [A open with a1, a2; B], position 2 returns a2 with
     * depth 1, and position 3 returns B with depth 0. Returns null past the last visible row.
     */
    private Pair<DepthListItem, Integer> findItemRecursive(DepthList<GI> items, int position, int depth) {
        if (items == null) {
            return null;
        }

        for (GI item : items) {
            counter++;
            if (counter == position + 1) {
                return Pair.create(item, depth);
            }

            if (item.isGroup()) {
                if (item.getChildren() != null && item.isOpen()) {
                    Pair<DepthListItem, Integer> findItem = findItemRecursive(item.getChildren(), position, depth + 1);
                    if (findItem != null) {
                        return findItem;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Counts the same rows findItemRecursive walks, which makes it the adapter item count; for [A
     * open with a1, a2; B] it returns 4.
     */
    private int countVisibleItems(DepthList<GI> items) {
        if (items == null) {
            return 0;
        }
        int count = 0;
        for (GI item : items) {
            count++;
            if (item.isGroup()) {
                if (item.getChildren() != null && item.isOpen()) {
                    count += countVisibleItems(item.getChildren());
                }
            }
        }
        return count;
    }

    /* Public Method */
    public void addItems(DepthList appendedItems) {
        // A null items list is replaced by the appended list object itself, so the adapter then
        // holds the caller's list.
        if (items == null) {
            items = appendedItems;
        } else {
            items.addAll(appendedItems);
        }
        notifyDataSetChanged();
    }

    abstract public void bindChild(C holder, CI item, int depth, int position, int absPos);

    abstract public C createChildHolder(ViewGroup parent);

    abstract public G createGroupHolderFromView(View view);

    abstract public G createGroupHolder(ViewGroup parent);

    abstract public void bindGroup(G holder, GI item, int depth, int position);

    public void onGroupLongClick(GI item) {
    }

    public Context getContext() {
        return context;
    }

    /**
     * Every caller here passes 0; a seed of n would make the lookup return the row at position -
     * n.
     */
    protected Pair<DepthListItem, Integer> findItemAt(int position, int newCounter) {
        counter = newCounter;
        return findItemRecursive(items, position, 0);
    }

    public int indexOfItem(DepthListItem item) {
        // A null item yields 0, the first row's position.
        return item == null ? 0 : indexInTree(item, getItems(), new boolean[]{false});
    }

    protected int indexInList(DepthListItem target, DepthList<GI> items) {
        return indexInTree(target, items, new boolean[]{false});
    }

    /**
     * Returns the flat row of target, matched with equals, counting each item plus the visible
     * rows under open groups. foundCheck is shared through the recursion, so outer loops stop
     * adding once a nested call has found it. Example: for [A open with a1, a2; B], target a2
     * counts 1 for A, adds 1 from the nested call, and returns 2. An absent target gives the
     * number of visible rows, not -1.
     */
    protected int indexInTree(DepthListItem target, DepthList<GI> items, boolean[] foundCheck) {
        if (items == null) {
            return 0;
        }
        int itemIndex = 0;
        for (DepthListItem item: items) {
            if (target.equals(item)) {
                foundCheck[0] = true;
                return itemIndex;
            }

            itemIndex++;
            if (item.isGroup()) {
                if (item.getChildren() == null || !item.isOpen()) {
                    continue;
                }
                itemIndex += indexInTree(target, item.getChildren(), foundCheck);

                if (foundCheck[0]) {
                    break;
                }
            }
        }

        return itemIndex;
    }

    /* RecyclerView.Adapter */
    @Override
    public DepthListAdapter<G, C, GI, CI>.DepthViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // The header touch listener is set up once, on the first holder created inside a
        // RecyclerView; later holders skip this block.
        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;

            Logger.log(TAG, "onCreateViewHolder : " + (recyclerView instanceof TouchRecyclerView));
            if (recyclerView instanceof TouchRecyclerView) {
                ((TouchRecyclerView) recyclerView).setTouchListener(new TouchRecyclerView.HeaderTouchListener() {
                    @Override
                    public void onLongPressAction() {
                        // Child 0 is the topmost laid-out row; findGroupHeaderPosition walks back
                        // from its adapter position to the group that owns it.
                        final View topChild = parent.getChildAt(0);
                        if (topChild == null) {
                            return;
                        }

                        final int topChildIndex = recyclerView.getChildAdapterPosition(topChild);
                        if (topChildIndex == RecyclerView.NO_POSITION) {
                            return;
                        }

                        final int headerIndex = findGroupHeaderPosition(topChildIndex);
                        final Pair<DepthListItem, Integer> item = findItemAt(headerIndex, 0);
                        if (item == null) {
                            return;
                        }

                        onGroupLongClick((GI) item.first);
                    }

                    @Override
                    public void onTapAction() {
                        final View topChild = parent.getChildAt(0);
                        if (topChild == null) {
                            return;
                        }

                        final int topChildIndex = recyclerView.getChildAdapterPosition(topChild);
                        if (topChildIndex == RecyclerView.NO_POSITION) {
                            return;
                        }

                        final int headerIndex = findGroupHeaderPosition(topChildIndex);
                        final Pair<DepthListItem, Integer> item = findItemAt(headerIndex, 0);
                        if (item == null) {
                            return;
                        }

                        (new GroupClickListener(item.first)).onClick(null);
                    }

                    @Override
                    public int getHeaderHeight() {
                        if (host != null) {
                            return host.getHeaderHeight();
                        } else {
                            // Scans the item decorations for a StickyHeaderHost, keeps the last
                            // match and caches it in host. Returns 0 when none is found, which
                            // makes TouchRecyclerView fall back to its own limit.
                            final int count = recyclerView.getItemDecorationCount();
                            int i= 0;
                            while (i < count) {
                                if (recyclerView.getItemDecorationAt(i) instanceof StickyHeaderHost) {
                                    host = (StickyHeaderHost) recyclerView.getItemDecorationAt(i);
                                }
                                i++;
                            }
                            return host != null ? host.getHeaderHeight() : 0;
                        }
                    }
                });
            }
        }

        // Every holder holds both layouts under one container, so a single view type serves groups
        // and children, and viewType is not consulted.
        ViewGroup.LayoutParams containerLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(containerLayoutParams);

        ViewGroup.LayoutParams groupContainerLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout groupContainer = new FrameLayout(context);
        groupContainer.setLayoutParams(groupContainerLayoutParams);

        ViewGroup.LayoutParams childContainerLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout childContainer = new FrameLayout(context);
        childContainer.setLayoutParams(childContainerLayoutParams);

        G groupHolder = createGroupHolder(groupContainer);
        C childHolder = createChildHolder(childContainer);

        return new DepthViewHolder(container, groupHolder, childHolder);
    }

    @Override
    public void onBindViewHolder(final DepthListAdapter<G, C, GI, CI>.DepthViewHolder holder, int position) {
        Pair<DepthListItem, Integer> find = findItemAt(position, 0);
        if (find == null) {
            return;
        }

        // Despite its name this may be a child item; isGroup decides which half is shown and
        // bound.
        final GI group = (GI) find.first;

        Log.e(TAG, "onBindViewHolder, position : " + position + ", is group ? : " + group.isGroup() + ", getTag : " + holder.itemView.getTag());

        holder.setGroupVisible(group.isGroup());
        if (group.isGroup()) {
            // The item keeps a reference to the inner holder it was last bound to.
            find.first.holder = holder.getGroupHolder();
            bindGroup((G) find.first.holder, (GI) find.first, find.second, position);
            holder.itemView.setOnClickListener(new GroupClickListener(group));
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onGroupLongClick(group);
                    return true;
                }
            });
        } else {
            find.first.holder = holder.getChildHolder();
            // Children get 0 for position and their adapter position as absPos.
            bindChild((C) find.first.holder, (CI) find.first, find.second, 0, position);
            holder.itemView.setOnClickListener(new ChildClickListener(group));
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return countVisibleItems(items);
        }
    }

    /* StickyHeaderHost.Callback */
    @Override
    public boolean isGroupPosition(int position) {
        Pair<DepthListItem, Integer> find = findItemAt(position, 0);
        return find != null && find.first != null && find.first.isGroup();
    }

    @Override
    public int findGroupHeaderPosition(int position) {
        // Walks back one row at a time, each step a full tree walk, until a group row is found. If
        // none turns up, 0 is returned even when row 0 is not a group. Example: for [A open with
        // a1, a2; B], position 2 checks rows 1 and 0 and returns 0.
        while (!isGroupPosition(position)) {
            if (--position < 0) {
                position = 0;
                break;
            }
        }
        return position;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        Log.e(TAG, "bindHeaderData, headerPosition : " + headerPosition);
        Pair<DepthListItem, Integer> find = findItemAt(headerPosition, 0);
        if (find == null) {
            return;
        }

        // The header view gets a fresh group holder built on it and is made clickable and
        // focusable, so it takes taps itself, and these toggle the group like its row.
        G newHolder = createGroupHolderFromView(header);
        newHolder.itemView.setClickable(true);
        newHolder.itemView.setFocusable(true);
        newHolder.itemView.setFocusableInTouchMode(true);

        newHolder.itemView.setOnClickListener(new GroupClickListener(find.first));
        bindGroup(newHolder, (GI) find.first, find.second, headerPosition);
    }

    class GroupClickListener implements View.OnClickListener {
        public DepthListItem item;

        GroupClickListener(DepthListItem newItem) {
            item = newItem;
        }

        @Override
        public void onClick(View v) {
            int alreadyStart = 0;
            int alreadyEnd = 0;

            // The old open state is read first because, with keepOpen set, the loop below may
            // already have closed this item.
            boolean tempIsOpen = item.isOpen();
            int currentStart = indexInList(item, items) + 1;
            // currentEnd is a row count, not an end index: the number of visible rows under the
            // item, which appear or vanish when it toggles.
            int currentEnd = countVisibleItems(item.getChildren());
            int totalCount = getItemCount();
            boolean isOpenItemExists = false;
            // Only top-level items are checked. alreadyStart and alreadyEnd keep the child range
            // of the last open one found. With keepOpen set, every open one is closed, and any
            // besides the tapped item has its rows removed at once.
            for (DepthListItem tmpItem : items) {
                if (tmpItem.isOpen()) {
                    alreadyStart = indexInList(tmpItem, items) + 1;
                    alreadyEnd = countVisibleItems(tmpItem.getChildren());
                    if (keepOpen) {
                        tmpItem.setOpen(false);
                        if (!tmpItem.equals(item)) {
                            notifyItemRangeRemoved(alreadyStart, alreadyEnd);
                            notifyItemChanged(alreadyStart - 1);
                        }
                    }
                    isOpenItemExists = true;
                }
            }
            item.setOpen(!tempIsOpen);
            // Recomputed because closing other groups above this one moves its row up.
            currentStart = indexInList(item, items) + 1;
            if (!isOpenItemExists) {
                alreadyStart = currentStart;
                alreadyEnd = currentEnd;
            }

            Log.d(TAG, "GroupClickListener, alreadyStart : " + alreadyStart + ", alreadyEnd : " + alreadyEnd + ", isOpenItemExists : " + isOpenItemExists + ", totalCount : " + totalCount);
            Log.d(TAG, "GroupClickListener, currentStart : " + currentStart + ", currentEnd : " + currentEnd);

            int startIndex;
            // Example with keepOpen set, [A open with 2 children, B closed with 3], tapping B: the
            // loop closes A and removes rows 1–2. B moves from row 3 to row 1, so currentStart is
            // 2. Rows 2–4 are then inserted, and row 0 is marked changed because startIndex is
            // min(1, 2).
            if (item.isOpen()) {
                startIndex = (alreadyStart < currentStart) ? alreadyStart : currentStart;
                int endIndex = getItemCount();

                Log.d(TAG, "GroupClickListener, start : " + startIndex + ", end : " + endIndex + ", total : " + getItemCount());
                notifyItemRangeInserted(currentStart, currentEnd);
                notifyItemChanged(startIndex - 1);
            } else {
                notifyItemRangeRemoved(currentStart, currentEnd);
                notifyItemChanged(currentStart - 1);
            }

            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }

            // totalCount is the count before the toggle. When the group's first child row is at or
            // past totalCount - 1, the list is nudged up 50 dp after 300 ms. Otherwise, if an open
            // group's range started earlier, the list scrolls to this group's row after 100 ms. In
            // the example above, 2 > 1 takes that second branch. new Handler() binds to the
            // calling thread's Looper.
            if (currentStart >= totalCount -1 && recyclerView != null && (!keepOpen || !isOpenItemExists) && totalCount > 1) {
                Log.e(TAG, "\ub9c8\uc9c0\ub9c9 \uc778\ub371\uc2a4 \ud074\ub9ad \uc2dc \uc0c1\ub2e8\uc73c\ub85c \uc0b4\uc9dd \uc62c\ub9bc");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollBy(0, dpToPx(getContext(), 50));
                    }
                }, 300);
            } else if (isOpenItemExists && currentStart > alreadyStart) {
                Log.e(TAG, "\uc0c1\uc704\uac00 \uc5f4\ub824 \uc788\uc5c8\uc744 \uacbd\uc6b0");
                final int groupIndex = indexInList(item, items);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(groupIndex);
                    }
                }, 100);
            }
        }
    }

    class ChildClickListener implements View.OnClickListener {
        public DepthListItem item;

        ChildClickListener(DepthListItem newItem) {
            item = newItem;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The cast to CI is unchecked, so the listener receives whatever item was bound to
                // this row.
                itemClickListener.onItemClick((CI) item);
            }
        }
    }

    class DepthViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView.ViewHolder groupHolder;
        private RecyclerView.ViewHolder childHolder;
        private ViewGroup container;

        public DepthViewHolder(View view, G groupHolder, C childHolder) {
            super(view);
            this.groupHolder = groupHolder;
            this.childHolder = childHolder;

            // The group view is added first and the child view second; setGroupVisible relies on
            // that order by index.
            container = (ViewGroup) view;
            container.addView(groupHolder.itemView);
            container.addView(childHolder.itemView);
        }

        public C getChildHolder() {
            return (C) childHolder;
        }

        public G getGroupHolder() {
            return (G) groupHolder;
        }

        public void setGroupVisible(boolean isVisible) {
            container.getChildAt(0).setVisibility((isVisible ? View.VISIBLE : View.GONE));
            container.getChildAt(1).setVisibility((isVisible ? View.GONE : View.VISIBLE));
        }
    }

    public interface ItemClickListener<II extends DepthListItem> {
        public void onItemClick(II item);
    }

    public DepthList<GI> getItems() {
        return items;
    }

    public void setKeepOpen(boolean isKeep) {
        keepOpen = isKeep;
    }

    public void setContext(Context newContext) {
        // Affects only holders created and dp conversions made after the call.
        context = newContext;
    }

    public void setItems(DepthList<GI> newItems) {
        // Null is accepted and yields an empty list; the whole list is rebound.
        items = newItems;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        itemClickListener = clickListener;
    }
}
