/*
 * Drives a two-step password change screen. In the first step a single field takes the current
 * password, and submitting stores it and sends a verify request that carries the handler built in
 * the constructor. When that handler reports success, it sets reinputMode and calls
 * resetInputState, which shows a second field so the new password is entered twice; submitting
 * then validates locally and sends a change request. One text watcher keeps the complete button's
 * enabled state in step with both fields and the mode. initViews must run in onCreate before
 * onCreateView, because view setup already toggles the keyboard through the input method manager.
 */
package com.telvetia.mt.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.comm.CMCHGPW00Requester;
import com.telvetia.mt.protocol.comm.CMCHKPW00Requester;
import com.wemeets.meettalk.yura.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordChangeFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

  /**
   * Gates the complete button only in reinput mode; the regex in validateNewPassword repeats this
   * minimum and adds a maximum of 16.
   */
  private static final int MIN_PASSWORD_LENGTH = 8; //비밀번호 최소글자수

  static final String TAG = PasswordChangeFragment.class.getSimpleName();

  private View rootView;
  private TextView titleText;
  private Button completeButton;
  private ImageButton clearPassword1Button;
  private ImageButton clearPassword2Button;
  private TextView infoText;
  private EditText password1Input;
  private LinearLayout password2Layout;
  private EditText password2Input;
  /**
   * False for the verify-current-password step and true for the enter-new-password-twice step;
   * PasswordChangeHandler sets it on a successful verify, and onCreateView clears it.
   */
  boolean reinputMode = false;
  private InputMethodManager inputMethodManager = null;
  /**
   * Saved on each first-step submit so validateNewPassword can reject a new password equal to it.
   */
  private String currentPassword = ""; //현재 패스워드

 public PasswordChangeFragment() {
    // The handler keeps this fragment so it can switch modes and show dialogs when responses
    // arrive.
    handler = new PasswordChangeHandler(this);
 }

  /**
   *   입력한 새로운 비밀번호의 유효성 검사 <br>[조건. 영문자+숫자 혼합,8~16자,패스워드1/2 일치여부,현재 입력한 패스워드와 다른 패스워드]
   * @return  boolean  검사결과 
   */
  private boolean validateNewPassword() {
	  
    // All three checks run even after one fails, so msg ends up holding the text of the last
    // failing check; for example, a mismatched pair whose first entry equals the current password
    // shows the same-password message.
    boolean isValidate = true;
    String newPassword1 = password1Input.getText().toString();
    String newPassword2 = password2Input.getText().toString();

    String msg = "";
    //비밀번호 유효성 정규식 패턴(영문자+숫자) 혼합,8~16자
    String pwPattern = "^(?=.*[0-9])(?=.*[a-z])(?=[\\S]+$).{8,16}$";
    
    // The lookaheads require at least one digit, at least one lowercase letter and no whitespace
    // anywhere, and .{8,16} bounds the length: "abcd1234" matches, "ABCD1234" fails for lack of a
    // lowercase letter, and "abc12" fails on length.
    Pattern pattern = Pattern.compile(pwPattern);
    Matcher matcher = pattern.matcher(newPassword1);
    
    /*
     * 유효성검사 조건1.영문자+숫자 혼합,8~16자
     */
    if (!matcher.matches()) {

      msg = context.getResources().getString(R.string.login_password_change_reinput_combination_fail).toString();
      isValidate = false;

    }
    /*
     * 유효성검사 조건2.패스워드1/2 일치여부       
     */
    if (!newPassword1.equals(newPassword2)) {
    	msg = context.getResources().getString(R.string.login_password_change_reinput_notequal_fail).toString();
    	 isValidate = false;
    }
    /*
     * 유효성검사 조건3.현재 입력한 패스워드와 다른 패스워드    
     */
    if (newPassword1.equals(currentPassword)) {
      msg = context.getResources().getString(R.string.login_password_change_response_same_fail).toString();
      isValidate = false;
    }

    if (!isValidate) {
      // reinputMode is still true here, so dismissing the dialog clears both new-password fields
      // and refocuses the first one.
      dialogManager.showMessageWithDismissListener(msg, context.getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
          resetInputState();
        }
      });
    }

    return isValidate;
  }
  
  /**
   * 동작버튼(완료) 클릭시  submit
   * @return 항상 false
   */
  private boolean submit() {
	  
    hideKeyboard();
    
    // In the first step the text is remembered as currentPassword before it is sent for
    // verification; in the second step nothing is sent unless validateNewPassword passes, and that
    // method shows its own failure dialog.
    if (!reinputMode) {
      currentPassword = password1Input.getText().toString();
      requestVerifyPassword(currentPassword);
    } else {
      if (validateNewPassword()) {        
        requestChangePassword(password1Input.getText().toString());
      }
    }
    // onKey relies on this constant false: its !submit() term is then true, so a handled Enter is
    // reported as consumed.
    return false;
  }

  /**
   * 키보드 숨기기
   */
  private void hideKeyboard() {
    // inputMethodManager stays null until initViews runs in onCreate, so this method must not be
    // reached before then.
    InputMethodManager imm = inputMethodManager;

    imm.hideSoftInputFromWindow(password1Input.getWindowToken(), 0);
    if (password2Input.isFocused()) {
      imm.hideSoftInputFromWindow(password2Input.getWindowToken(), 0);
    }
  }

  /**
   * 입력했던 데이터 리셋.이전 상태로 복귀
   */
  final void resetInputState() {
	 //입력되어있는 패스워드 내용 삭제처리 
    password1Input.setText("");
    
    //기본상태 패스워드 입력화면
    if (!reinputMode) {
    	// Runs on view creation, after a successful verify and when a failure dialog is dismissed;
    	// it only rewrites the views for the current reinputMode and never changes the mode
    	// itself.
    	titleText.setText(R.string.login_password_change_confirm_title);
        infoText.setText(R.string.login_password_change_confirm_desc);
        password1Input.setHint(R.string.login_password_change_confirm_hint);
        password2Layout.setVisibility(View.GONE);
    } else {
    	//패스워드 재입력화면(패스워드 1/2)
    	titleText.setText(R.string.login_password_change_reinput_title);
        infoText.setText(R.string.login_password_change_reinput_desc);
        password1Input.setHint(R.string.login_password_change_reinput_hint1);
        password2Layout.setVisibility(View.VISIBLE);
        // 비밀번호 2 입력 내용 삭제
        password2Input.setText("");
    }
    
    //버튼 비활성화 'OFF' 처리
    completeButton.setEnabled(false);
    // 비밀번호 1에 포커스 부여 처리
    password1Input.requestFocus();
    // 키보드 토글
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
  }

  /**
   * new password rquest
   *
   * @param newPassword String
   */
  private void requestChangePassword(String newPassword) {
    // PasswordChangeHandler dismisses this loading dialog at the start of the response message.
    dialogManager.showLoading();  
    // The handler's 4118 branch expects a CMCHGPW00Requester as the message object; makeTasRequest
    // is called before the requester is passed to sendRequest.
    COMMTasRequester requester = new CMCHGPW00Requester(context, newPassword, handler);
    requester.makeTasRequest();
    sendRequest(requester);
  }

  /**
   *  verify password request
   *
   * @param password String
   */
  private void requestVerifyPassword(String password) {
    dialogManager.showLoading();
    // The handler's 4117 branch expects a CMCHKPW00Requester as the message object, which is how a
    // verify result reaches it.
    COMMTasRequester requester = new CMCHKPW00Requester(context, password, handler);
    requester.makeTasRequest();
    sendRequest(requester);
  }

  
  /**
   * 클릭동작에 따린 처리 메소드 
   */
  @Override
  public void onClick(View view) {

    // Clicks that arrive while the activity is finishing are ignored.
    if (getActivity().isFinishing()) {
      return;
    }
    //이벤트 요소 아이디
    switch (view.getId()) {
      case R.id.back_btn:
        hideKeyboard();
        getActivity().finish();
        break;
      case R.id.complete_btn:
        submit();
        break;
      case R.id.password_1_clearall:
        // Clearing the text also fires the watcher, and the explicit disable keeps the button off
        // in either mode.
        password1Input.setText("");
        completeButton.setEnabled(false);
        break;
      case R.id.password_2_clearall:
        password2Input.setText("");
        completeButton.setEnabled(false);
        break;
      default:
        break;
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initViews only fetches the input method service here, which has to happen before
    // onCreateView because resetInputState toggles the keyboard through it.
    initViews();
  }
  /**
   * 뷰 생성 및 초기화
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.settings_loginpassword_change_fragment, container, false);

    //뒤로가기 버튼
    rootView.findViewById(R.id.back_btn).setOnClickListener(this);
    //타이틀 부분
    titleText = (TextView) rootView.findViewById(R.id.title_name);
    //완료 버튼
    completeButton = (Button) rootView.findViewById(R.id.complete_btn);
    completeButton.setVisibility(View.VISIBLE); //버튼 표시
    completeButton.setOnClickListener(this);
    infoText = (TextView) rootView.findViewById(R.id.login_change_info); //비밀번호 안내문
    infoText.setText(R.string.login_password_change_confirm_desc);
    password1Input = (EditText) rootView.findViewById(R.id.password_1); //패스워드 입력필드 설정1
    password1Input.addTextChangedListener(textWatcher);
    clearPassword1Button = (ImageButton) rootView.findViewById(R.id.password_1_clearall);//입력한 패스워드 삭제버튼
    clearPassword1Button.setOnClickListener(this);
    
    // IME NEXT moves focus to the second field, and DONE submits only while the complete button is
    // enabled, so the keyboard cannot bypass the watcher's length rules; every action is reported
    // as handled.
    password1Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
          password2Input.requestFocus();
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
          if (completeButton.isEnabled() == false) {
            return true;
          }
          if (!submit()) {
          }
          return true;
        }
        return true;
      }
    });
    password2Layout = (LinearLayout) rootView.findViewById(R.id.password_2_inputlayout);//입력필드2
    password2Input = (EditText) rootView.findViewById(R.id.password_2);
    // This focus does not last, because resetInputState below moves focus to the first field.
    password2Input.requestFocus(); //입력필드2에 포커스/커서 부여
    password2Input.addTextChangedListener(textWatcher);
    clearPassword2Button = (ImageButton) rootView.findViewById(R.id.password_2_clearall);
    clearPassword2Button.setOnClickListener(this);
    
    password2Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          if (completeButton.isEnabled() == false) {
            return true;
          }
          if (!submit()) {

          }
          return true;
        }
        
        return true;
      }
    });
    // Every new view starts at the verify step, whatever mode an earlier view ended in.
    reinputMode = false;
    resetInputState();
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Handles only the release of Enter while the button is enabled; through && short-circuiting,
    // submit runs only when the earlier conditions hold, and its constant false makes the result
    // true.
    return event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER && completeButton.isEnabled() && !submit();
  }

  /**
   * 입렵 데이터 변경시 동작처리 
   */
  private TextWatcher textWatcher = new TextWatcher() {
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    	// Each clear button is shown only while its own field has text; the same watcher serves
    	// both fields, so both are rechecked after any edit.
    	if (password1Input.getText().length() > 0)
            clearPassword1Button.setVisibility(View.VISIBLE);
           else
            clearPassword1Button.setVisibility(View.GONE);
          
           
           if (password2Input.getText().length() > 0)
              clearPassword2Button.setVisibility(View.VISIBLE);
           else
              clearPassword2Button.setVisibility(View.GONE);
           
           
           //기본 패스워드 입력(고정)
        	if (reinputMode == false) {
        		 // In the verify step any non-empty text enables submit; in the reinput step both
        		 // fields need at least MIN_PASSWORD_LENGTH characters, so lengths of 8 and 7
        		 // leave the button disabled.
        		 if (password1Input.getText().length() > 0) {
                     completeButton.setEnabled(true);
                 } else {
                     completeButton.setEnabled(false);
                 }
           //패스워드 재입력(2개)
        	} else {
        		 if (password1Input.getText().length() >= MIN_PASSWORD_LENGTH
                      && password2Input.getText().length() >= MIN_PASSWORD_LENGTH) {
                     completeButton.setEnabled(true);
                 } else {
                     completeButton.setEnabled(false);
                 }
        	}

    }
  };

  @Override
  protected void initViews() {
    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
  }
}
