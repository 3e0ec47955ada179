/*
 * Declares the views of the layout named talk_room_fragmentk: a search bar, a RecyclerView list, a
 * content view and three nested bindings. The nested bindings are for a footer-loading header, an
 * empty state and a no-search-result state. The protected constructor just stores them. Callers
 * get instances through the inflate and bind overloads, whose short forms pass DataBindingUtil's
 * default component to the deprecated forms; those inflate or bind that layout and cast the
 * result.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.wemeets.meettalk.yura.R;

public abstract class TalkRoomSearchFragmentBinding extends ViewDataBinding {
    @NonNull
    public final View contentLayout;
    /**
     * headerLayout, emptyState and commonNoSearch are nested bindings, each with its own views and
     * its own rebind cycle.
     */
    @NonNull
    public final CommonNoSearchLayoutBinding commonNoSearch;
    @NonNull
    public final TalkRoomEmptyLayoutBinding emptyState;
    @NonNull
    public final FooterLoadingBinding headerLayout;
    @NonNull
    public final RecyclerView listView;
    @NonNull
    public final SearchBarLayout searchBar;

    /**
     * The parameter order does not follow the field order: it runs header, empty state, content
     * view, search bar, no-search layout, list.
     */
    protected TalkRoomSearchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, FooterLoadingBinding headerLayout, TalkRoomEmptyLayoutBinding emptyState, View contentLayout, SearchBarLayout searchBar, CommonNoSearchLayoutBinding commonNoSearch, RecyclerView listView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.emptyState = emptyState;
        this.contentLayout = contentLayout;
        this.searchBar = searchBar;
        this.commonNoSearch = commonNoSearch;
        this.listView = listView;
    }

    @NonNull
    public static TalkRoomSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TalkRoomSearchFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Without a parent, the root view gets no layout params from a container. Use the
        // three-argument inflate when a parent is known.
        return (TalkRoomSearchFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.talk_room_fragmentk, null, false, component);
    }

    @NonNull
    public static TalkRoomSearchFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TalkRoomSearchFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (TalkRoomSearchFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.talk_room_fragmentk, root, attachToRoot, component);
    }

    public static TalkRoomSearchFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TalkRoomSearchFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from the same layout id passed here for the binding library to
        // produce this type.
        return (TalkRoomSearchFragmentBinding) ViewDataBinding.bind(component, view, R.layout.talk_room_fragmentk);
    }
}
