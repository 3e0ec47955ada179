package com.telvetia.mt.core.event.bus;

/**
 * EventBus 로 전달되는 앱 내부 이벤트를 받는 화면/컴포넌트.
 */
public interface EventListener {
    void onServerEvent(int what, int arg1, int arg2, Object obj1, Object obj2);
}
