/*
 * Fetches the members of one favorite group (TALK PPFVGP000) and maps each returned bean into a
 * UserProfile field by field, without TasCompat. Optional status, attendance and nickname data
 * come from an embedded JSON string. Results accumulate in responseData after a successful
 * processResponse.
 */
package com.telvetia.mt.protocol.talk

import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.telvetia.mt.util.StringUtils2
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.protocol.TALKTasRequester.ExtJsonBody
import com.telvetia.mt.protocol.TSProtocol

class V2_PPFVGP000_FavoriteGroupMember(val fvrtGroupIdnfr: Int) : TSProtocol("TALK", "PPFVGP000") {
    var responseData: MutableList<UserProfile> = mutableListOf()

    override fun makeBody(): TasBean {
        val ret = TasBean()
        ret.setValue("fvrtGroupIdnfr", fvrtGroupIdnfr)
        return ret
    }

    override fun processResponse(response: TasResponse) {
        super.processResponse(response)

        if (isSuccess()) {
            val bean = response.body

            // If either the body or the member list is null, this returns early and leaves
            // responseData unchanged.
            val fvrtGroupMemberList = bean?.getValue("fvrtGroupMemberList", Collection::class.java) ?: return
            for (obj in fvrtGroupMemberList) {
                // Each element is cast to TasBean; any other element type throws
                // ClassCastException and stops the loop.
                val member = obj as TasBean
                val profile = UserProfile()

                // Each profile field is read from the same-named key in the member bean with the
                // matching type.
                profile.id = member.getValue("id", Int::class.java)
                profile.type = member.getValue("type", Short::class.java)
                profile.groupTotal = member.getValue("groupTotal", Int::class.java)
                profile.company = member.getValue("company", String::class.java)
                profile.name = member.getValue("name", String::class.java)
                profile.deptName = member.getValue("deptName", String::class.java)
                profile.task = member.getValue("task", String::class.java)
                profile.parentName = member.getValue("parentName", String::class.java)
                profile.position = member.getValue("position", String::class.java)
                profile.duty = member.getValue("duty", String::class.java)
                profile.email = member.getValue("email", String::class.java)
                profile.mobile = member.getValue("mobile", String::class.java)
                profile.office = member.getValue("office", String::class.java)
                profile.home = member.getValue("home", String::class.java)
                profile.pictureUrl = member.getValue("pictureUrl", String::class.java)
                profile.isFavorite = member.getValue("isFavorite", Boolean::class.java)
                profile.isInstalled = member.getValue("isInstalled", Boolean::class.java)
                profile.favoriteId = member.getValue("favoriteId", Int::class.java)

                // When extJsonStr is null or empty, pcStatus, moStatus, attendance and nickname
                // keep whatever UserProfile starts with.
                val extJsonStr: String? = member.getValue("extJsonStr", String::class.java)
                if (!extJsonStr.isNullOrEmpty()) {
                    // The JSON is parsed into the requester's ExtJsonBody, whose pcStat and moStat
                    // are strings converted by StringUtils2.toInt.
                    val extJsonBody = fromJson(extJsonStr, ExtJsonBody::class.java)
                    profile.pcStatus = StringUtils2.toInt(extJsonBody.pcStat)
                    profile.moStatus = StringUtils2.toInt(extJsonBody.moStat)
                    profile.attendance = extJsonBody.attendance
                    profile.nickname = extJsonBody.nickname
                }

                // The profile is added whether or not it had extension JSON.
                responseData.add(profile)
            }
        }
    }
}
