/*
 * Fetches the reviews of one project and whether the current user has already written one, then
 * exposes them to the caller. makeBody sends the project id in IN_JSON. onReceive parses the
 * OUT_JSON string into the private response classes, sets isWrite and copies each entry into a
 * ProjectReviewItem. After the handler is notified, the caller reads the results through
 * getReviewIsWrite, getReviewListCount and getReviewListItem.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.dto.project.ProjectReviewItem;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 프로젝트의 전체 평가 목록을 요청하는 클래스
 * ==========================================<br>
 * IN_JSON{projectId}
 * ==========================================<br>
 * OUT_JSON{isWrite, list: [{evaluateId, projectId, content, creatorUserId, creatorName, creatorPictureUrl, creatorPosition, managerDeptName, creatorHostYn, regDate}] }<br>
 * ==========================================<br>
 *
 */
public class PROJT0204Requester extends TALKTasRequester {

   private static final String TAG = PROJT0204Requester.class.getSimpleName();
   
   private int mProjectId = 0;
   /**
    * Filled only by onReceive and never cleared, so a second onReceive on the same instance
    * appends to the first result.
    */
   private ArrayList<ProjectReviewItem> mProjectReviewItems = new ArrayList<ProjectReviewItem>();
   /**
    * Stays false unless a successful response reports isWrite 1.
    */
   private Boolean isWrite = false;
   
   /**
    * PROJT0204Requester 생성자
    * @param context Acivity context
    * @param projectId 프로젝트 아이디
    * @param caller    결과 전달을 위한 Handler
    */
   public PROJT0204Requester(Context context, int projectId, Handler caller) {
      super(context, caller);
      this.mMessageId = "PROJT0204";
      this.mProjectId = projectId;
   }
   
   /**
    * 내 평가 글 작성여부 구해오기
    * @return isWrite (true:작성함, false:작성 안함)
    */
   public Boolean getReviewIsWrite() {
	   return isWrite;
   }
   
   /**
    * 평가 갯수 구해오기
    * @return 평가 목록 갯수
    */                                          
   public int getReviewListCount() {
      // Reports 0 before any response has been received, since the list starts empty.
      if( this.mProjectReviewItems == null ) {
         return 0;
      }
      return this.mProjectReviewItems.size();
   }
   
   /**
    * 평가 객체 구해오기
    * @param index 칼럼 index
    * @return Review List Item 클래스
    */
   public ProjectReviewItem getReviewListItem(int index) {
      int itemCnt = this.mProjectReviewItems.size();
      // Returns null for an empty list or an index past the end, e.g. with 3 items index 3 gives
      // null; a negative index is not caught here and makes get throw.
      if( (0 == itemCnt) || (itemCnt <= index))
         return null;
      
      return this.mProjectReviewItems.get(index);
   }

   @Override
   protected TasBean makeBody() {
      TasBean body = new TasBean();

      Map<String, Object> params = new HashMap<String, Object>();
      params.put("projectId", this.mProjectId);

      // A project id of 12 yields IN_JSON {"projectId":12}.
      String json = new Gson().toJson(params);
      body.setValue("IN_JSON", json);

      return body;
   }

   @Override
   public void onReceive(TasResponse response) {
      // Called first so that isSuccess() and the error state reflect this response before parsing
      // starts.
      super.onReceive(response);
      
      if( isSuccess() ) {
         try {
        	 Logger.d(TAG,"isSuccess");

        	 // Gson fills the private classes from the OUT_JSON string; keys missing from it leave
        	 // int fields at 0 and arrays null. If OUT_JSON itself is absent, fromJson returns
        	 // null and the next line throws into the catch below.
        	 ContainerAddrelist rtnClass = new Gson().fromJson( response.getBody().getValue("OUT_JSON", String.class),
                  ContainerAddrelist.class );
        	//후기글 작성여부(1:있음)
        	if(rtnClass.isWrite==1) {
        		isWrite = true;
        	} else {
        		isWrite = false;
        	}
            
            //평가 목록 가져오기
        	Logger.d(TAG,"Review List:"+rtnClass.list.length);
            // An empty array adds nothing; a missing list throws on length and ends in the catch,
            // so the request is then reported as failed.
            if( rtnClass.list.length > 0 ) {
               for( int i = 0; i<rtnClass.list.length; i++ ) {
                  listData data = rtnClass.list[i];
                  
                  ProjectReviewItem item = new ProjectReviewItem();
                  // Fields are copied one at a time, so a key added to listData reaches
                  // ProjectReviewItem only if it is also copied here.
                  item.evaluateId = data.evaluateId;
                  item.content = data.content;
                  item.creatorHostYn = data.creatorHostYn;
                  item.creatorPictureUrl = data.creatorPictureUrl;
                  item.managerDeptName = data.managerDeptName;
                  item.creatorUserId = data.creatorUserId;
                  item.creatorName = data.creatorName;
                  item.creatorPosition = data.creatorPosition;
                  item.regDate = data.regDate;
                  item.projectId = data.projectId;
                  
                  // If a later entry throws, for example a null element in the array, items
                  // already added stay in the list even though the request is marked failed.
                  this.mProjectReviewItems.add(item);
               }
            }

         } catch (Exception e) {
            // Any exception while parsing turns a server success into a failure with the localized
            // review-list error.
            this.mErrorMsg = mContext.getResources().getString( R.string.project_error_PROJT0204 );
            this.mIsSuccess = false;
            if(Logger.isDebug()) {
               e.printStackTrace();
            } else {
               Logger.e(TAG, e.getMessage());
            }
         }
      } else {
         // An error message already set by the failed response is kept; only an empty one gets the
         // default.
         if( StringUtils2.isEmpty( this.mErrorMsg ) ) {
            this.mErrorMsg = mContext.getResources().getString( R.string.project_error_PROJT0204 );
         }
         
         Logger.e(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
      } // eof if( isSuccess() ) {
      
      if( this.mResultHandler != null ) {
         // Posted with what 16900 for both outcomes, so the receiver checks the requester's
         // success flag before reading the list.
         this.mResultHandler.sendMessage(this.mResultHandler.obtainMessage(16900, this));
      } else {
         Logger.e(TAG, "mResultHandler is NULL");
      }
   
   }

   
   /**
    * 평가 목록 응답을 담는 클래스
    */
   @SuppressWarnings("unused")
   private class ContainerAddrelist {
      /**
       * Compared with 1 in onReceive; any other value, including an absent key, means the user has
       * not written a review.
       */
      private int isWrite;
	  
      private listData[] list;
      
   }
   
   /**
    * listData 클래스
    */
   @SuppressWarnings("unused")
   private class listData {
      @SerializedName("evaluateId") public int evaluateId;
	  @SerializedName("projectId")	public int	projectId;
	  @SerializedName("content")	public String content;
	  @SerializedName("creatorUserId")	public int	creatorUserId;
	  @SerializedName("creatorName")	public String creatorName;
	  @SerializedName("creatorPosition")	public String creatorPosition;
	  @SerializedName("creatorPictureUrl")	public String creatorPictureUrl;
	  @SerializedName("managerDeptName")	public String managerDeptName;
	  @SerializedName("creatorHostYn")	public String creatorHostYn;
	  @SerializedName("regDate")	public String regDate;
   }
}
