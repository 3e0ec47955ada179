package com.telvetia.mt.net.http;

import com.telvetia.mt.model.BaseResponse;
import com.telvetia.mt.model.PolicyResponse;

import g.D;
import g.F;
import g.y;

import j.b_2;
import j.y.f_2;
import j.y.k_2;
import j.y.l;
import j.y.o;
import j.y.q;
import j.y.r;
import j.y.t;
import j.y.w;

import java.util.List;
import java.util.Map;

/**
 * The multipart field names here, "file", "files" and "with", match those MultipartRequest writes
 * by hand.
 */
public interface ApiService {
    @l
    @o("/api/uploadImage")
    b_2<BaseResponse> uploadImage(
            @r Map<String, D> params,
            @q y.b_2 file

    );

    /**
     * Same path as uploadImage, with the types added under "with". FileTransferClient.uploadImage
     * calls this one.
     */
    @l
    @o("/api/uploadImage")
    b_2<BaseResponse> uploadImageWithTypes(
            @r Map<String, D> params,
            @t("with") List<String> types,
            @q y.b_2 file

    );

    /**
     * Fixed JSON content type for the params map.
     */
    @k_2("Content-Type: application/json")
    @o("/yuMDL_MOBILE_API/external/android/yuPolicyApilock")
    b_2<PolicyResponse> lockPolicy(@j.y.a Map<String, Object> params);

    @k_2("Content-Type: application/json")
    @o("/yuMDL_MOBILE_API/external/android/yuPolicyApiUnlock")
    b_2<PolicyResponse> unlockPolicy(@j.y.a Map<String, Object> params);

    @l
    @o("/api/uploadFiles")
    b_2<BaseResponse> uploadFiles(
            @r Map<String, D> params,
            @q List<y.b_2> files);

    @l
    @o("/api/uploadFile")
    b_2<BaseResponse> uploadFile(
            @r Map<String, D> params,
            @q y.b_2 file);

    @f_2
    b_2<F> downloadFile(@j.y.y String url);

    @w
    @f_2
    b_2<F> downloadFileStream(@j.y.y String url);

}
