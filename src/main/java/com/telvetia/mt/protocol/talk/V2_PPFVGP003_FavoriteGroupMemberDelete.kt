package com.telvetia.mt.protocol.talk

import com.btb.meap.mas.tas.bean.TasBean
import com.telvetia.mt.protocol.TSProtocol

/**
 * 즐겨찾기 그룹 멤버 삭제: removes one member from favorite group fvrtGroupIdnfr. A successful
 * delete carries no response data.
 */
class V2_PPFVGP003_FavoriteGroupMemberDelete(val fvrtGroupIdnfr: Int, val targetUserIdnfr: Int)
    : TSProtocol("TALK", "PPFVGP003") {

    override fun makeBody(): TasBean = TasBean().apply {
        setValue("fvrtGroupIdnfr", fvrtGroupIdnfr)
        setValue("targetUserIdnfr", targetUserIdnfr)
    }
}
