package com.telvetia.mt.utils.widget.depthlist;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the group row of the topmost visible item over the list, so the group header stays at
 * the top while its children scroll. The next group row pushes it up as it arrives.
 */
public class StickyHeaderHost extends RecyclerView.ItemDecoration {

    public interface Callback {
        boolean isGroupPosition(int position);

        int findGroupHeaderPosition(int position);

        /**
         * The layout of the header for the group at headerPosition, or -1 for no sticky header.
         */
        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);
    }

    private final Callback callback;
    private View header;
    private int headerLayout = -1;
    private int headerHeight = 0;

    public StickyHeaderHost(Callback callback) {
        this.callback = callback;
    }

    /**
     * Height of the header drawn last, 0 while none is drawn.
     */
    public int getHeaderHeight() {
        return headerHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        headerHeight = 0;
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topPosition = parent.getChildAdapterPosition(topChild);
        if (topPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = callback.findGroupHeaderPosition(topPosition);
        int layout = callback.getHeaderLayout(headerPosition);
        if (layout == -1) {
            return;
        }
        if (header == null || headerLayout != layout) {
            header = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            headerLayout = layout;
        }
        callback.bindHeaderData(header, headerPosition);
        measure(parent, header);
        headerHeight = header.getHeight();

        // The next group row below the header's bottom edge pushes the header up.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > headerHeight && child.getTop() <= headerHeight) {
                int position = parent.getChildAdapterPosition(child);
                if (position != headerPosition && position != RecyclerView.NO_POSITION && callback.isGroupPosition(position)) {
                    offset = child.getTop() - headerHeight;
                }
                break;
            }
        }
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
    }

    private void measure(ViewGroup parent, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);
        view.measure(childWidth, childHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
