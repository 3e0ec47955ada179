/*
 * Contract between the notice screen's fragments and their host, covering room lookup, switching
 * between list and detail, and position-based list updates.
 */
package com.telvetia.mt.ui.notice;

import com.telvetia.mt.model.NoticeDto;
import com.telvetia.mt.model.talk.TalkRoom;

public interface NoticeView {
    TalkRoom getRoomInfo();
    void showNotice(NoticeDto dto);
    void showNoticeList();
    void onSortChanged(int noticeRealId);
    void onPageChanged(int position);
}
