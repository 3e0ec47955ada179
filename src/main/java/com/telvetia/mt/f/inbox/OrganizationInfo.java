package com.telvetia.mt.f.inbox;

import com.telvetia.mt.model.UserProfile;

import java.util.ArrayList;

/**
 * One section of an organization list (my profile, my department, favorites, favorite groups,
 * search results, room members...): its header texts and flags and the members it holds.
 */
public class OrganizationInfo {
    /** 조직명 */
    public String name = "";
    /** 조직 표시 명, for example the name followed by the member count */
    public String displayName = "";
    /** 검색 결과 수 표시 */
    public String countText = "";

    public boolean checked = false;
    public boolean selected = false;
    /** 펼침 상태 */
    public boolean expanded = false;
    /** 조직 표시 유무 */
    public boolean visible = true;
    public boolean multiSelect = false;
    public boolean checkEnable = true;

    /** 즐겨찾기 유무 */
    public boolean favorite = false;
    public boolean favoriteGroup = false;
    public boolean myProfile = false;
    public boolean myDept = false;

    /** 검색 헤더 표시 옵션 */
    public boolean isCo = false;
    public boolean isAdd = false;
    public boolean isList = false;
    public boolean isSub = false;
    /** 조직 갱신 유무 */
    public boolean reload = false;
    /** 조직원 존재 유무 */
    public boolean empty = false;
    /** newDept 조직/조직원 Hidden */
    public boolean isNewHidden = false;

    /** 조직원 (favorite groups hold GroupInfo2 entries) */
    public ArrayList<UserProfile> members = new ArrayList<>();
    /** 추천 검색어 목록 */
    public ArrayList<String> suggestList = new ArrayList<>();
    /** 그룹명 목록 */
    public ArrayList<String> groupNames = new ArrayList<>();
    /** 설치자 수 */
    public int installedCount = 0;
    /** 조직원 수, 0 when the list doesn't say */
    public int memberCount = 0;
}
