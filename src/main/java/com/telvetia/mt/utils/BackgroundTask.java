package com.telvetia.mt.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 작업을 백그라운드 스레드에서 실행하고 결과를 메인 스레드의 콜백으로 넘긴다.
 * 콜백은 실행 전후 어느 때든 지정할 수 있다.
 */
public class BackgroundTask<T> {

    /** 결과를 돌려주는 작업 */
    public interface Task<T> {
        T call();
    }

    /** 결과가 없는 작업 */
    public interface Task2 {
        void run();
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    public interface Callback<T> extends ResultCallback<T> {
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Task<T> task;
    private ResultCallback<T> callback;
    private boolean done;
    private T result;

    public BackgroundTask<T> setTask(Task<T> task) {
        this.task = task;
        return this;
    }

    public BackgroundTask<T> setTask(final Task2 task) {
        this.task = () -> {
            task.run();
            return null;
        };
        return this;
    }

    public BackgroundTask<T> execute() {
        final Task<T> work = task;
        executor.execute(() -> {
            final T value = work.call();
            mainHandler.post(() -> finish(value));
        });
        return this;
    }

    public BackgroundTask<T> execute(ResultCallback<T> callback) {
        this.callback = callback;
        return execute();
    }

    public BackgroundTask<T> execute(Task<T> task) {
        return setTask(task).execute();
    }

    public BackgroundTask<T> run(Task<T> task) {
        return execute(task);
    }

    public BackgroundTask<T> runInBackground(Task<T> task) {
        return execute(task);
    }

    public BackgroundTask<T> setResultCallback(ResultCallback<T> callback) {
        this.callback = callback;
        if (done) {
            mainHandler.post(() -> callback.onResult(result));
        }
        return this;
    }

    public BackgroundTask<T> callback(ResultCallback<T> callback) {
        return setResultCallback(callback);
    }

    public BackgroundTask<T> withCallback(ResultCallback<T> callback) {
        return setResultCallback(callback);
    }

    public BackgroundTask<T> then(ResultCallback<T> callback) {
        return setResultCallback(callback);
    }

    private void finish(T value) {
        result = value;
        done = true;
        if (callback != null) {
            callback.onResult(value);
        }
    }
}
