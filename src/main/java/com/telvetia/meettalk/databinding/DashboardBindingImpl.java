/*
 * Wires up a layout under a SwipeRefreshLayout that holds three CircleGraphView graphs with two
 * TextViews each, three title rows with one TextView each, and three containers. It tracks only
 * whether a rebind is pending. The public constructor has mapBindings walk the view tree into a
 * 19-slot array, placing views by the slots in sViewsWithIds. The private constructor then casts
 * each slot into the superclass constructor. invalidateAll sets mDirtyFlags and asks for a rebind;
 * executeBindings later only clears it, and hasPendingBindings reports true until then.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.CircleGraphView;
import com.wemeets.meettalk.yura.R;

public class DashboardBindingImpl extends TaskBoardFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Insertion order is irrelevant; only the slot number matters to the private constructor.
        // For example, graph_schedule in slot 1 becomes the fourth view argument, after the three
        // containers.
        sViewsWithIds.put(R.id.graph_schedule, 1);
        sViewsWithIds.put(R.id.tv_schedule_static, 2);
        sViewsWithIds.put(R.id.tv_schedule_count, 3);
        sViewsWithIds.put(R.id.graph_todo, 4);
        sViewsWithIds.put(R.id.tv_todo_static, 5);
        sViewsWithIds.put(R.id.tv_todo_count, 6);
        sViewsWithIds.put(R.id.graph_vote, 7);
        sViewsWithIds.put(R.id.tv_vote_static, 8);
        sViewsWithIds.put(R.id.tv_vote_count, 9);
        sViewsWithIds.put(R.id.layout_schedule_title, 10);
        sViewsWithIds.put(R.id.tv_schedule_title, 11);
        sViewsWithIds.put(R.id.container_schedule, 12);
        sViewsWithIds.put(R.id.layout_todo_title, 13);
        sViewsWithIds.put(R.id.tv_todo_title, 14);
        sViewsWithIds.put(R.id.container_todo, 15);
        sViewsWithIds.put(R.id.layout_vote_title, 16);
        sViewsWithIds.put(R.id.tv_vote_title, 17);
        sViewsWithIds.put(R.id.container_vote, 18);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports pending work even before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public DashboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the highest id slot (18) plus one, which leaves slot 0 for the view later read as
        // refreshLayout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private DashboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 declares no observed fields, which fits onFieldChange always returning false; the
        // arguments follow the superclass parameter order, not slot order.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[12]
                , (LinearLayout) bindings[15]
                , (LinearLayout) bindings[18]
                , (CircleGraphView) bindings[1]
                , (CircleGraphView) bindings[4]
                , (CircleGraphView) bindings[7]
                , (LinearLayout) bindings[10]
                , (LinearLayout) bindings[13]
                , (LinearLayout) bindings[16]
                , (SwipeRefreshLayout) bindings[0]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[11]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (TextView) bindings[14]
                , (TextView) bindings[9]
                , (TextView) bindings[8]
                , (TextView) bindings[17]
        );
        // Clears the tag that let mapBindings recognise this view.
        this.refreshLayout.setTag(null);

        // Stores this binding on the root so DataBindingUtil.getBinding can find it later.
        setRootTag(root);
        // Comes last so every field is assigned before a rebind is requested.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions to apply, resetting the flags is the whole rebind;
            // hasPendingBindings stays false until the next invalidateAll.
            this.mDirtyFlags = 0;
        }
    }
}
