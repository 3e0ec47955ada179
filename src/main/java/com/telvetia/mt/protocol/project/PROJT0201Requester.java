/*
 * Sends the request that posts a review for a project and reports the result to a Handler. The
 * constructor stores the project id and text. makeBody serializes them into the IN_JSON value of
 * the request body. onReceive settles either success or an error message, then hands the requester
 * itself to the caller's handler.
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
 * 프로젝트 후기 작성  요청 클래스<br>
 * ==========================================<br>
 * IN_JSON{projectId, content}
 * ==========================================<br>
 *
 */
public class PROJT0201Requester extends TALKTasRequester {

   private static final String TAG = PROJT0201Requester.class.getSimpleName();
   private int mProjectId = 0;
   private String mContent = "";


   /**
    * PROJT0201Requester 생성자
    * @param context Activity context
    * @param projectId 프로젝트 아이디
    * @param contents 내용
    * @param caller 결과전달을 위한 Handler
    */
   public PROJT0201Requester(Context context, int projectId, String contents, Handler caller) {
      super(context, caller);
      // Identifies the server operation for this request; nothing else in this class assigns it,
      // so it has to be set here.
      this.mMessageId = "PROJT0201";
      this.mContent = contents;
      this.mProjectId = projectId;
   }

   @Override
   protected TasBean makeBody() {
      TasBean body = new TasBean();

      Map<String, Object> params = new HashMap<String, Object>();
      params.put("projectId", mProjectId);
      params.put("content", mContent);

      // Gson writes the map as one JSON object, e.g. projectId 7 and content "Good" give
      // {"projectId":7,"content":"Good"}, with key order following the HashMap; a null content is
      // left out of the JSON.
      String json = new Gson().toJson(params);
      body.setValue("IN_JSON", json);

      return body;
   }

   @Override
   public void onReceive(TasResponse response) {
      // Called before anything else, so isSuccess(), mErrorMsg and getStatus() below are read only
      // after the superclass has processed the response.
      super.onReceive(response);
      
      if( isSuccess() ) {
         try {
        	 Logger.d(TAG,"isSuccess");
         } catch (Exception e) {
            this.mErrorMsg = mContext.getResources().getString( R.string.project_error_PROJT0201 );
            this.mIsSuccess = false;
            if(Logger.isDebug()) {
               e.printStackTrace();
            } else {
               Logger.e(TAG, e.getMessage());
            }
         }
      } else {
         // A message already set for this failure is kept; only an empty one is replaced by the
         // localized write-review error.
         if( StringUtils2.isEmpty( this.mErrorMsg ) ) {
            this.mErrorMsg = mContext.getResources().getString( R.string.project_error_PROJT0201 );
         }
         
         Logger.e(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
      } // eof if( isSuccess() ) {
      
      if( this.mResultHandler != null ) {
         // Sent on success and failure alike, with what 16897 and this requester as obj, so the
         // receiver must check the requester's success flag to tell them apart.
         this.mResultHandler.sendMessage(this.mResultHandler.obtainMessage(16897, this));
      } else {
         // Without a handler the outcome is only logged and no caller is notified.
         Logger.e(TAG, "mResultHandler is NULL");
      }
   
   }

}
