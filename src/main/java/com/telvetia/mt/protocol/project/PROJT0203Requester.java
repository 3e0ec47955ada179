/*
 * Sends the request that deletes a project review by its evaluation id and reports the outcome to
 * a Handler. The constructor stores the id. makeBody wraps it as the single field of the IN_JSON
 * string. onReceive, once the superclass has processed the reply, either keeps success or fills in
 * an error message. It always ends by posting the requester itself to the caller's handler when
 * one is present.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 프로젝트 후기 삭제 요청 클래스<br>
 * ==========================================<br>
 * IN_JSON{evaluateId}
 * ==========================================<br>
 *
 */
public class PROJT0203Requester extends TALKTasRequester {

   private static final String TAG = PROJT0203Requester.class.getSimpleName();
   private int mEvaluateId = 0;
   
   /**
    * PROJT0203Requester 생성자
    * @param context Acivity context
    * @param evaluateId  프로젝트 후기아이디
    * @param caller      결과전달을 위한 Handler
    */
   public PROJT0203Requester(Context context, int evaluateId, Handler caller) {
      super(context, caller);
      // The server operation this requester invokes; it is only assigned here, before the body is
      // built.
      this.mMessageId = "PROJT0203";
      // Sent as given; 0, the field default, is passed through unchecked.
      this.mEvaluateId = evaluateId;
   }

   @Override
   protected TasBean makeBody() {
      TasBean body = new TasBean();

      Map<String, Object> params = new HashMap<String, Object>();
      // The body holds only this one key, e.g. evaluateId 31 gives IN_JSON {"evaluateId":31}.
      params.put("evaluateId", mEvaluateId);

      String json = new Gson().toJson(params);
      body.setValue("IN_JSON", json);

      return body;
   }

   @Override
   public void onReceive(TasResponse response) {
      // Must come first: isSuccess(), mErrorMsg and getStatus() are all read after the superclass
      // has handled the response.
      super.onReceive(response);
      
      // A deletion reply carries no data to read, so success needs no further parsing here.
      if( isSuccess() ) {
         try {
        	 Logger.d(TAG,"isSuccess");
         } catch (Exception e) {
            this.mErrorMsg = mContext.getResources().getString( R.string.project_error_PROJT0203 );
            this.mIsSuccess = false;
            if(Logger.isDebug()) {
               e.printStackTrace();
            } else {
               Logger.e(TAG, e.getMessage());
            }
         }
      } else {
         // A non-empty message from the failed response is preserved; an empty one becomes the
         // localized delete-review error.
         if( StringUtils2.isEmpty( this.mErrorMsg ) ) {
            this.mErrorMsg = mContext.getResources().getString( R.string.project_error_PROJT0203 );
         }
         
         // Logs the response status so a failed deletion can be traced even though the user sees
         // only mErrorMsg.
         Logger.e(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
      } // eof if( isSuccess() ) {
      
      if( this.mResultHandler != null ) {
         // Posted with what 16899 and this requester as obj for both outcomes; the receiver reads
         // the requester's success flag and error message to decide what to show.
         this.mResultHandler.sendMessage(this.mResultHandler.obtainMessage(16899, this));
      } else {
         // When no handler exists the result goes only to the log.
         Logger.e(TAG, "mResultHandler is NULL");
      }
   
   }

   
   /**
    * 프로젝트 목록을 담는 응답 클래스
    */
   @SuppressWarnings("unused")
   private class ContainerAddrelist {
      private listData[] newList;
      
      private listData[] ingList;
      
      private listData[] endList;
   }
   
   /**
    * listData 클래스
    */
   @SuppressWarnings("unused")
   private class listData {
      @SerializedName("projectId") public int projectId;
      @SerializedName("title")	   public String title;
      @SerializedName("badgeCnt") public int badgeCnt;
      @SerializedName("lastPosition") public String lastPosition;
      @SerializedName("creatorUserId") public int creatorUserId;
      @SerializedName("creatorName") public String creatorName;
      @SerializedName("creatorPosition") public String creatorPosition;
      @SerializedName("creatorPictureUrl") public String creatorPictureUrl;
      @SerializedName("summary") public String summary;
      @SerializedName("memberCnt") public int memberCnt;
      @SerializedName("regDate") public String regDate;
      @SerializedName("lastDate") public String lastDate;
      @SerializedName("pinDate") public String pinDate;
      @SerializedName("pinYn") public String pinYn;
      @SerializedName("status") public int status;
      @SerializedName("lastName")	public String lastName;
      @SerializedName("lastContent") public String lastContent;
      @SerializedName("newYn") public String newYn;
      @SerializedName("projectColor") public String projectColor;
   }
}
