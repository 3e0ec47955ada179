/*
 * Requests the main contact screen with an empty body and fills four fixed section headers from
 * the reply: my profile, my department, favorites and favorite groups. The headers are built when
 * the object is constructed, taking their titles from string resources and their expanded state
 * from preferences. organizationList holds those same objects, so whatever processResponse adds
 * appears through it. processResponse only adds data when isSuccess() is true. Calling it again
 * appends to the same member lists rather than replacing them.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.telvetia.mt.model.GroupInfo2
import com.telvetia.mt.f.inbox.OrganizationInfo
import com.telvetia.mt.protocol.TSProtocol
import com.telvetia.mt.protocol.TasCompat
import com.wemeets.meettalk.yura.R

/**
 * 메인 조직도 목록 조회
 * 내 프로필, 내 부서, 즐겨찾기, 즐겨찾기 그룹 리스트 조회
 */
class V2_PPTLIST04_MainOrganList(val context: Context)
    : TSProtocol("TALK", "PPTLIST04") {

    /**
     * The profile header is set visible here and nothing below hides it, so it shows even when the
     * reply has no profile entries.
     */
    private val profileOrgInfo: OrganizationInfo = OrganizationInfo().apply {
        name = context.getString(R.string.my_title)
        displayName = context.getString(R.string.my_title)
        checked = false
        selected = false
        // Expanded state is read once here, so later preference changes do not affect an existing
        // instance.
        expanded = preferences.isMainOpenMyProfile
        favorite = false
        visible = true
        myProfile = true
    }
    private val deptOrgInfo: OrganizationInfo = OrganizationInfo().apply {
        name = context.getString(R.string.my_dept)
        displayName = context.getString(R.string.my_dept)
        checked = false
        selected = false
        expanded = preferences.isMainOpenMyDept
        favorite = false
        visible = true
        myDept = true
    }
    private val favoriteOrgInfo: OrganizationInfo = OrganizationInfo().apply {
        name = context.getString(R.string.favorit_title)
        displayName = context.getString(R.string.favorit_title)
        checked = false
        selected = false
        expanded = preferences.isMainOpenMyFavorite
        favorite = true
        visible = true
    }
    private val fvrtGroupOrgInfo: OrganizationInfo = OrganizationInfo().apply {
        name = context.getString(R.string.favorit_group_title)
        displayName = context.getString(R.string.favorit_group_title)
        checked = false
        selected = false
        expanded = preferences.isMainOpenMyFavoriteGroup
        favorite = true
        visible = true
        favoriteGroup = true
    }
    /**
     * The list order, profile, department, favorites, then favorite groups, is the order in which
     * the sections are exposed.
     */
    val organizationList = mutableListOf(profileOrgInfo, deptOrgInfo, favoriteOrgInfo, fvrtGroupOrgInfo)

    /**
     * No body fields are sent; the request carries only the TALK and PPTLIST04 identifiers.
     */
    override fun makeBody(): TasBean = TasBean()

    override fun processResponse(response: TasResponse) {
        super.processResponse(response)
        if (isSuccess()) {
            // A missing list comes back as null, and the safe call then skips that section.
            val groupList = response.getBody().getValue("groupList", MutableCollection::class.java)
            groupList?.forEach {
                val userId = (it as TasBean).getValue("item", String::class.java)
                // Blank ids are dropped. The rest go to my profile's groupNames, not to its members.
                if (userId.isNotEmpty())
                    profileOrgInfo.groupNames.add(userId)
            }

            val myAddressList = response.getBody().getValue("myAddressList", MutableCollection::class.java)
            myAddressList?.forEach {
                profileOrgInfo.members.add(TasCompat.convertAddressDto(it as TasBean))
            }

            val fvrtAddressList = response.getBody().getValue("fvrtAddressList", MutableCollection::class.java)
            fvrtAddressList?.forEach {
                favoriteOrgInfo.members.add(TasCompat.convertAddressDto(it as TasBean))
            }
            // Favorites are hidden when none arrived; for example, an absent or empty
            // fvrtAddressList leaves zero members and sets visible to false.
            favoriteOrgInfo.visible = favoriteOrgInfo.members.size > 0

            val myDeptWorkerList = response.getBody().getValue("myDeptWorkerList", MutableCollection::class.java)
            myDeptWorkerList?.forEach {
                deptOrgInfo.members.add(TasCompat.convertAddressDto(it as TasBean))
            }
            // The department header follows the same rule, so it is hidden with no workers.
            deptOrgInfo.visible = deptOrgInfo.members.size > 0

            val fvrtGroupList = response.getBody().getValue("fvrtGroupList", MutableCollection::class.java)
            fvrtGroupList?.forEach {
                val group = GroupInfo2()
                val bean = it as TasBean
                group.userId = bean.getValue("userIdnfr", Int::class.java)
                group.favoriteGroupId = bean.getValue("fvrtGroupIdnfr", Int::class.java)
                group.groupName = bean.getValue("groupName", String::class.java)
                group.groupImgUrl = bean.getValue("groupImgUrl", String::class.java)
                group.userCount = bean.getValue("userCount", Int::class.java)
                // Each group's open state is looked up by its own favoriteGroupId, so groups
                // reopen independently.
                group.isActive = preferences.isMainOpenMyFavoriteGroupAt(group.favoriteGroupId)
                // The group is added before its members are filled, but the same object is then
                // filled in place.
                fvrtGroupOrgInfo.members.add(group)

                val fvrtGroupMemberList = bean.getValue("fvrtGroupMemberList", MutableCollection::class.java)
                fvrtGroupMemberList?.forEach { item ->
                    group.members.add(TasCompat.convertAddressDto(item as TasBean))
                }
            }
            // The group header shows only if at least one group arrived, even if that group has no
            // members.
            fvrtGroupOrgInfo.visible = fvrtGroupOrgInfo.members.size > 0
        }
    }
}
