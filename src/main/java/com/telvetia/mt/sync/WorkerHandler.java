/*
 * Runs Task objects one at a time, in post order, on a HandlerThread made from the given name.
 * quit stops that thread's looper, so later tasks no longer run.
 */
package com.telvetia.mt.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.telvetia.mt.thread.handler.HandlerThreadHelper;

public class WorkerHandler extends Handler {
	private HandlerThread thread;

	private WorkerHandler(HandlerThread thread) {
		super(thread.getLooper());
		this.thread = thread;
	}

	public static WorkerHandler create(String name) {
		return new WorkerHandler(HandlerThreadHelper.newHandlerThread(name));
	}

	public void quit() {
		if (thread != null) {
			this.thread.quit();
		}
	}

	/**
	 * Wraps the task in a pooled Message so that handleMessage runs it on the worker thread.
	 */
	public void post(Task task) {
		Message message = Message.obtain();
		message.obj = task;
		sendMessage(message);
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);

		Object obj = message.obj;
		// Messages whose obj is not a Task are ignored.
		if (obj instanceof Task) {
			((Task) obj).execute();
		}
	}

	public interface Task {
		public void execute();
	}
}
