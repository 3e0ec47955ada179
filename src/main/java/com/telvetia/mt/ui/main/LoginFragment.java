/*
 * Drives the login screen: it checks the typed ID and password, sends a login request, and on
 * success fetches the user's profile, stores it and opens the intro screen. Button clicks and the
 * Enter key both go through attemptLogin, which uses loginInProgress to block duplicate submits.
 * Replies from the network requesters arrive as messages on LoginHandler, keyed by msg.what. A
 * successful login reply triggers requestUserInfo, and only the profile reply clears
 * loginInProgress on that path. initLoginState runs in onCreate and must come before any handler
 * message, because the reply handling uses inputMethodManager.
 */
package com.telvetia.mt.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.preferences.AppSetup;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.comm.CMLOGIN01Requester;
import com.telvetia.mt.protocol.comm.GETCONFIGRequester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.wemeets.meettalk.yura.R;

@SuppressLint("HandlerLeak")
public class LoginFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
	/**
	 * Request code checked in onActivityResult for the server-selection result.
	 */
	private static final int REQUEST_CODE_SELECT_SERVER = 1212;
	static final String LOG_TAG = LoginActivity.class.getSimpleName();
	EditText idInput;
	private ImageButton idClearButton;
	EditText passwordInput;
	private ImageButton passwordClearButton;
	private EditText serverAddressInput;

	private CheckBox saveIdCheckBox;
	private TextView saveIdText;
	private Button loginButton;

	/**
	 * 고객센터 레이아웃
	 */
	private LinearLayout helpdeskInfoLayout;

	/**
	 * Set in initLoginState during onCreate; later used to force the soft keyboard open or closed
	 * after each failed attempt.
	 */
	InputMethodManager inputMethodManager = null;

	/**
	 * 로그인 요청 진행 중 여부
	 */
	boolean loginInProgress = false;

	/**
	 * The handler is created once per fragment and passed to every requester, so all replies come
	 * back to LoginHandler.
	 */
	public LoginFragment() {
		super();
		handler = new LoginHandler(this);
	}

	/**
	 * Returns defaultString for both null and "" input, because TextUtils.isEmpty treats them
	 * alike.
	 */
	private String defaultIfEmpty(String value, String defaultString) {
		return TextUtils.isEmpty(value) ? defaultString : value;
	}

	/*
	 * ID, Password 를 체크하여 모두 입력한 경우만 정상
	 */
	private boolean attemptLogin() {

		// Sets loginInProgress before validation; every early validation return clears it again,
		// while a sent request leaves it set until LoginHandler sees the reply.
		if (!loginInProgress) {
			loginInProgress = true;

			// Both values are trimmed, so input made only of spaces counts as empty and is
			// rejected below.
			String id = StringUtils2.trimToEmpty(idInput.getText().toString());
			String pw = StringUtils2.trimToEmpty(passwordInput.getText().toString());
			String errorMsg;

			// Check that an id was entered.
			if (StringUtils2.isEmpty(id)) {
				errorMsg = context.getResources().getString(R.string.id_is_null).toString();
				errorMsg = context.getResources().getString(R.string.id_id_is_null).toString();
				dialogManager.showMessage(errorMsg, context.getResources().getString(R.string.confirm));
				idInput.requestFocus();
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
				loginInProgress = false;
				return false;
			} else if (StringUtils2.isEmpty(pw)) {
				dialogManager.showMessage(context.getResources().getString(R.string.passwd_is_null), context.getResources().getString(R.string.confirm));
				passwordInput.requestFocus();
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
				loginInProgress = false;
				return false;
			} else {
				// The ID is saved to the session only when the box is checked; when it is
				// unchecked, only the flag is cleared and any earlier saved ID is left in place.
				if (saveIdCheckBox.isChecked()) {
					userSession.setAuthId(id);
					userSession.setLoginIdSaved(true);
				} else {
					userSession.setLoginIdSaved(false);
				}

				requestLogin(id, pw);
			}
		} else {
			Toast.makeText(context, R.string.authentication_processing, Toast.LENGTH_SHORT).show();
			Logger.warn(LOG_TAG, "Already press the button. Wait a minite");

			// A repeat press while a request is pending only shows a toast and returns false, so
			// onKey treats it as handled.
			return false;
		}

		return true;
	}

	/**
	 * The CMLOGIN01Requester reply arrives on the handler under case 4097; GETCONFIG results also
	 * call this method again with the ID and password they carry.
	 */
	final void requestLogin(String id, String pw) {
		COMMTasRequester requester = new CMLOGIN01Requester(context, id, pw, handler);
		requester.makeTasRequest();
		sendRequest(requester);
	}

	/**
	 * Relies on myUserId having been filled from the session in the login-reply handling; the
	 * reply comes back under case 12291.
	 */
	final void requestUserInfo() {
		TALKTasRequester requester = new PPADDR002Requester(context, myUserId, handler);
		requester.makeTasRequest();
		sendRequest(requester);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_SELECT_SERVER) {
			if (resultCode == Activity.RESULT_OK) {
				serverAddressInput.setText(ServerConfig.getTalkHost());
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Views are told apart by resource ID, so one listener serves the login button, both clear
		// buttons, the save-ID box and the helpdesk links.
		if (view.getId() == com.wemeets.meettalk.yura.R.id.login_btn) {
			if (!attemptLogin()) {
				return;
			}
		} else if (view.getId() == com.wemeets.meettalk.yura.R.id.id_clearall) {
			idInput.setText("");
		} else if (view.getId() == com.wemeets.meettalk.yura.R.id.passwd_clearall) {
			passwordInput.setText("");
		} else if (view.getId() == com.wemeets.meettalk.yura.R.id.checkBox) {
			saveIdCheckBox.setChecked(saveIdCheckBox.isChecked());

			// The label colour follows the box state: main colour when checked, grey when not.
			if (saveIdCheckBox.isChecked()) {
				saveIdText.setTextColor(ContextCompat.getColor(context, R.color.meettalk_main_color));
			} else {
				saveIdText.setTextColor(ContextCompat.getColor(context, R.color.RGB_FFB1B3B5));
			}
		} else if (view.getId() == com.wemeets.meettalk.yura.R.id.infodesk_telephone) {
			// ACTION_CALL dials the number shown in the tapped view; any exception, such as no
			// dialer or a missing permission, is ignored.
			try {
				Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ((TextView) view.findViewById(R.id.infodesk_telephone)).getText()));
				startActivity(dialIntent);
			} catch (Exception e) {
				// 전화 앱을 실행할 수 없는 경우 무시
			}
		} else if (view.getId() == com.wemeets.meettalk.yura.R.id.infodesk_email) {
			try {
				// ACTION_SENDTO with a mailto: URI opens a mail app addressed to the shown email
				// text.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ((TextView) view.findViewById(R.id.infodesk_email)).getText()));
				startActivity(emailIntent);
			} catch (Exception e) {
				// 메일 앱을 실행할 수 없는 경우 무시
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLoginState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fragment_kolon, container, false);
		// 키 이벤트를 받기 위한 설정
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(this);

		idInput = (EditText) view.findViewById(R.id.id);
		idInput.requestFocus();
		idInput.addTextChangedListener(textWatcher);

		idClearButton = (ImageButton) view.findViewById(R.id.id_clearall);
		idClearButton.setOnClickListener(this);

		passwordInput = (EditText) view.findViewById(R.id.passwd);
		passwordInput.addTextChangedListener(textWatcher);

		passwordClearButton = (ImageButton) view.findViewById(R.id.passwd_clearall);
		passwordClearButton.setOnClickListener(this);

		saveIdCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
		saveIdCheckBox.setOnClickListener(this);
		saveIdText = (TextView) view.findViewById(R.id.id_save_info_text);

		loginButton = (Button) view.findViewById(com.wemeets.meettalk.yura.R.id.login_btn);
		loginButton.setOnClickListener(this);

		// A saved ID from an earlier session is filled in and the box is shown as checked with the
		// highlight colour.
		if (userSession.isLoginIdSaved()) {
			saveIdCheckBox.setChecked(true);
			saveIdText.setTextColor(ContextCompat.getColor(context, R.color.meettalk_main_color));

			String id = userSession.getAuthId();

			idInput.setText(id);
		}

		// 인포데스크 레이아웃 설정
		helpdeskInfoLayout = (LinearLayout) view.findViewById(R.id.helpdesk_info_layout);

		// Forces the helpdesk block to 210 by 65 dp, converted to pixels for the current screen
		// density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppInfo.dpToPx(context, 210), AppInfo.dpToPx(context, 65));

		helpdeskInfoLayout.setLayoutParams(params);

		((TextView) view.findViewById(R.id.info)).setText(context.getResources().getString(R.string.login_input_id_info));

		idInput.setHint(context.getResources().getString(R.string.id_id_comment));

		((LinearLayout) view.findViewById(R.id.id_save_layout)).setVisibility(View.GONE);

		((LinearLayout) view.findViewById(R.id.infodesk_telephone_layout)).setVisibility(View.GONE);
		((LinearLayout) view.findViewById(R.id.infodesk_email_layout)).setVisibility(View.VISIBLE);

		((TextView) view.findViewById(R.id.infodesk_intro)).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.email_title)).setVisibility(View.GONE);

		((TextView) view.findViewById(R.id.infodesk_email)).setPadding(0, 0, 0, 0);

		// Underlines the email through both an HTML <u> tag and the paint flag so it reads as a
		// link.
		String text = "<u>" + context.getResources().getString(R.string.infodesk_email) + "</u>";

		((TextView) view.findViewById(R.id.infodesk_email)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		((TextView) view.findViewById(R.id.infodesk_email)).setText(Html.fromHtml(text));

		((TextView) view.findViewById(R.id.infodesk_email)).setOnClickListener(this);

		view.findViewById(R.id.passwordinputlayout).setBackground(null);

		// The server address row is hidden, so users cannot change the server from this screen.
		view.findViewById(R.id.serverInfoLayout).setVisibility(View.GONE);

		return view;
	}

	/**
	 * EditText 입력 값확인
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
			if (idInput.getText().length() > 0) {
				idClearButton.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the button's space, so the field does not shift
				// in width.
				idClearButton.setVisibility(View.INVISIBLE);
			}

			if (passwordInput.getText().length() > 0) {
				passwordClearButton.setVisibility(View.VISIBLE);
			} else {
				passwordClearButton.setVisibility(View.INVISIBLE);
			}
		}
	};

	/*
	 * 키보드의 엔터 입력 시 로그인 처리
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acts only on key-up, so one press of Enter triggers at most one attempt.
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
			// Returns true to consume the event when the attempt was refused; false lets the event
			// continue after a request was sent.
			if (!attemptLogin()) {
				return true;
			}
			return false;
		}

		return false;
	}

	/**
	 * Converts network replies into UI changes; it holds the fragment explicitly and reads its
	 * fields directly.
	 */
	class LoginHandler extends MessageHandler {
		final LoginFragment fragment;

		LoginHandler(LoginFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies that arrive after the fragment is detached are dropped, because touching
			// views or resources then would fail.
			if (!fragment.isAdded())
				return;
			CMLOGIN01Requester resLogin;
			PPADDR002Requester resInfo;
			switch (msg.what) {
			// Codes -9997 and -1 reset the in-progress flag and put focus and the keyboard back on
			// the ID field so the user can retry.
			case -9997:
			case -1:
				fragment.loginInProgress = false;
				fragment.idInput.requestFocus();
				fragment.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
				break;

			case 12450: // 설정 조회 결과
				GETCONFIGRequester getconfigReq = (GETCONFIGRequester) msg.obj;
				// A successful config lookup goes straight on to a login with the ID and password
				// it holds; a failure asks for the server address.
				if (getconfigReq.isSuccess()) {
					fragment.requestLogin(getconfigReq.id, getconfigReq.pw);
				} else {
					fragment.loginInProgress = false;

					fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.server_plz_input_ip), fragment.context.getResources().getString(
							R.string.confirm));
				}
				break;

			case 12291: // 사용자 정보 조회 결과
				// Cleared on arrival whatever the outcome, which ends the progress state started
				// in attemptLogin.
				fragment.loginInProgress = false;
				if (msg.obj instanceof PPADDR002Requester) {
					resInfo = (PPADDR002Requester) msg.obj;
					if (resInfo.isSuccess()) {
						// Only the first profile in the returned list is stored as the member
						// record; a database error is logged and the flow still goes on.
						UserProfile user = resInfo.getAddressList().get(0);

						try {
							TalkDAOFactory.addMemberInfo(fragment.context, user);
						} catch (DbException e) {
							if (Logger.isDebug()) {
								e.printStackTrace();
							} else {
								Logger.debug(LOG_TAG, e.getMessage());
							}
						}

						Intent intent = new Intent(fragment.context, IntroActivity.class);
						// CLEAR_TOP with SINGLE_TOP reuses an intro screen already in the stack,
						// and the extra tells it that login finished; this activity then closes.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("LOGIN_REQUEST_COMPLETED", true);

						fragment.startActivity(intent);

						getActivity().finish();
					} else {
						// Auth is revoked when the profile lookup fails, and the dialog closes
						// through the fragment's dismissListener.
						fragment.userSession.setAppAuth(false);

						fragment.dialogManager.showMessageWithListener(fragment.context.getResources().getString(R.string.error_userinfo_null),
								fragment.context.getResources().getString(R.string.confirm), fragment.dismissListener);
					}
				} else {
					Logger.debug(LOG_TAG, "....userInfo requester is error!!!");
					if (msg.obj != null) {
						// When obj is not the requester it is treated as an ErrorResult, and its
						// message is only logged.
						ErrorResult result = (ErrorResult) msg.obj;
						Logger.debug(LOG_TAG, result.getErrorMsg());
					}
				}
				break;

			case 4097: // 로그인 결과
				if (msg.obj instanceof CMLOGIN01Requester) {
					resLogin = (CMLOGIN01Requester) msg.obj;

					// The user ID is read from the session here, so the requester has updated it
					// before this check.
					myUserId = fragment.userSession.getUserIdNfr();

					if (resLogin.isSuccess()) {
						// Success is accepted only when the session has an auth ID, a group code
						// and positive user and device IDs; otherwise the attempt ends quietly
						// with the flag cleared.
						if (!StringUtils2.isEmpty(fragment.userSession.getAuthId()) && !StringUtils2.isEmpty(fragment.userSession.getGroupCode())
								&& myUserId > 0 && fragment.userSession.getDeviceIdNfr() > 0) {
							fragment.userSession.setAppAuth(true);

							fragment.userSession.setOrganization("Origanization");

							fragment.requestUserInfo();
						} else {
							fragment.loginInProgress = false;
						}
					} else {
						fragment.loginInProgress = false;

						switch (resLogin.getStatus()) {
						// Status 8, logged in on another device: "yes" leads to
						// OtherTerminalDismissListener, which continues the login, and "no" to
						// ResetFormDismissListener, which clears the form.
						case 8: // 다른 단말에서 로그인 중
							// UI 초기화.
							fragment.inputMethodManager.hideSoftInputFromWindow(fragment.passwordInput.getWindowToken(), 0);

							fragment.dialogManager.showConfirmWithTitleAndButtons(fragment.context.getResources().getString(R.string.login_use_other_terminal_title_error), fragment.context
									.getResources().getString(R.string.login_use_other_terminal_error), new OtherTerminalDismissListener(), fragment.context.getResources()
									.getString(R.string.yes), new ResetFormDismissListener(), fragment.context.getResources().getString(R.string.no));
							// These early returns skip the error-message log line at the end of
							// the case.
							return;

						case 2: // 로그인 권한 제한
						case 7:
							// UI 초기화.
							fragment.inputMethodManager.hideSoftInputFromWindow(fragment.passwordInput.getWindowToken(), 0);

							fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.login_authority_error), fragment.context.getResources().getString(
									R.string.confirm));
							return;

						case 4: // 로그인 실패 (실패 횟수 처리)
						case 6:
							// For statuses 4 and 6, the reply's failure count picks the message:
							// zero or less gives the plain failure text, 1 to 4 gives a count
							// message, and a higher count that has reached the limit gives the
							// lock-out message.
							if (resLogin.getResFailCnt() <= 0) {
								fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.login_id_saas_fail),
										fragment.context.getResources().getString(R.string.confirm));
								fragment.idInput.setText("");
								fragment.passwordInput.setText("");
								fragment.idInput.requestFocus();
								fragment.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
							} else if (resLogin.getResFailCnt() > 0 && resLogin.getResFailCnt() <= 4) {
								// The first formatted string is replaced by the second; both are
								// filled with the limit and the current count as strings.
								String message = String.format(fragment.context.getResources().getString(R.string.login_fail_count), "" + (resLogin.getFailCheckCnt()), ""
										+ (int) (resLogin.getResFailCnt()));

								message = String.format(fragment.context.getResources().getString(R.string.login_id_saas_fail_count), "" + (resLogin.getFailCheckCnt()), ""
										+ (int) (resLogin.getResFailCnt()));

								fragment.dialogManager.showMessage(message, fragment.context.getResources().getString(R.string.confirm));
								fragment.idInput.setText("");
								fragment.passwordInput.setText("");
								fragment.idInput.requestFocus();
								fragment.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
							} else if (resLogin.getResFailCnt() >= resLogin.getFailCheckCnt()) {
								// UI 초기화.
								fragment.idInput.setText("");
								fragment.passwordInput.setText("");
								fragment.inputMethodManager.hideSoftInputFromWindow(fragment.passwordInput.getWindowToken(), 0);

								resLogin.getLockTime();

								// Lock time is split into hours and minutes, for example 90 gives
								// 1 hour and 30 minutes.
								int tempHour = resLogin.getLockTime() / 60;
								int tempMinute = resLogin.getLockTime() % 60;

								String message = String.format(fragment.context.getResources().getString(R.string.login_max_fail), "" + (resLogin.getFailCheckCnt()));

								message = message + "\n" + fragment.context.getResources().getString(R.string.login_max_fail_time, tempHour, tempMinute);

								fragment.dialogManager.showMessageWithListener(message, fragment.context.getResources().getString(R.string.confirm),
										null);
								return;
							}
							break;

						// Status 1 is a plain failure: the message is shown and both fields are
						// cleared for a new attempt.
						case 1: // 로그인 실패
							fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.login_id_saas_fail),
									fragment.context.getResources().getString(R.string.confirm));
							fragment.idInput.setText("");
							fragment.passwordInput.setText("");
							fragment.idInput.requestFocus();
							fragment.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
							break;
						}
					}

					Logger.debug(LOG_TAG, "HandlerConst.Protocol.AUTH_RESULT_ID : " + resLogin.getErrorMsg());
				} else {
					fragment.loginInProgress = false;
					Logger.debug(LOG_TAG, "....login requter is error!!!");
					if (msg.obj != null) {
						ErrorResult result = (ErrorResult) msg.obj;
						Logger.debug(LOG_TAG, "Error : " + result.getErrorMsg());
					}
				}
				break;
			}
		}

		/**
		 * Runs when the other-device dialog closes, and asks for the profile only if the same
		 * session checks as a normal success pass.
		 */
		class OtherTerminalDismissListener implements DialogInterface.OnDismissListener {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (StringUtils2.isEmpty(fragment.userSession.getAuthId()) || StringUtils2.isEmpty(fragment.userSession.getGroupCode()) || myUserId <= 0
						|| fragment.userSession.getDeviceIdNfr() <= 0) {
					// do noghing!!
				} else {
					fragment.userSession.setAppAuth(true);

					fragment.requestUserInfo();
				}
			}
		}

		/**
		 * Clears both fields and reopens the keyboard on the ID field so the user can type new
		 * credentials.
		 */
		class ResetFormDismissListener implements DialogInterface.OnDismissListener {

			@Override
			public void onDismiss(DialogInterface dialog) {
				fragment.idInput.setText("");
				fragment.passwordInput.setText("");
				fragment.idInput.requestFocus();
				fragment.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
			}
		}
	}

	/**
	 * Called from onCreate, before any view exists, so the flag and input manager are ready before
	 * the first click or reply.
	 */
	protected void initLoginState() {
		loginInProgress = false;

		inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

		String deviceUuid = userSession.getUuid();
		Logger.debug(LOG_TAG, "Device UUID ==> " + deviceUuid);

		// App setup is initialised only when the session has no device UUID yet.
		if (StringUtils2.isEmpty(deviceUuid)) {
			AppSetup.initialize(context);
		}
	}
}
