package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.dto.project.FileInfo;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 프로젝트 파일 목록을 요청하는 클래스
 * ==========================================<br>
 * IN_JSON{isFileBox, projectId, replyId, topicId}
 * ==========================================<br>
 * OUT_JSON{list: [{id, fileseq, userId, type, size, projectId, topicId, replyId, userName, userPosition, userPictureUrl, regDate, name, url, thumbnail, contentType}] }<br>
 * ==========================================<br>
 *
 */
public class PROJT0301Requester extends TALKTasRequester {

   private static final String TAG = PROJT0301Requester.class.getSimpleName();
   
   private int isFileBox = 0;
   private int projectId = 0;
   private int replyId = 0;
   private int topicId = 0;
   private ArrayList<FileInfo> mProjectFileItems = new ArrayList<FileInfo>();
   
   /**
    * PROJT0301Requester 생성자
    * @param context   Acivity context
    * @param isFileBox 파일함 여부
    * @param projectId 프로젝트 아이디
    * @param topicId   토픽 아이디
    * @param replyId   댓글 아이디
    * @param caller    결과 전달을 위한 Handler
    */
   public PROJT0301Requester(Context context, int isFileBox, int projectId, int topicId, int replyId, Handler caller) {
      super(context, caller);
      this.mMessageId = "PROJT0301";
      this.isFileBox = isFileBox;
      this.projectId = projectId;
      // The constructor takes topicId before replyId, while IN_JSON lists replyId first. Two
      // swapped int arguments at a call site still compile.
      this.topicId = topicId;
      this.replyId = replyId;
   }
   
   /**
    * 파일 갯수 구해오기
    * @return 파일 목록 갯수
    */
   public int getFileCount() {
      if( this.mProjectFileItems == null ) {
         return 0;
      }
      return this.mProjectFileItems.size();
   }
   
   /**
    * 파일 객체 구해오기
    * @param index 칼럼 index
    * @return File List Item 클래스
    */
   public FileInfo getFileItem(int index) {
      int itemCnt = this.mProjectFileItems.size();
      // Returns null for an empty list or an index at or past the end. A negative index reaches
      // ArrayList.get and throws IndexOutOfBoundsException.
      if( (0 == itemCnt) || (itemCnt <= index))
         return null;
      
      return this.mProjectFileItems.get(index);
   }

   @Override
   protected TasBean makeBody() {
      TasBean body = new TasBean();

      Map<String, Object> params = new HashMap<String, Object>();
      // All four values go out as JSON numbers. isFileBox 1, projectId 9, replyId 0 and topicId 0
      // give those four keys, in whatever order HashMap yields.
      params.put("isFileBox", this.isFileBox);
      params.put("projectId", this.projectId);
      params.put("replyId", this.replyId);
      params.put("topicId", this.topicId);

      String json = new Gson().toJson(params);
      body.setValue("IN_JSON", json);
      Logger.d(TAG, "makeBody:" + new Gson().toJson(params));

      return body;
   }

   @Override
   public void onReceive(TasResponse response) {
      super.onReceive(response);
      
      if( isSuccess() ) {
         try {
            Logger.d(TAG,"isSuccess");

            // Gson returns null for a null OUT_JSON string. The length read in the log below then
            // throws, and the catch turns the result into a failure.
            ContainerAddrelist rtnClass = new Gson().fromJson( response.getBody().getValue("OUT_JSON", String.class),
                  ContainerAddrelist.class );
            
            //파일 목록 가져오기
            Logger.d(TAG,"isSuccess cnt:"+rtnClass.list.length);
            // A missing list key leaves the array null, which is caught as a failure. An empty
            // array yields zero files and success.
            if( rtnClass.list.length > 0 ) {
               for( int i = 0; i<rtnClass.list.length; i++ ) {
                  listData data = rtnClass.list[i];
                  
                  FileInfo item = new FileInfo();
                  // Fields are copied one by one. A key added to listData reaches FileInfo
                  // only if it is also copied here.
                  item.id = data.id;
                  item.fileSeq = data.fileSeq;
                  item.userId = data.userId;
                  item.fileType = data.type;
                  item.fileSize = data.size;
                  item.projectId = data.projectId;
                  item.topicId = data.topicId;
                  item.replyId = data.replyId;
                  item.userName = data.userName;
                  item.userPosition = data.userPosition;
                  item.userPictureUrl = data.userPictureUrl;
                  item.regDate = data.regDate;
                  item.fileName = data.name;
                  item.fileUrl = data.url;
                  item.thumbnailUrl = data.thumbnail;
                  item.contentType = data.contentType;
                  
                  // The list is only appended to. When a later element throws, the earlier files
                  // remain although isSuccess() is false.
                  this.mProjectFileItems.add(item);
               }
            }

         } catch (Exception e) {
            this.mErrorMsg = mContext.getResources().getString( R.string.project_error_PROJT0301 );
            this.mIsSuccess = false;
            if(Logger.isDebug()) {
               e.printStackTrace();
            } else {
               Logger.e(TAG, e.getMessage());
            }
         }
      } else {
         if( StringUtils2.isEmpty( this.mErrorMsg ) ) {
            this.mErrorMsg = mContext.getResources().getString( R.string.project_error_PROJT0301 );
         }
         
         Logger.e(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
      } // eof if( isSuccess() ) {
      
      if( this.mResultHandler != null ) {
         // The handler receives what 17153 with this requester as obj, whether the request
         // succeeded or failed.
         this.mResultHandler.sendMessage(this.mResultHandler.obtainMessage(17153, this));
      } else {
         Logger.e(TAG, "mResultHandler is NULL");
      }
   
   }

   
   /**
    * 파일 목록 응답을 담는 클래스
    */
   @SuppressWarnings("unused")
   private class ContainerAddrelist {
      private listData[] list;
   }
   
   /**
    * listData 클래스
    */
   @SuppressWarnings("unused")
   private class listData {
      /**
       * Each field binds to the JSON key in its SerializedName, so the key text, not the Java
       * name, must match the response.
       */
      @SerializedName("contentType") public String contentType;
      @SerializedName("id") public int id;
      /** The file server's id of the stored file (LETTER005 and CMVIEWDOC name the file by it). */
      @SerializedName("fileseq") public int fileSeq;
      @SerializedName("name") public String name;
      @SerializedName("projectId") public int projectId;
      @SerializedName("regDate") public String regDate;
      @SerializedName("replyId") public int replyId;
      /**
       * size is an int. A JSON value above 2147483647 fails to parse, and the whole response is
       * reported as failed.
       */
      @SerializedName("size") public int size;
      @SerializedName("thumbnail") public String thumbnail;
      @SerializedName("topicId") public int topicId;
      @SerializedName("type") public int type;
      @SerializedName("url") public String url;
      @SerializedName("userId") public int userId;
      @SerializedName("userName") public String userName;
      @SerializedName("userPictureUrl") public String userPictureUrl;
      @SerializedName("userPosition") public String userPosition;
   }
}
