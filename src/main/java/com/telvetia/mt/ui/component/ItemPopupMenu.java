/*
 * Shows a full-width popup grid of labeled icons at the bottom of the anchor's window and reports
 * the tapped item to a listener. The constructor inflates the menu layout once and wraps it in a
 * focusable PopupWindow. Callers then pass items with setItems, call refresh to rebuild the rows
 * and call show to display the window with the content behind it dimmed. In portrait,
 * populateItems spreads up to ten items over three horizontal rows using a fixed split for each
 * count; in landscape every item goes into one row. Tapping an item calls the listener and
 * dismisses the popup.
 */
package com.telvetia.mt.ui.component;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvetia.mt.sync.ui.util.DisplayUtils;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class ItemPopupMenu {
    private static final String TAG = "g";

    /**
     * Used for inflating views, reading the current orientation, converting dp and getting the
     * window manager.
     */
    private Context context;

    private LayoutInflater inflater;

    private PopupWindow popupWindow;
    private View            anchor;
    private ViewGroup menuView;
    /**
     * Holds its own copy of the references passed to setItems, so later changes to the caller's
     * list have no effect until setItems is called again.
     */
    private final List<LabeledIcon> items = new ArrayList<>();

    public interface OnItemSelectedListener {
        void onItemSelected(LabeledIcon item);
    }
    /**
     * Called without a null check on every item click, so it must be non-null whenever the menu is
     * shown.
     */
    private OnItemSelectedListener listener;

    public ItemPopupMenu(final Context context, final View anchor, OnItemSelectedListener listener) {
        this.context = context;
        this.anchor  = anchor;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // context must already be set because createMenuView reads it. The last argument makes the
        // window focusable, and the empty BitmapDrawable below gives it a background, which
        // PopupWindow uses to handle outside touches and the back key.
        popupWindow = new PopupWindow(createMenuView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.MenuAnimation);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            }
        });

    }

    /**
     * Rebuilds the grid from scratch: it clears R.id.root, adds three new empty rows and fills
     * them. Every item view has width 0 and weight 1, so the items in a row share its width
     * equally; three items each take a third.
     */
    private void populateItems() {
        if (menuView == null) {
            return;
        }

        final ViewGroup root = (ViewGroup) menuView.findViewById(R.id.root);
        root.removeAllViews();
        final int iconNum = items.size();
        final android.widget.LinearLayout mRow0 = createRow();
        final android.widget.LinearLayout mRow1 = createRow();
        final android.widget.LinearLayout mRow2 = createRow();

        root.addView(mRow0);
        root.addView(mRow1);
        root.addView(mRow2);

        // Portrait splits by count: 1 to 3 in one row; 4 as 2+2; 5 as 2+3; 6 as 3+3; 7 as 3+4; 8
        // as 4+4; 9 as 3+3+3; 10 as 3+3+4. Counts above ten add no views, and unused rows stay in
        // the layout empty.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            switch (iconNum) {
                case 0:
                    //no-op
                    break;
                case 1:
                    mRow0.addView(createItemView(items.get(0)));
                    break;
                case 2:
                    mRow0.addView(createItemView(items.get(0)));
                    mRow0.addView(createItemView(items.get(1)));
                    break;
                case 3:
                    mRow0.addView(createItemView(items.get(0)));
                    mRow0.addView(createItemView(items.get(1)));
                    mRow0.addView(createItemView(items.get(2)));
                    break;
                case 4:
                    mRow0.addView(createItemView(items.get(0)));
                    mRow0.addView(createItemView(items.get(1)));
                    mRow1.addView(createItemView(items.get(2)));
                    mRow1.addView(createItemView(items.get(3)));
                    break;
                case 5:
                    mRow0.addView(createItemView(items.get(0)));
                    mRow0.addView(createItemView(items.get(1)));
                    mRow1.addView(createItemView(items.get(2)));
                    mRow1.addView(createItemView(items.get(3)));
                    mRow1.addView(createItemView(items.get(4)));
                    break;
                case 6:
                    mRow0.addView(createItemView(items.get(0)));
                    mRow0.addView(createItemView(items.get(1)));
                    mRow0.addView(createItemView(items.get(2)));

                    mRow1.addView(createItemView(items.get(3)));
                    mRow1.addView(createItemView(items.get(4)));
                    mRow1.addView(createItemView(items.get(5)));
                    break;
                case 7:
                    mRow0.addView(createItemView(items.get(0)));
                    mRow0.addView(createItemView(items.get(1)));
                    mRow0.addView(createItemView(items.get(2)));

                    mRow1.addView(createItemView(items.get(3)));
                    mRow1.addView(createItemView(items.get(4)));
                    mRow1.addView(createItemView(items.get(5)));
                    mRow1.addView(createItemView(items.get(6)));
                    break;
                case 8:
                    mRow0.addView(createItemView(items.get(0)));
                    mRow0.addView(createItemView(items.get(1)));
                    mRow0.addView(createItemView(items.get(2)));
                    mRow0.addView(createItemView(items.get(3)));

                    mRow1.addView(createItemView(items.get(4)));
                    mRow1.addView(createItemView(items.get(5)));
                    mRow1.addView(createItemView(items.get(6)));
                    mRow1.addView(createItemView(items.get(7)));
                    break;
                case 9:
                    mRow0.addView(createItemView(items.get(0)));
                    mRow0.addView(createItemView(items.get(1)));
                    mRow0.addView(createItemView(items.get(2)));

                    mRow1.addView(createItemView(items.get(3)));
                    mRow1.addView(createItemView(items.get(4)));
                    mRow1.addView(createItemView(items.get(5)));

                    mRow2.addView(createItemView(items.get(6)));
                    mRow2.addView(createItemView(items.get(7)));
                    mRow2.addView(createItemView(items.get(8)));
                    break;
                case 10:
                    mRow0.addView(createItemView(items.get(0)));
                    mRow0.addView(createItemView(items.get(1)));
                    mRow0.addView(createItemView(items.get(2)));

                    mRow1.addView(createItemView(items.get(3)));
                    mRow1.addView(createItemView(items.get(4)));
                    mRow1.addView(createItemView(items.get(5)));

                    mRow2.addView(createItemView(items.get(6)));
                    mRow2.addView(createItemView(items.get(7)));
                    mRow2.addView(createItemView(items.get(8)));
                    mRow2.addView(createItemView(items.get(9)));
                default:
                    //no-op
                    break;
            }
        } else {
            // Landscape puts every item into the first row whatever the count, leaving the other
            // two rows empty.
            for (LabeledIcon item : items) {
                mRow0.addView(createItemView(item));
            }
        }
    }

    /**
     * Inflates only on the first call and afterwards returns the same view, so the PopupWindow
     * content and populateItems work on one shared view tree.
     */
    private View createMenuView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (menuView == null) {
            menuView = (ViewGroup) inflater.inflate(R.layout.menu_layout, null);
        }
        return menuView;
    }

    private android.widget.LinearLayout createRow() {
        android.widget.LinearLayout row = new android.widget.LinearLayout(context);
        row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        return row;
    }

    private View createItemView(final LabeledIcon item) {
        // Height is a fixed 75 dp converted to pixels.
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(context, 75));
        params.weight = 1;

        // Inflated with no parent, so its layout params are assigned explicitly below.
        final View view = inflater.inflate(R.layout.menu_item_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so the popup is still showing while the
                // listener handles the item.
                listener.onItemSelected(item);
                dismiss();
            }
        });

        view.setLayoutParams(params);

        final View icon = view.findViewById(R.id.icon);

        // getIcon is used as a drawable resource id for the icon view's background, and getName
        // becomes the label text.
        icon.setBackgroundResource(item.getIcon());

        final TextView label = (TextView) view.findViewById(R.id.tv_name);
        label.setText(item.getName());

        return view;
    }

    /**
     * Replaces the item list but does not touch the views; refresh must be called to rebuild the
     * grid.
     */
    public <T extends LabeledIcon> void setItems(List<T> _items) {
        items.clear();
        items.addAll(_items);
    }

    public void refresh() {
        populateItems();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing(){
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show() {
        // The anchor only selects which window the popup attaches to; the popup sits at the bottom
        // of that window with no offset.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Must run after showAtLocation, once the content's root view has window layout params.
        // Adding FLAG_DIM_BEHIND with dimAmount 0.4 darkens the content behind the popup, and
        // updateViewLayout applies the change.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popupWindow.getContentView().getRootView().getLayoutParams();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount=0.4f;
        wm.updateViewLayout(popupWindow.getContentView().getRootView(), params);
    }
}
