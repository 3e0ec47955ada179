/*
 * Keeps one shared Painter per class, built by reflection on first request and reused by every
 * later caller. Both methods lock on the class, so obtain and clearAll never interleave.
 */
package com.telvetia.mt.tds.v2.painter;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import com.telvetia.mt.tds.v2.PageCache;

public class PainterRegistry {
    /**
     * Keyed by painter class, so each class maps to at most one instance at a time.
     */
    private static final Map<Class, Painter> painters = new HashMap<>();

    public static synchronized void clearAll() {
        for(Class key : painters.keySet()) {
            // Each painter frees its own resources before the map is emptied, so the next obtain
            // builds a fresh instance.
            painters.get(key).clear();
        }
        painters.clear();
    }

    public static synchronized <T extends Painter> Painter obtain(Context context, PageCache host, Class<T> painterClass) {
        // A cached instance is returned as is, and the context and host passed on this call are
        // ignored.
        if(painters.get(painterClass) != null) {
            return painters.get(painterClass);
        }

        Painter ret = null;
        try {
            Constructor<T> c = painterClass.getDeclaredConstructor(Context.class, PageCache.class);
            ret = c.newInstance(context, host);
            painters.put(painterClass, ret);
        } catch(InstantiationException e1) {
            e1.printStackTrace();
        } catch(IllegalAccessException e1) {
            e1.printStackTrace();
        } catch(NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch(InvocationTargetException e1) {
            e1.printStackTrace();
        }
        // The fallback is not stored, so later calls for the same class try the reflective build
        // again.
        if(ret == null) {
            ret = new EmptyPainter(painterClass.getName());
        }

        return ret;
    }
}
