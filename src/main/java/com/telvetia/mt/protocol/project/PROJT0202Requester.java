/*
 * Sends the request that edits an existing project review, identified by its evaluation id, and
 * reports the result to a Handler. makeBody turns the stored id and new text into the IN_JSON
 * string. onReceive decides success or an error message, then passes the requester to the caller's
 * handler as the message object.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 프로젝트 후기 수정 요청 클래스<br>
 * ==========================================<br>
 * IN_JSON{evaluateId, content}
 * ==========================================<br>
 *
 */
public class PROJT0202Requester extends TALKTasRequester {

   private static final String TAG = PROJT0202Requester.class.getSimpleName();
   private int evaluateId = 0;
   private String content = "";
   
   /**
    * PROJT0202Requester 생성자
    * @param context Acivity context
    * @param evaluateId 프로젝트 후기 아이디
    * @param content 내용
    * @param caller 결과전달을 위한 Handler
    */
   public PROJT0202Requester(Context context, int evaluateId, String content, Handler caller) {
      super(context, caller);
      // The operation name sent to the server; no other method here sets it, so it must be
      // assigned in the constructor.
      this.mMessageId = "PROJT0202";
      this.evaluateId = evaluateId;
      this.content = content;
   }

   @Override
   protected TasBean makeBody() {
      TasBean body = new TasBean();

      Map<String, Object> params = new HashMap<String, Object>();
      params.put("evaluateId", evaluateId);
      params.put("content", content);

      // For evaluateId 31 and content "Edited" the body value is
      // {"evaluateId":31,"content":"Edited"} (HashMap order); Gson omits content entirely when it
      // is null.
      String json = new Gson().toJson(params);
      body.setValue("IN_JSON", json);

      return body;
   }

   @Override
   public void onReceive(TasResponse response) {
      // Runs first, so the success flag, error message and status checked below already reflect
      // this response.
      super.onReceive(response);
	  if( isSuccess() ) {
	     try {
	     	Logger.d(TAG,"isSuccess");
	     } catch (Exception e) {
	        this.mErrorMsg = mContext.getResources().getString( R.string.project_error_PROJT0202 );
	        this.mIsSuccess = false;
	        if(Logger.isDebug()) {
	           e.printStackTrace();
	        } else {
	           Logger.e(TAG, e.getMessage());
	        }
	      }
	   } else {
	      // Keeps a failure message that is already present and falls back to the localized
	      // edit-review error only when it is empty.
	      if( StringUtils2.isEmpty( this.mErrorMsg ) ) {
	         this.mErrorMsg = mContext.getResources().getString( R.string.project_error_PROJT0202 );
	      }
	         
	      Logger.e(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
	   } // eof if( isSuccess() ) {
	      
	   if( this.mResultHandler != null ) {
	      // what 16898 distinguishes this reply from the other project requests; the message goes
	      // out whether or not the request succeeded.
	      this.mResultHandler.sendMessage(this.mResultHandler.obtainMessage(16898, this));
	   } else {
	   // With no handler the caller never hears of the result; only a log line is written.
	   Logger.e(TAG, "mResultHandler is NULL");
	   }
	}
	
}
