/*
 * Shows a String array in a ListView inside a dialog with an optional title and an optional yes/no
 * button row. Every constructor stores its arguments and then calls initViews, which inflates the
 * layout and hides the title or button section when its text is null. Tapping a row only records
 * it in the OptionListAdapter. Pressing yes passes the recorded position to the callback and
 * dismisses, and pressing no only dismisses.
 */
package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

/**
 * 리스트 다이얼록
 */
public class TwoButtonListDialog extends Dialog {
	/**
	 * position is -1 when yes is pressed before any row was tapped, and data is always null from
	 * this dialog.
	 */
	public interface ResultCallback {
		/**
		 * @param view
		 * @param position
		 * 확인 버튼을 눌렀을 때 선택된 위치와 함께 호출된다.
		 */
		public void onResult(View view, int position, Object data);
	}

	private final Context context;
	private String[] items;
	private ResultCallback callback = null;
	private OptionListAdapter adapter;
	private CharSequence positiveText = null;
	private CharSequence negativeText = null;
	private CharSequence titleText = null;
	private boolean checkable=false;
	/**
	 * Only the eight-argument constructor can set this to false.
	 */
	private boolean cancelable=true;

	/**
	 * titleText stays null here, so initViews hides the title bar.
	 */
	public TwoButtonListDialog(Context context, String[] items, boolean checkable, ResultCallback callback, CharSequence positiveText, CharSequence negativeText) {
		super(context);
		this.context = context;
		this.items = items;
		this.checkable=checkable;
		this.callback = callback;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		// initViews reads the fields, so it must run after they are assigned.
		initViews();
	}
	
	public TwoButtonListDialog(Context context, String[] items, boolean checkable, CharSequence titleText) {
		super(context);
		this.context = context;
		this.items = items;
		this.checkable=checkable;
		this.titleText = titleText;
		this.callback = null;
		initViews();
	}
	
	public TwoButtonListDialog(Context context, String[] items, boolean checkable, CharSequence titleText, ResultCallback callback, CharSequence positiveText, CharSequence negativeText) {
		super(context);
		this.context = context;
		this.items = items;
		this.checkable=checkable;
		this.titleText = titleText;
		this.callback = callback;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		initViews();
	}
	
	public TwoButtonListDialog(Context context, String[] items, boolean checkable, CharSequence titleText, boolean cancelable, ResultCallback callback, CharSequence positiveText, CharSequence negativeText) {
        super(context);
        this.context = context;
        this.items = items;
        this.checkable=checkable;
        this.titleText = titleText;
        this.cancelable=cancelable;
        this.callback = callback;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        initViews();
    }

	private void initViews() {
		// Must come before setContentView, since the window rejects feature requests once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setDimAmount(0.7f);
		setContentView(R.layout.dialog_two_button_list);
		

		if(titleText==null)
			findViewById(R.id.title_name_layout).setVisibility(View.GONE);
		else{
			TextView messageView=(TextView) findViewById(R.id.title_name);
			messageView.setText(titleText);
		}
		
		// The row is hidden only when both texts are null; if just one is given, both buttons are
		// shown and the other gets empty text.
		if(positiveText==null && negativeText==null)
			findViewById(R.id.button_layout).setVisibility(View.GONE);
		else{
			Button okbtn= (Button)findViewById(R.id.yes);
			okbtn.setText(positiveText);
			okbtn.setOnClickListener(buttonClickListener);
			
			Button noButton=(Button)findViewById(R.id.no);
			noButton.setText(negativeText);
			noButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
		// items
		ListView listView = (ListView) findViewById(R.id.content_listview);
		// The three-argument adapter has no initial position, so no row gets the check icon;
		// checkable decides whether radio buttons appear.
		listView.setAdapter(adapter = new OptionListAdapter(context, items,checkable));
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * These listeners are field initializers, which run before any constructor body, so they are
	 * already set when initViews attaches them.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			adapter.setSelectedPosition(position);
		}
	};
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(adapter!=null)
				callback.onResult(v, adapter.getSelectedPosition(), null);
			dismiss();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // When cancelable, back dismisses and the key is still passed to the superclass; otherwise
	    // every key is consumed here and ignored.
	    if(cancelable){
	    	if (keyCode == KeyEvent.KEYCODE_BACK)
	            dismiss();
	        return super.onKeyDown(keyCode, event);
	    }else{
	        return true;
	    }
	}

}
