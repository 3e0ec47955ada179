package com.telvetia.mt.f.inbox;

import java.util.ArrayList;

/**
 * 일정 목록(BD_USR510)의 연월 묶음: date 는 yyyyMM 로 시작하고, items 는 그 달의 일정이다.
 */
public class DepthNodeInfo {
    public String date = "";
    public ArrayList<ScheduleInfo> items = new ArrayList<>();
    public boolean open = true;
}
