package com.telvetia.mt.config

import com.telvetia.mt.net.tas.module.ProtocolHolder
import com.telvetia.mt.dto.project.ProjectMemberItemDto
import com.telvetia.mt.protocol.project.V2_PROJT0010Requester

/**
 * 프로젝트 데이터 전반을 관리하는 클래스
 */
class ProjectRepository {

    private val memberListMap = mutableMapOf<Int, List<ProjectMemberItemDto>>()

    companion object {
        private var instance: ProjectRepository? = null

        /**
         * ProjectRepository 의 인스턴스를 반환한다.
         *
         * @return ProjectRepository
         */
        fun getInstance(): ProjectRepository = this.instance ?: synchronized(this) {
            // The second check inside the lock keeps racing threads from creating two instances.
            this.instance ?: ProjectRepository().also { instance = it }
        }
    }

    /**
     * 프로젝트 멤버 정보를 서버로 부터 조회한다.
     *
     * @param projectId Int
     * @return List<ProjectMemberItemDto>
     */
    private fun requestMemberList(projectId: Int): List<ProjectMemberItemDto> {
        return ProtocolHolder.TasClient.getInstance().request(V2_PROJT0010Requester(projectId)).memberList
    }

    // <editor-fold desc="메모리 데이터 초기화">
    /**
     * 프로젝트 멤버 정보를 초기화 한다.
     */
    @Synchronized fun clear() {
        memberListMap.clear()
    }
    // </editor-fold>

    // <editor-fold desc="프로젝트 멤버 리스트">

    /**
     * projectId 에 해당하는 멤버 리스트를 반환한다.
     *
     * @param projectId Int
     * @return List<ProjectMemberItemDto>
     */
    @Synchronized fun getMemberList(projectId: Int): List<ProjectMemberItemDto> {
        if(memberListMap.containsKey(projectId)) {
            return memberListMap[projectId] ?: listOf()
        } else {
            // The server request runs while this object's lock is held, so clear and setMemberList
            // wait until it returns.
            val requestList = requestMemberList(projectId)
            // Empty results are not cached, so the next call for this project asks the server
            // again.
            if(requestList.isEmpty()) {
                return listOf()
            }
            memberListMap[projectId] = requestList
            return requestList.toList()
        }
    }

    @Synchronized fun setMemberList(projectId: Int, memberList: List<ProjectMemberItemDto>) {
        // Stores a copy so later changes to the caller's list do not alter the cached members.
        this.memberListMap[projectId] = memberList.toList()
    }
    // </editor-fold>

}
