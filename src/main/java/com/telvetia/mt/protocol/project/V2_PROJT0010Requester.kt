/*
 * Fetches the members a project is shared with. makeBody sends the project id as a JSON string
 * under IN_JSON. processResponse first lets the base class handle the reply, then parses OUT_JSON
 * into PROJT0010Requester.ContainerAddrelist and copies each entry into a ProjectMemberItemDto.
 * Callers read memberList once the response has been processed.
 */
package com.telvetia.mt.protocol.project

import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.dto.project.ProjectMemberItemDto
import com.telvetia.mt.protocol.TSProtocol

/**
 * 나의 프로젝트 공유 멤버 리스트 조회
 */
class V2_PROJT0010Requester(val projectId: Int) : TSProtocol("TALK", "PROJT0010") {

    /**
     * Filled only by processResponse on success. addAll appends, so a second successful response
     * adds its members after the first set instead of replacing them.
     */
    val memberList = mutableListOf<ProjectMemberItemDto>()

    override fun makeBody(): TasBean {
        val tasBean =TasBean()
        val params = mutableMapOf<String,Any>()


        params["projectId"] = projectId

        tasBean.setValue("IN_JSON", Gson().toJson(params))

        return tasBean
    }

    override fun processResponse(response: TasResponse) {
        super.processResponse(response)

        if (isSuccess()) {
            val container =
                Gson().fromJson<PROJT0010Requester.ContainerAddrelist>(
                    response.body.getValue("OUT_JSON", String::class.java),
                    PROJT0010Requester.ContainerAddrelist::class.java
                )

            memberList.addAll(container.list.map {
                ProjectMemberItemDto().apply {
                    name = it.name
                    position = it.position
                    pictureUrl = it.pictureUrl
                    userId = it.userId
                    userType = it.userType
                    isFavorite = it.isFavorite
                    favoriteId = it.favoriteId
                    company = it.company
                    deptName = it.deptName
                }
            })
        }
    }
}
