package com.telvetia.mt.protocol.talk

import com.btb.meap.mas.tas.bean.TasBean
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.protocol.TSProtocol

/**
 * 즐겨찾기 그룹 사용자 추가
 * <pre>
 * `wsdl:fvrtGroupIdnfr`: 즐겨찾기 그룹아이디
 * `wsdl:memberList`: 즐겨찾기 그룹 대상자ID 리스트
 * |- `wsdl:id`: 즐겨찾기 그룹 대상자ID
 * |- `wsdl:type`: 즐겨찾기 타입
</pre> *
 */
class V2_PPFVGP004(val fvrtGroupId: Int,
                   val memberList: Array<String>,
                   val addressList: List<UserProfile> = emptyList())
    : TSProtocol("TALK", "PPFVGP004") {

    override fun makeBody(): TasBean = TasBean().apply {
        setValue("fvrtGroupIdnfr", fvrtGroupId)
        setValue("memberList", memberList.map {
            TasBean().apply {
                // Member ids are held as strings but sent as integers with type 0. A non-numeric
                // id throws NumberFormatException, so no body is built.
                setValue("id", it.toInt())
                setValue("type", 0.toShort())
            }
        })
    }
}
