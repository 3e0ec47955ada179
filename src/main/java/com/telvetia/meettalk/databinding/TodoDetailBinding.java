package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.utils.widget.CommonWebView;
import com.wemeets.meettalk.yura.R;

public abstract class TodoDetailBinding extends ViewDataBinding {
    @NonNull
    public final Button btnModifyInfoMain;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final ImageButton btnMoreMenu;

    @NonNull
    public final TextView endDate;

    @NonNull
    public final TextView lastDate;

    @NonNull
    public final ConstraintLayout layoutTitle;

    @NonNull
    public final TodoDetailMoreLayoutBinding moreDetailLayout;

    @NonNull
    public final TodoWriteMoreMenuBinding moreMenu;

    @NonNull
    public final View tmp;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvType;

    @NonNull
    public final TextView typeText;

    @NonNull
    public final CommonWebView webview;

    /**
     * Parameter order differs from field order: btnBack comes before btnModifyInfoMain, and the
     * layout, nested bindings and tmp come before the text views. Callers must follow this list,
     * not the field list. Swapping two same-typed arguments, such as the five TextViews, compiles
     * but wires the wrong view.
     */
    protected TodoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton btnBack, Button btnModifyInfoMain, ImageButton btnMoreMenu,
            ConstraintLayout layoutTitle, TodoDetailMoreLayoutBinding moreDetailLayout,
            TodoWriteMoreMenuBinding moreMenu, View tmp, TextView endDate, TextView lastDate,
            TextView tvTitle, TextView tvType, TextView typeText,
            CommonWebView webview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnModifyInfoMain = btnModifyInfoMain;
        this.btnBack = btnBack;
        this.btnMoreMenu = btnMoreMenu;
        this.endDate = endDate;
        this.lastDate = lastDate;
        this.layoutTitle = layoutTitle;
        this.moreDetailLayout = moreDetailLayout;
        this.moreMenu = moreMenu;
        this.tmp = tmp;
        this.tvTitle = tvTitle;
        this.tvType = tvType;
        this.typeText = typeText;
        this.webview = webview;
    }

    public static TodoDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TodoDetailBinding bind(@NonNull View view, @Nullable Object component) {
        return (TodoDetailBinding)ViewDataBinding.bind(component, view, R.layout.todo_detail);
    }

    @NonNull
    public static TodoDetailBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent and without attaching, through the component overload.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TodoDetailBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // z is passed on unchanged as attachToRoot.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TodoDetailBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToRoot,
            @Nullable Object component) {
        // The nested bindings are created during this inflation, so they are ready as soon as it
        // returns.
        return (TodoDetailBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.todo_detail, viewGroup, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static TodoDetailBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable Object component) {
        return (TodoDetailBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.todo_detail, null, false, component);
    }
}
