package com.telvetia.mt.thread.handler;

import android.os.HandlerThread;

/**
 * 이름을 붙인 백그라운드 HandlerThread 를 만들어 시작한다.
 */
public class HandlerThreadHelper {

    private HandlerThreadHelper() {
    }

    /**
     * 시작된 스레드를 돌려주므로 바로 getLooper() 를 쓸 수 있다.
     */
    public static HandlerThread newHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }
}
