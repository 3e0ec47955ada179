package com.telvetia.mt.core.event.bus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 앱 내부 이벤트를 등록된 리스너에게 메인 스레드에서 전달한다.
 */
public class EventBus {

    private static final EventBus instance = new EventBus();

    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void register(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void addListener(EventListener listener) {
        register(listener);
    }

    public void removeListener(EventListener listener) {
        unregister(listener);
    }

    /**
     * 메인 스레드에서 부르면 바로 전달하고, 다른 스레드에서는 메인 스레드로 넘겨 전달한다.
     */
    public static void post(final int what, final int arg1, final int arg2, final Object obj1, final Object obj2) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            instance.deliver(what, arg1, arg2, obj1, obj2);
        } else {
            instance.mainHandler.post(() -> instance.deliver(what, arg1, arg2, obj1, obj2));
        }
    }

    public static void sendEvent(int what, int arg1, int arg2, Object obj1, Object obj2) {
        post(what, arg1, arg2, obj1, obj2);
    }

    public static void notifyEvent(int what, int arg1, int arg2, Object obj1, Object obj2) {
        post(what, arg1, arg2, obj1, obj2);
    }

    public static void dispatchEvent(int what, int arg1, int arg2, Object obj1, Object obj2) {
        post(what, arg1, arg2, obj1, obj2);
    }

    public static void postEvent(int what, int arg1, int arg2, Object obj1, Object obj2) {
        post(what, arg1, arg2, obj1, obj2);
    }

    public static void send(int what, int arg1, int arg2, Object obj1, Object obj2) {
        post(what, arg1, arg2, obj1, obj2);
    }

    public static void notifyEventBus(int what, int arg1, int arg2, Object obj1, Object obj2) {
        post(what, arg1, arg2, obj1, obj2);
    }

    public static void dispatch(int what, int arg1, int arg2, Object obj1, Object obj2) {
        post(what, arg1, arg2, obj1, obj2);
    }

    public static void notifyChange(int what, int arg1, int arg2, Object obj1, Object obj2) {
        post(what, arg1, arg2, obj1, obj2);
    }

    private void deliver(int what, int arg1, int arg2, Object obj1, Object obj2) {
        List<EventListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        for (EventListener listener : targets) {
            listener.onServerEvent(what, arg1, arg2, obj1, obj2);
        }
    }
}
