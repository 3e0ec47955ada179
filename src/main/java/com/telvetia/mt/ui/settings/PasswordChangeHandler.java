/*
 * Handles the results of the verify and change requests sent by PasswordChangeFragment and updates
 * that fragment's UI. Each message first dismisses the loading dialog; code 4117 carries the
 * verify result and 4118 the change result. A non-null object that is not the expected requester
 * is read as an ErrorResult and its message shown. Otherwise, success either moves the fragment to
 * the new-password step or shows a success message. Status 4 shows a specific failure whose
 * dismissal resets the input, and any other failure shows the requester's error message.
 */
package com.telvetia.mt.ui.settings;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.protocol.comm.CMCHGPW00Requester;
import com.telvetia.mt.protocol.comm.CMCHKPW00Requester;
import com.wemeets.meettalk.yura.R;

/**
 * 패스워드 변경시 현재 패스워드 확인 및 패스워드 변경 핸들러
 */
class PasswordChangeHandler extends BaseFragment.MessageHandler {

  final PasswordChangeFragment fragment;

  PasswordChangeHandler(PasswordChangeFragment fragment) {
    // MessageHandler is an inner class of BaseFragment, so the fragment is passed as its enclosing
    // instance.
    fragment.super();
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);

    fragment.dialogManager.dismissLoading();

    switch (msg.what) {
      case 4117: // 현재 비밀번호 확인 응답
        //응답 받는 메시지 처리
        if (!(msg.obj instanceof CMCHKPW00Requester)) {
          Logger.error(PasswordChangeFragment.TAG, "....userInfo requester is error!!!");
          // A null object is only logged; a non-null one is cast to ErrorResult and its message
          // shown.
          if (null != msg.obj) {
             ErrorResult errorResult = (ErrorResult) msg.obj;
             Logger.error(PasswordChangeFragment.TAG, errorResult.getErrorMsg());
             fragment.dialogManager.showMessageWithDismissListener(errorResult.getErrorMsg(), fragment.context.getResources().getString(R.string.confirm), fragment.dismissListener);
          }
          
      } else {
          CMCHKPW00Requester requester = (CMCHKPW00Requester) msg.obj;
         if (requester.isSuccess()) {
            // 패스워드 등록 화면 정상 전환 처리
            fragment.reinputMode = true;
            fragment.resetInputState();
           
          } else {
             // On status 4, reinputMode is still false when the dialog is dismissed, so the reset
             // returns to an empty current-password field.
             if (requester.getStatus() == 4) {
              // 확인 실패 메세지 표시
              fragment.dialogManager.showMessageWithDismissListener(fragment.context.getResources().getString(R.string.login_password_change_response_confirm_fail),
            		  fragment.context.getResources().getString(R.string.confirm), new ConfirmFailDismissListener(this));
            } else {
              // 나머지 에러 메세지 표시
              fragment.dialogManager.showMessageWithDismissListener(requester.getErrorMsg(), fragment.context.getResources().getString(R.string.confirm), fragment.dismissListener);
            }
          }
        }
        break;
      case 4118: // 비밀번호 변경 응답

        if (!(msg.obj instanceof CMCHGPW00Requester)) {
           if (null != msg.obj) {
             ErrorResult errorResult = (ErrorResult) msg.obj;
             Logger.error(PasswordChangeFragment.TAG, errorResult.getErrorMsg());
             fragment.dialogManager.showMessageWithDismissListener(errorResult.getErrorMsg(), fragment.context.getResources().getString(R.string.confirm), fragment.dismissListener);
         }
           break;
       }
       
        CMCHGPW00Requester requester = (CMCHGPW00Requester) msg.obj;   
        if (requester.isSuccess()) {
          // 성공 메세지 표시
          fragment.dialogManager.showMessageWithDismissListener(fragment.context.getResources().getString(R.string.login_password_change_response_success),
        		  fragment.context.getResources().getString(R.string.confirm), fragment.dismissListener);
       
        } else {
          // On status 4 the reset runs in reinput mode, clearing both new-password fields for
          // another try.
          if (requester.getStatus() == 4) {
            // 실패 메세지 표시
        	  fragment.dialogManager.showMessageWithDismissListener(fragment.context.getResources().getString(R.string.login_password_change_response_change_fail),
        			  fragment.context.getResources().getString(R.string.confirm), new ChangeFailDismissListener(this));
         
          } else {
            // 나머지 에러 메세지 표시
        	  fragment.dialogManager.showMessageWithDismissListener(requester.getErrorMsg(),  fragment.context.getResources().getString(R.string.confirm), fragment.dismissListener);
          }
        }
        break;
    }
  }
}
