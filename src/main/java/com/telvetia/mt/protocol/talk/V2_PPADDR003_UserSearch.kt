/*
 * Sends a keyword search (TALK PPADDR003) and gathers the matching users into a single
 * OrganizationInfo group. The group is built at construction with a localized title and a zero
 * count. organizationList wraps that same instance, so a caller holding the list sees the members
 * that processResponse adds later.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.telvetia.mt.f.inbox.OrganizationInfo
import com.telvetia.mt.protocol.TSProtocol
import com.telvetia.mt.protocol.TasCompat
import com.wemeets.meettalk.yura.R

class V2_PPADDR003_UserSearch(val context: Context, val keyword: String) : TSProtocol("TALK", "PPADDR003") {
    private val searchInfo: OrganizationInfo = OrganizationInfo().apply {
        displayName = context.getString(R.string.organization_search_title)
        countText = context.getString(R.string.search_count, 0)
        expanded = false
        selected = false
        visible = true
        multiSelect = false
        checkEnable = true
    }
    /**
     * One-element list around the private searchInfo, exposing it in the form expected for
     * organization groups.
     */
    val organizationList = listOf(searchInfo)

    override fun makeBody(): TasBean {
        val responseBody = TasBean()
        responseBody.setValue("keyword", keyword)
        return responseBody
    }

    override fun processResponse(response: TasResponse) {
        super.processResponse(response)
        if (isSuccess()) {
            val addressList: Collection<*>? = response.body.getValue("addressList", Collection::class.java)

            addressList?.forEach {
                val user = TasCompat.convertAddressDto(it as TasBean)
                searchInfo.members.add(user)
                // installedCount counts only results whose isInstalled flag is set, while members
                // holds every result.
                if (user.isInstalled) {
                    searchInfo.installedCount++
                }
            }
            // The count text is rebuilt once after the loop from members.size; for example, three
            // results format search_count with 3.
            searchInfo.countText = context.getString(R.string.search_count, searchInfo.members.size)
        }
    }
}
