package com.telvetia.mt.net.http;

import com.telvetia.mt.model.BaseResponse;
import com.telvetia.mt.model.PolicyResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

/**
 * The multipart field names here, "file", "files" and "with", match those MultipartRequest writes
 * by hand.
 */
public interface ApiService {
    @Multipart
    @POST("/api/uploadImage")
    Call<BaseResponse> uploadImage(
            @PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part file

    );

    /**
     * Same path as uploadImage, with the types added under "with". FileTransferClient.uploadImage
     * calls this one.
     */
    @Multipart
    @POST("/api/uploadImage")
    Call<BaseResponse> uploadImageWithTypes(
            @PartMap Map<String, RequestBody> params,
            @Query("with") List<String> types,
            @Part MultipartBody.Part file

    );

    /**
     * Fixed JSON content type for the params map.
     */
    @Headers("Content-Type: application/json")
    @POST("/yuMDL_MOBILE_API/external/android/yuPolicyApilock")
    Call<PolicyResponse> lockPolicy(@Body Map<String, Object> params);

    @Headers("Content-Type: application/json")
    @POST("/yuMDL_MOBILE_API/external/android/yuPolicyApiUnlock")
    Call<PolicyResponse> unlockPolicy(@Body Map<String, Object> params);

    @Multipart
    @POST("/api/uploadFiles")
    Call<BaseResponse> uploadFiles(
            @PartMap Map<String, RequestBody> params,
            @Part List<MultipartBody.Part> files);

    @Multipart
    @POST("/api/uploadFile")
    Call<BaseResponse> uploadFile(
            @PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part file);

    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @Streaming
    @GET
    Call<ResponseBody> downloadFileStream(@Url String url);

}
