/*
 * Turns TasBean records from TAS responses into app model objects. Each converter reads typed
 * values by key from the bean and copies them onto a fresh model. Some wire key names differ from
 * the model field names, such as userIdnfr becoming userId. convertAddressDto also decodes an
 * optional JSON string of extra fields through the shared Gson in TSProtocol. Neither method keeps
 * any state between calls.
 */
package com.telvetia.mt.protocol

import com.btb.meap.mas.tas.bean.TasBean
import com.telvetia.mt.protocol.TALKTasRequester.ExtJsonBody
import com.telvetia.mt.model.GroupInfo2
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.util.StringUtils2

class TasCompat {
    companion object {
        /**
         * Builds a UserProfile from one address-book bean; the fields beyond the bean's fixed keys
         * come only from extJsonStr.
         */
        fun convertAddressDto(data: TasBean): UserProfile {
            val userInfo = UserProfile()
            userInfo.id = data.getValue<Int>("id", Int::class.java)
            userInfo.type = data.getValue<Short>("type", Short::class.java)
            userInfo.groupTotal = data.getValue<Int>("groupTotal", Int::class.java)
            userInfo.company = data.getValue<String>("company", String::class.java)
            userInfo.name = data.getValue<String>("name", String::class.java)
            userInfo.deptName = data.getValue<String>("deptName", String::class.java)
            userInfo.task = data.getValue<String>("task", String::class.java)
            userInfo.parentName = data.getValue<String>("parentName", String::class.java)
            userInfo.position = data.getValue<String>("position", String::class.java)
            userInfo.duty = data.getValue<String>("duty", String::class.java)
            userInfo.email = data.getValue<String>("email", String::class.java)
            userInfo.mobile = data.getValue<String>("mobile", String::class.java)
            userInfo.office = data.getValue<String>("office", String::class.java)
            userInfo.home = data.getValue<String>("home", String::class.java)
            userInfo.pictureUrl = data.getValue<String>("pictureUrl", String::class.java)
            userInfo.isFavorite = data.getValue<Boolean>("isFavorite", Boolean::class.java)
            userInfo.isInstalled = data.getValue<Boolean>("isInstalled", Boolean::class.java)
            userInfo.favoriteId = data.getValue<Int>("favoriteId", Int::class.java)

            val extJson = data.getValue<String>("extJsonStr", String::class.java)
            // When extJsonStr is empty, the status, depth, upper group, attendance and nickname
            // fields keep UserProfile's own defaults.
            if (!StringUtils2.isEmpty(extJson)) {
                val extJsonBody = TSProtocol.fromJson(extJson, ExtJsonBody::class.java)
                // StringUtils2.toInt converts these extension values to the model's int fields,
                // while attendance and nickname are copied unchanged.
                userInfo.pcStatus = StringUtils2.toInt(extJsonBody.pcStat)
                userInfo.moStatus = StringUtils2.toInt(extJsonBody.moStat)
                userInfo.depth = StringUtils2.toInt(extJsonBody.depth)
                userInfo.upperGroupId = StringUtils2.toInt(extJsonBody.upperGroupIdnfr)
                userInfo.attendance = extJsonBody.attendance
                userInfo.nickname = extJsonBody.nickname
            }
            return userInfo
        }

        /**
         * Maps one favourite-group bean onto a GroupInfo2, renaming fvrtGroupIdnfr to
         * favoriteGroupId and userIdnfr to userId.
         */
        fun convertFavoriteGroupDto(data: TasBean): GroupInfo2 {
            val group = GroupInfo2()
            group.userId = data.getValue<Int>("userIdnfr", Int::class.java)
            group.favoriteGroupId = data.getValue<Int>("fvrtGroupIdnfr", Int::class.java)
            group.groupName = data.getValue<String>("groupName", String::class.java)
            group.groupImgUrl = data.getValue<String>("groupImgUrl", String::class.java)
            group.userCount = data.getValue<Int>("userCount", Int::class.java)

            return group
        }
    }
}
