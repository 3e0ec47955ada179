/*
 * Declares the talk_room_fragment views: a plain empty-state view, a ListView and three included
 * layouts held as their own bindings. The protected constructor only stores what a subclass found.
 * Callers obtain an instance through the static inflate and bind overloads. The short forms supply
 * DataBindingUtil's default component to the deprecated forms that name
 * R.layout.talk_room_fragment.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class TalkRoomFragmentBinding extends ViewDataBinding {
    @NonNull
    public final View commonEmptyLayout;
    @NonNull
    public final CommonNoSearchLayoutBinding commonNoSearch;
    @NonNull
    public final ListView listView;
    @NonNull
    public final OrganizationSearchLayoutBinding organizationSearch;
    @NonNull
    public final TalkRoomEmptyLayoutBinding talkRoomEmpty;

    /**
     * Views arrive in a different order from the field declarations. Subclasses must follow this
     * parameter list, not the field order.
     */
    protected TalkRoomFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, View commonEmptyLayout, ListView listView, TalkRoomEmptyLayoutBinding talkRoomEmpty, CommonNoSearchLayoutBinding commonNoSearch, OrganizationSearchLayoutBinding organizationSearch) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commonEmptyLayout = commonEmptyLayout;
        this.listView = listView;
        this.talkRoomEmpty = talkRoomEmpty;
        this.commonNoSearch = commonNoSearch;
        this.organizationSearch = organizationSearch;
    }

    @NonNull
    public static TalkRoomFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TalkRoomFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (TalkRoomFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.talk_room_fragment, null, false, component);
    }

    @NonNull
    public static TalkRoomFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TalkRoomFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With a null root, attachToRoot has nothing to attach to, so a caller that wants
        // attachment must supply a parent.
        return (TalkRoomFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.talk_room_fragment, root, attachToRoot, component);
    }

    public static TalkRoomFragmentBinding bind(@NonNull View view) {
        // Binds an already inflated talk_room_fragment view instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TalkRoomFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (TalkRoomFragmentBinding) ViewDataBinding.bind(component, view, R.layout.talk_room_fragment);
    }
}
