/*
 * Shows a dialog with a grid of six colors, preselects the one matching the project's stored color
 * (or white when none is stored), and reports the user's choice to subclass hooks. The constructor
 * builds the color list first and then binds it to the grid adapter. Item clicks flip the selected
 * flags so only the tapped item stays selected, and remember that item. The confirm button passes
 * the remembered item to onColorConfirmed, while the cancel button, back key or an outside touch
 * call onSelectCancelled before the dialog closes.
 */
package com.telvetia.mt.ui.project;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.model.talk.ColorItem;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.talk.adapter.ColorSelectAdapter;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

/**
 * 
 * 색 선택 다이얼로그
 * 
 */
public abstract class ColorSelectDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {

    @SuppressWarnings("unused")
    private static final String                        TAG            = ColorSelectDialog.class.getSimpleName();

    private Context                                    context        = null;

    private ProjectItem                                 roomSettings   = null;
    private TalkRoom                                   project        = null;
    private GridView                                   colorGrid      = null;
    private ColorSelectAdapter                         adapter        = null;

    private ArrayList<ColorItem>                       colors         = null;
    private ColorItem                                  selectedColor  = null;

    public ColorSelectDialog(Context context, ProjectItem roomSettings) {
        super(context);
        // Window features must be requested before setContentView, so this order is required; the
        // transparent background and 0.7 dim leave only the layout's own drawing visible over a
        // darkened screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setDimAmount(0.7f);
        setContentView(R.layout.talk_room_color_select_dialog);
        this.context = context;
        this.roomSettings = roomSettings;

        // The color list must exist before initViews, because initViews hands it to the adapter.
        initColors();
        initViews();
    }

    private void initColors() {
        // 색상 아이템 초기화
        colors = new ArrayList<ColorItem>();
        colors.add(new ColorItem(context.getString(R.string.talk_room_color_red), R.color.RGB_FFF8344B, R.drawable.blt_red, R.drawable.blt_red_p, false));
        colors.add(new ColorItem(context.getString(R.string.talk_room_color_yello), R.color.RGB_FFFFD042, R.drawable.blt_yellow, R.drawable.blt_yellow_p, false));
        colors.add(new ColorItem(context.getString(R.string.talk_room_color_green), R.color.RGB_FF8BC34A, R.drawable.blt_green, R.drawable.blt_green_p, false));
        colors.add(new ColorItem(context.getString(R.string.talk_room_color_blue), R.color.RGB_FF2979FF, R.drawable.blt_blue, R.drawable.blt_blue_p, false));
        colors.add(new ColorItem(context.getString(R.string.talk_room_color_violet), R.color.RGB_FF673AB7, R.drawable.blt_violet, R.drawable.blt_violet_p, false));

        // 세팅에 색상이 들어 있는 경우
        if (!TextUtils.isEmpty(roomSettings.projectColor)) {
            colors.add(new ColorItem(context.getString(R.string.talk_room_color_white), R.color.RGB_FFFFFFFF, R.drawable.blt_white, R.drawable.blt_white_p, false));
            for (int i = 0; i < colors.size(); ++i) {
                ColorItem item = colors.get(i);
                String itemColor = getContext().getString(item.getColorResId());
                // #translucent를 짤라서 비교
                if (itemColor.substring(3).equalsIgnoreCase(roomSettings.projectColor)) {
                    colors.get(i).setSelected(true);
                    break;
                }
            }
        } else {
            // 세팅에 색상이 들어 있지 않은 경우 초기화를 시킨다.
            colors.add(new ColorItem(context.getString(R.string.talk_room_color_white), R.color.RGB_FFFFFFFF, R.drawable.blt_white, R.drawable.blt_white_p, true));
        }
    }

    private void initViews() {
        colorGrid = (GridView) findViewById(R.id.color_gridview);
        adapter = new ColorSelectAdapter(context, colors);
        colorGrid.setAdapter(adapter);
        colorGrid.setOnItemClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText(context.getString(R.string.project_color_modify_popup_title));

        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        // Back key and outside touches reach onCancel through this listener; dismiss() alone does
        // not trigger it, so the button path and this path each call onSelectCancelled once.
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onSelectCancelled();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            // selectedColor is set only in onItemClick, so confirming without tapping an item
            // passes null even when a color was preselected.
            onColorConfirmed(project, selectedColor);
            dismiss();
        } else if (v.getId() == R.id.cancel_btn) {
            onSelectCancelled();
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter shows this same list, so grid positions index it directly; a position
        // outside the list throws here rather than returning.
        ColorItem item = colors.get(position);
        if (item == null) {
            return;
        }

        // Every other item is cleared, so exactly one item is selected after a tap.
        for (int i = 0; i < colors.size(); i++) {
            if (position == i) {
                colors.get(i).setSelected(true);
                selectedColor = item;
            } else {
                colors.get(i).setSelected(false);
            }
        }
        // The adapter receives the same list and is told to redraw, so the selected and unselected
        // drawables update.
        adapter.setItems(colors);
        adapter.notifyDataSetChanged();
    }

    protected abstract void onColorConfirmed(TalkRoom project, ColorItem selectedColor);

    protected abstract void onSelectCancelled();
}
