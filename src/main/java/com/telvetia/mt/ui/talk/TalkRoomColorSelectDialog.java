/*
 * Shows a grid of six room colors and reports the choice to a subclass through onColorConfirmed or
 * onColorCancelled. The constructor builds the items, marking the room's current color, and binds
 * them to the grid. A tap makes only the tapped item selected and records it in selectedColor.
 * Confirm passes roomInfo and selectedColor. Cancel, back and outside touches all call
 * onColorCancelled, and every path then dismisses the dialog.
 */
package com.telvetia.mt.ui.talk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telvetia.mt.model.talk.ColorItem;
import com.telvetia.mt.model.talk.RoomOption;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.talk.adapter.ColorSelectAdapter;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

/**
 * 대화방 색상 선택 다이얼로그
 */
public abstract class TalkRoomColorSelectDialog extends Dialog implements View.OnClickListener,
        DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
    private static final String TAG = TalkRoomColorSelectDialog.class.getSimpleName();
    private TalkRoom roomInfo;
    /**
     * Set only in onItemClick, so confirming before any tap passes null even when an entry is
     * shown as selected.
     */
    private ColorItem selectedColor;
    private GridView gridView = null;
    private ColorSelectAdapter colorAdapter = null;
    private Context context;

    private ArrayList<ColorItem> colorItems;

    public TalkRoomColorSelectDialog(Context context, TalkRoom roomInfo) {
        super(context);

        // Must run before setContentView, because Android rejects window feature requests once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background lets the layout draw its own shape, with the content
        // behind dimmed to 70%.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setDimAmount(0.7f);

        setContentView(R.layout.talk_room_color_select_dialog);
        this.context = context;
        this.roomInfo = roomInfo;
        // buildColorItems needs context and roomInfo, which are set just above, and setupViews
        // needs the colorItems it builds.
        buildColorItems();
        setupViews();
    }

    private void buildColorItems() {
        colorItems = new ArrayList<>();
        colorItems.add(new ColorItem(context.getString(R.string.talk_room_color_red), R.color.RGB_FFF8344B, R.drawable.blt_red, R.drawable.blt_red_p, false));
        colorItems.add(new ColorItem(context.getString(R.string.talk_room_color_yello), R.color.RGB_FFFFD042, R.drawable.blt_yellow, R.drawable.blt_yellow_p, false));
        colorItems.add(new ColorItem(context.getString(R.string.talk_room_color_green), R.color.RGB_FF8BC34A, R.drawable.blt_green, R.drawable.blt_green_p, false));
        colorItems.add(new ColorItem(context.getString(R.string.talk_room_color_blue), R.color.RGB_FF2979FF, R.drawable.blt_blue, R.drawable.blt_blue_p, false));
        colorItems.add(new ColorItem(context.getString(R.string.talk_room_color_violet), R.color.RGB_FF673AB7, R.drawable.blt_violet, R.drawable.blt_violet_p, false));

        RoomOption option = roomInfo.alarmOption;
        // With the color option on, white is added unselected and the first item whose color
        // resource matches the room's is marked; if none match, nothing is marked. With it off,
        // white is added already selected as the default.
        if (option.isColor()) {
            colorItems.add(new ColorItem(context.getString(R.string.talk_room_color_white), R.color.RGB_FFFFFFFF, R.drawable.blt_white, R.drawable.blt_white_p, false));
            for (int i = 0; i < colorItems.size(); i++) {
                ColorItem item = colorItems.get(i);
                if (option.getColorResource() == item.getColorResId()) {
                    colorItems.get(i).setSelected(true);
                    break;
                }
            }
        } else {
            colorItems.add(new ColorItem(context.getString(R.string.talk_room_color_white), R.color.RGB_FFFFFFFF, R.drawable.blt_white, R.drawable.blt_white_p, true));
        }
    }

    private void setupViews() {
        gridView = (GridView) findViewById(R.id.color_gridview);
        colorAdapter = new ColorSelectAdapter(context, colorItems);
        gridView.setAdapter(colorAdapter);
        gridView.setOnItemClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onColorCancelled();
        dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_btn) {
            onColorConfirmed(roomInfo, selectedColor);
            dismiss();
        } else if (view.getId() == R.id.cancel_btn) {
            onColorCancelled();
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ColorItem item = colorItems.get(position);
        // Selection is rebuilt over all items, so exactly the tapped one is marked. The list is
        // then handed back to the adapter and the grid is redrawn.
        if (item == null) {
            return;
        }

        for (int i = 0; i < colorItems.size(); i++) {
            if (position == i) {
                colorItems.get(i).setSelected(true);
                selectedColor = item;
            } else {
                colorItems.get(i).setSelected(false);
            }
        }

        colorAdapter.setItems(colorItems);
        colorAdapter.notifyDataSetChanged();
    }

    protected abstract void onColorConfirmed(TalkRoom colorSetting, ColorItem selectedColor);
    protected abstract void onColorCancelled();
}
