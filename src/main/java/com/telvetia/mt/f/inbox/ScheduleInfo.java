package com.telvetia.mt.f.inbox;

/**
 * 대화방 일정. 등록, 수정, 삭제 메시지에 방(seqNo), 대상자, 제목, 아이디와 시각을 싣는다.
 */
public class ScheduleInfo {
    public int seqNo;
    public String targetIds = "";
    public String title = "";
    public int infoId;
    public long startTime;
    public long duration;
    public boolean allDay;
}
