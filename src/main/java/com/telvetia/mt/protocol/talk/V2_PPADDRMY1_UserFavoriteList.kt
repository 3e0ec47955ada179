/*
 * Requests the user's favorite address list (TALK PPADDRMY1) with an empty body. On success, each
 * entry of AddressFvrtList is converted into a UserProfile and appended to userList.
 */
package com.telvetia.mt.protocol.talk

import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.protocol.TSProtocol
import com.telvetia.mt.protocol.TasCompat

class V2_PPADDRMY1_UserFavoriteList : TSProtocol("TALK", "PPADDRMY1") {
    val userList = mutableListOf<UserProfile>()

    override fun makeBody(): TasBean = TasBean()

    override fun processResponse(response: TasResponse) {
        super.processResponse(response)
        if (isSuccess()) {
            // This reply uses the key AddressFvrtList, not addressList as in the other address
            // replies.
            val addressList: Collection<*>? = response.body.getValue("AddressFvrtList", Collection::class.java)

            // A null list leaves userList unchanged.
            addressList?.forEach {
                val user = TasCompat.convertAddressDto(it as TasBean)
                userList.add(user)
            }
        }
    }
}
