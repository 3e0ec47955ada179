/*
 * Routes Pointer events to one background thread per pointer.extra value, and each thread replays
 * its events to the PointerListener in arrival order. Between consecutive positions it inserts
 * interpolated points so that movement looks continuous. A pointerX of -1 discards that thread's
 * pending points before queuing, and a point with both coordinates at -1 ends the stroke.
 * releaseAll flags each worker to stop once its queue drains and forgets it; later dispatches
 * start fresh workers.
 */
package com.telvetia.mt.sync;

import android.util.Pair;
import android.util.SparseArray;

import com.telvetia.mt.sync.model.Pointer;
import com.telvetia.mt.util.Logger;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

public class PointerDispatcher {

    private static final String tag = "c";
    private SparseArray<PointerWorker> workers = new SparseArray<>();
    private PointerListener listener;
    /**
     * About one interpolated step is produced per 3 pixels of the larger axis movement, capped at
     * 50 steps per segment.
     */
    private static final int sampleDivisor = 3;
    private static final int maxPathSteps = 50;

    public PointerDispatcher(PointerListener callback) {
        listener = callback;
    }

    public void dispatch(Pointer pointer) {
        if (pointer == null)
            return;

        PointerWorker pw = workers.get(pointer.extra);

        if (pw == null) {
            pw = new PointerWorker();
            pw.start();
            workers.put(pointer.extra, pw);
        }
        if (pointer.pointerX == -1)
            pw.replaceQueue(pointer);
        else
            pw.enqueue(pointer);

    }

    public void releaseAll() {
        for (int i = 0; i < workers.size(); i++) {
            // Workers aren't interrupted; each finishes its pending points, and an idle one sees
            // the flag after its 3-second wait ends.
            PointerWorker pw = workers.get(workers.keyAt(i));
            if (pw != null) {
                pw.setStopped(true);
            }
        }
        workers.clear();
    }

    class PointerWorker extends Thread{

        private Queue<Pair<Long, Pointer>> pending = new LinkedList<>();
        private boolean stopped = false;

        private Object lock = new Object();
        private Pair<Long, Pointer> lastPointer = null;

        private void processPointer(Pair<Long, Pointer> current) {
            // The first point, or the first after an end marker, is delivered as is and becomes
            // the anchor for the next segment.
            if (lastPointer == null || (lastPointer.second.pointerX == -1 && lastPointer.second.pointerY == -1) ){
                listener.onPointerEvent(current.second);
                lastPointer = current;
            }
            else if(current.second.pointerX == -1 && current.second.pointerY == -1){
                listener.onPointerEvent(current.second);
                lastPointer = null;
            }
            else {

                float incx = Math.abs(lastPointer.second.pointerX - current.second.pointerX);
                float incy = Math.abs(lastPointer.second.pointerY - current.second.pointerY);
                float incDiff = incx > incy ? incx : incy;
                //2 ~ 3 pixel 당 데이터를 넣어주기 위하여 samplePeriod 설정
                int samplePeriod = (int)(incDiff / sampleDivisor);
                if (samplePeriod > maxPathSteps) samplePeriod = maxPathSteps;

                Logger.debug(tag, "processPointer, pathCount : " + samplePeriod);

                if (samplePeriod != 0){
                    // One copy is mutated for every interpolated point, so the listener receives
                    // the same object repeatedly with new coordinates.
                    Pointer newPoint = lastPointer.second.copy();
                    float pointerX = newPoint.pointerX;
                    float pointerY = newPoint.pointerY;
                    float gapX = (current.second.pointerX - lastPointer.second.pointerX) / (float)samplePeriod;
                    float gapY = (current.second.pointerY - lastPointer.second.pointerY) / (float)samplePeriod;

                    Logger.debug(tag, "processPointer, L pointerX : " + lastPointer.second.pointerX + ", C pointerX : " + current.second.pointerX + ", time gap : " + (current.first - lastPointer.first));
                    Logger.debug(tag, "processPointer, gapX : " + gapX + ", gapY : " + gapY + ", getName : " + Thread.currentThread().getName());

                    // With samplePeriod 10, i runs from 1 to 8 and emits (16,12.4) through
                    // (37,20.8) before the real point (40,22); a samplePeriod of 1 or 2 emits
                    // nothing.
                    for (int i = 1; i < samplePeriod - 1; i++) {
                        newPoint.pointerX = pointerX + ((i + 1) * gapX);
                        newPoint.pointerY = pointerY + ((i + 1) * gapY);
                        listener.onPointerEvent(newPoint);
                        try {
                            // The sleeps spread the segment over about 110 ms, for example 11 ms
                            // per point at samplePeriod 10 and 2 ms at 50; samplePeriod is nonzero
                            // inside this branch.
                            Thread.sleep((110) / samplePeriod);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                listener.onPointerEvent(current.second);
                lastPointer = current;
            }
        }

        /**
         * The queue is guarded by lock, but notify uses this thread's own monitor, which matches
         * the wait in run; the timestamp feeds only the debug log of the time gap.
         */
        public boolean enqueue(Pointer p){
            if(this.stopped){
                return false;
            }else{
                synchronized (lock){
                    pending.offer(Pair.create(new Date().getTime(), p));
                }
                synchronized(this) {
                    notify();
                }
                return true;
            }
        }

        /**
         * Clearing and enqueuing both happen while holding lock, which is reentrant, so no other
         * point can slip in between them.
         */
        public boolean replaceQueue(Pointer p) {
            synchronized (lock) {
                pending.clear();
                return enqueue(p);
            }
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void run() {
            while(true) {
                // The loop exits only when the queue is empty and stopped is set; otherwise it
                // waits up to 3 seconds for notify and rechecks.
                if (pending.isEmpty()) {
                    if (stopped) {
                        break;
                    } else {
                        synchronized (this) {
                            try {
                                if (pending.isEmpty())
                                    wait(3000);
                                continue;
                            } catch (InterruptedException ie) {
                                // 인터럽트되면 대기 없이 큐 처리로 넘어간다
                            }
                        }
                    }
                }
                Pair<Long, Pointer> pair;
                synchronized (lock) {
                    pair = pending.poll();
                }
                processPointer(pair);
            }
        }
    }
}
