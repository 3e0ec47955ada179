package com.telvetia.mt.protocol.talk

import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.telvetia.mt.protocol.TSProtocol

/**
 * 서버에 저장된 내 마지막 대화 백업 조회.
 * 성공이면 OUT_JSON 의 내려받기 주소(downloadUrl)와 등록일시(regDate)를, 백업이 없으면 status -1 을 받는다.
 */
class V2_PPBACKUP1_GetBackupDB : TSProtocol("TALK", "PPBACKUP1") {

    class BackupDb(var downloadUrl: String = "", var regDate: String = "")

    var responseData: BackupDb? = null

    override fun makeBody(): TasBean = TasBean()

    override fun processResponse(response: TasResponse) {
        super.processResponse(response)
        if (isSuccess()) {
            responseData = TSProtocol.fromJson(outJson, BackupDb::class.java)
        }
    }
}
