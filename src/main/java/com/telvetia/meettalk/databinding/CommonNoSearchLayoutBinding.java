package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

/**
 * Abstract binding for common_no_search_layout. TalkRoomListBinding includes it in slot 4 and
 * watches it at local index 1.
 */
public abstract class CommonNoSearchLayoutBinding extends ViewDataBinding {

    @c.a.K
    public final ImageView icon;

    @c.a.K
    public final TextView messageText;

    @c.a.K
    public final LinearLayout root;

    /**
     * The root layout is the middle parameter, between the icon and the message text. Subclasses
     * must keep this order.
     */
    protected CommonNoSearchLayoutBinding(Object obj, View view, int i, ImageView imageView, LinearLayout linearLayout, TextView textView) {
        super(obj, view, i);
        this.icon = imageView;
        this.root = linearLayout;
        this.messageText = textView;
    }

    public static CommonNoSearchLayoutBinding bind(@c.a.K View view) {
        // Uses l.i() as the component, so binding goes through s with this layout id.
        return bind(view, androidx.databinding.l.i());
    }

    @Deprecated
    public static CommonNoSearchLayoutBinding bind(@c.a.K View view, @c.a.L Object obj) {
        return (CommonNoSearchLayoutBinding) ViewDataBinding.s(obj, view, R.layout.common_no_search_layout);
    }

    @c.a.K
    public static CommonNoSearchLayoutBinding inflate(@c.a.K LayoutInflater layoutInflater) {
        return inflate(layoutInflater, androidx.databinding.l.i());
    }

    @c.a.K
    public static CommonNoSearchLayoutBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, androidx.databinding.l.i());
    }

    @c.a.K
    @Deprecated
    public static CommonNoSearchLayoutBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z, @c.a.L Object obj) {
        return (CommonNoSearchLayoutBinding) ViewDataBinding.o0(layoutInflater, R.layout.common_no_search_layout, viewGroup, z, obj);
    }

    @c.a.K
    @Deprecated
    public static CommonNoSearchLayoutBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L Object obj) {
        // Inflates with no parent and without attaching.
        return (CommonNoSearchLayoutBinding) ViewDataBinding.o0(layoutInflater, R.layout.common_no_search_layout, null, false, obj);
    }
}
