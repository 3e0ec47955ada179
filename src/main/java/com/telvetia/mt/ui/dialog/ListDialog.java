/*
 * Shows a list of string options, optionally with a title and a single bottom button, and reports
 * the choice through ItemCallback. Every constructor only stores its arguments and then calls
 * initViews, so the views are ready as soon as the dialog is built. Tapping a row reports that
 * row's position and adapter item and closes the dialog; the button, when shown, reports the
 * adapter's selected position with a null item and closes it. OptionListAdapter receives the
 * items, the multi-choice flag and the preselected index.
 */
package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.dialog.list.OptionListAdapter;
import com.wemeets.meettalk.yura.R;

public class ListDialog extends Dialog {
    private final Context context;
    /**
     * Called from both the row listener and the button listener, neither of which checks it for
     * null, so it must be set.
     */
    private final ItemCallback callback;
    private String[] items = null;
    private CharSequence title = null;
    private CharSequence buttonText = null;
    private DialogInterface.OnDismissListener dismissListener = null;
    /**
     * Passed through to the adapter; this class itself does not act on it.
     */
    private boolean multiChoice = false;
    /**
     * When false, every key is consumed, so back cannot close the dialog.
     */
    private boolean cancelable = true;
    /**
     * Only matters while cancelable is true; when false, back still reaches Dialog's default
     * handling without this class dismissing.
     */
    private boolean dismissOnBack = true;
    /**
     * -1 is the value handed to the adapter when no preselection is given.
     */
    private int selectedIndex = -1;
    private OptionListAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The item passed is the adapter's entry at the tapped position, so the callback gets
            // both index and value.
            callback.onItemSelected(v, position, adapter.getItem(position));
            dismiss();
        }
    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (adapter != null) {
                // Passes null as the item, so callers read the choice from the position alone.
                callback.onItemSelected(v, adapter.getSelectedPosition(), null);
            }

            if (dismissListener != null) {
                setOnDismissListener(dismissListener);
            }
            dismiss();
        }
    };

    public ListDialog(Context context, String[] items, boolean multiChoice, ItemCallback callback) {
        super(context);
        this.context = context;
        this.items = items;
        this.multiChoice = multiChoice;
        this.callback = callback;
        initViews();
    }

    public ListDialog(Context context, String[] items, boolean multiChoice, ItemCallback callback, CharSequence title) {
        super(context);
        this.context = context;
        this.items = items;
        this.multiChoice = multiChoice;
        this.callback = callback;
        this.title = title;
        initViews();
    }

    public ListDialog(Context context, String[] items, boolean multiChoice, ItemCallback callback, CharSequence title,
                      CharSequence buttonText) {
        super(context);

        this.context = context;
        this.items = items;
        this.multiChoice = multiChoice;
        this.callback = callback;
        this.title = title;
        this.buttonText = buttonText;
        initViews();
    }

    public ListDialog(Context context, String[] items, boolean multiChoice, ItemCallback callback, CharSequence title,
                      CharSequence buttonText, boolean cancelable) {
        super(context);

        this.context = context;
        this.items = items;
        this.multiChoice = multiChoice;
        this.callback = callback;
        this.title = title;
        this.buttonText = buttonText;
        this.cancelable = cancelable;
        initViews();
    }

    public ListDialog(Context context, String[] items, boolean multiChoice, ItemCallback callback, CharSequence title,
                      CharSequence buttonText, DialogInterface.OnDismissListener dismissListener) {
        super(context);

        this.context = context;
        this.items = items;
        this.multiChoice = multiChoice;
        this.callback = callback;
        this.title = title;
        this.buttonText = buttonText;
        this.dismissListener = dismissListener;
        initViews();
    }

    public ListDialog(Context context, String[] items, boolean multiChoice, ItemCallback callback, CharSequence title,
                      CharSequence buttonText, DialogInterface.OnDismissListener dismissListener, int selectedIndex) {
        super(context);

        this.context = context;
        this.items = items;
        this.multiChoice = multiChoice;
        this.callback = callback;
        this.title = title;
        this.buttonText = buttonText;
        this.dismissListener = dismissListener;
        this.selectedIndex = selectedIndex;
        initViews();
    }

    public ListDialog(Context context, String[] items, boolean multiChoice, ItemCallback callback, CharSequence title,
                      CharSequence buttonText, boolean cancelable, boolean dismissOnBack) {
        super(context);

        this.context = context;
        this.items = items;
        this.multiChoice = multiChoice;
        this.callback = callback;
        this.title = title;
        this.buttonText = buttonText;
        this.cancelable = cancelable;
        this.dismissOnBack = dismissOnBack;
        initViews();
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setDimAmount(0.7f); // dim 레벨 설정
        setContentView(R.layout.dialog_one_button_list);

        // A null title hides the whole title row rather than showing an empty one.
        if (title == null) {
            findViewById(R.id.title_name_layout).setVisibility(View.GONE);
        } else {
            TextView tv = (TextView) findViewById(R.id.title_name);
            tv.setText(title);
        }

        // Without button text the button row is hidden, leaving row taps as the only way to report
        // a choice.
        if (buttonText == null) {
            findViewById(R.id.button_layout).setVisibility(View.GONE);
        } else {
            Button btn = (Button) findViewById(R.id.ok);
            btn.setText(buttonText);
            btn.setOnClickListener(buttonClickListener);
        }

        ListView list = (ListView) findViewById(R.id.content_listview);
        adapter = new OptionListAdapter(context, items, multiChoice, selectedIndex);
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemClickListener);
        // Installing the listener here means it also runs when the dialog is closed by a row tap
        // or the back key, not only by the button.
        if (dismissListener != null) {
            setOnDismissListener(dismissListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With cancelable true, back dismisses only if dismissOnBack is set, and any key still
        // goes to Dialog's own handling; with cancelable false every key is consumed.
        if (cancelable) {
            if (dismissOnBack) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    /**
     * Receives the clicked view, the position, and either the tapped item or null when reported
     * from the button.
     */
    public interface ItemCallback {
        void onItemSelected(View v, int position, Object item);
    }
}
