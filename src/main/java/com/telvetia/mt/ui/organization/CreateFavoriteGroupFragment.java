/*
 * Lets the user name a new favorite group and send a create request for it. The text watcher keeps
 * a live length counter, and the soft keyboard is requested shortly after the view is built. The
 * confirm button sends a PPFVGP001Requester that carries the handler built in the constructor.
 * CreateGroupHandler then reads inputMethodManager and groupNameEdit from this fragment, which is
 * why those fields are package-private. The order of calls matters: initViews runs in onCreate, so
 * inputMethodManager exists before onCreateView posts the keyboard request and before any reply
 * reaches the handler.
 */
package com.telvetia.mt.ui.organization;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPFVGP001Requester;
import com.wemeets.meettalk.yura.R;

/**
 * Description: 즐겨찾기 그룹 생성 fragment
 */
public class CreateFavoriteGroupFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-visible so CreateGroupHandler can use the same log tag.
     */
    static final String TAG = CreateFavoriteGroupFragment.class.getSimpleName();

    /**
     * Read by CreateGroupHandler to get the window token when it hides the keyboard.
     */
    EditText groupNameEdit;
    private TextView byteCountView;

    /**
     * Set in initViews from onCreate, so it is non-null by the time onCreateView or the handler
     * uses it.
     */
    InputMethodManager inputMethodManager;

    public CreateFavoriteGroupFragment() {
        super();
        // The handler exists before any request is sent, because onClick passes it to the
        // requester.
        this.handler = new CreateGroupHandler(CreateFavoriteGroupFragment.this);
    }

    @Override
    protected void initViews() {
        // Depends on the BaseFragment context field already being set when onCreate calls this
        // method.
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_create_group_fragment, container, false);

        TextView title = (TextView) view.findViewById(R.id.title_name);
        title.setText(R.string.favorit_group_name_create_title);

        view.findViewById(R.id.back_btn).setOnClickListener(this);

        groupNameEdit = (EditText) view.findViewById(R.id.group_name);
        groupNameEdit.addTextChangedListener(textWatcher);
        byteCountView = (TextView) view.findViewById(R.id.group_name_byte);
        // The counter starts at 0 here because the text watcher runs only when the text changes.
        byteCountView.setText(String.format(context.getString(R.string.talk_room_name_modify_byte), 0));
        view.findViewById(R.id.delete_Btn).setOnClickListener(this);

        view.findViewById(R.id.confirm_btn).setOnClickListener(this);
        view.findViewById(R.id.back_btn).setOnClickListener(this);

        // The keyboard request is posted with a 100 ms delay so that it runs after this view has
        // been returned and attached, not while the layout is being inflated.
        groupNameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(groupNameEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog that a confirm left open, so it does not outlive the fragment.
        dialogManager.dismissLoading();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_Btn) {
            // 이름삭제
            groupNameEdit.setText("");
        }
        else if (v.getId() == R.id.confirm_btn) {
            // 설정
            String title = groupNameEdit.getText().toString();
            // When the title is empty, nothing is sent and the keyboard stays open.
            if (StringUtils2.isEmpty(title)) return;

            inputMethodManager.hideSoftInputFromWindow(groupNameEdit.getWindowToken(), 0);

            // The loading dialog stays up until onDestroy dismisses it. This happens after the
            // handler finishes the activity on success.
            dialogManager.showLoading();

            int requestID = -1;
            TALKTasRequester requester = new PPFVGP001Requester(context, requestID, title, null, handler);
            // The request is built with makeTasRequest before sendRequest dispatches it. The reply
            // comes back through the handler passed above.
            requester.makeTasRequest();
            sendRequest(requester);
        }
        else if (v.getId() == R.id.back_btn) {
            inputMethodManager.hideSoftInputFromWindow(groupNameEdit.getWindowToken(), 0);
            // Closes the screen without sending anything.
            getActivity().finish();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String input = s.toString();
            // Shows input.length(), which counts UTF-16 chars. For example, typing "Team" shows 4.
            byteCountView.setText(String.format(context.getString(R.string.talk_room_name_modify_byte), input.length()));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
