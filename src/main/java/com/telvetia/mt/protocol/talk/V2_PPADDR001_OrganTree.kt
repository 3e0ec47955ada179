/*
 * Builds the TALK PPADDR001 request for one page of an organization's address tree and collects
 * the reply. makeBody packs the constructor arguments into a TasBean. After processResponse
 * handles a successful reply, totalCount, totalPage and addressList hold the page counts and the
 * converted entries.
 */
package com.telvetia.mt.protocol.talk

import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.protocol.TSProtocol
import com.telvetia.mt.protocol.TasCompat

class V2_PPADDR001_OrganTree(val groupCoCd: String, val groupIdnfr: Int, val reqPage: Int, val reqPerPage: Int, val option: Int, val timestamp: String) : TSProtocol("TALK", "PPADDR001") {
    companion object {
        const val LIST_PER_PAGE = 10000
        /**
         * Option codes 0, 1 and 2 are the values a caller passes as option, which makeBody sends
         * unchanged apart from the Short conversion.
         */
        const val OPTION_DEPTUSER = 0
        const val OPTION_DEPT = 1
        const val OPTION_USER = 2
    }

    var totalCount: Short = 0
    var totalPage: Short = 0
    var addressList: MutableList<UserProfile> = mutableListOf()

    override fun makeBody(): TasBean {
        val responseBody = TasBean()
        responseBody.setValue("groupCoCd", groupCoCd)
        responseBody.setValue("groupIdnfr", groupIdnfr)
        responseBody.setValue("reqPage", reqPage.toShort())
        // The Int page arguments are narrowed to Short here, so the bean carries 16-bit values for
        // reqPage, listPerPage and option.
        responseBody.setValue("listPerPage", reqPerPage.toShort())
        responseBody.setValue("option", option.toShort())
        responseBody.setValue("timeStamp", timestamp)
        return responseBody
    }

    override fun processResponse(response: TasResponse) {
        // The superclass call comes first so that isSuccess reflects this response before any
        // field is read.
        super.processResponse(response)
        if (isSuccess()) {
            totalCount = response.body.getValue("totalCount", Short::class.java)
            totalPage = response.body.getValue("totalPage", Short::class.java)
            // This local shadows the field, which is why the loop must write through
            // this.addressList.
            val addressList: Collection<*>? = response.body.getValue("addressList", Collection::class.java)

            // A missing list leaves the field as it was; entries are appended, so handling a
            // second response adds to earlier results.
            addressList?.forEach {
                this.addressList.add(TasCompat.convertAddressDto(it as TasBean))
            }
        }
    }
}
