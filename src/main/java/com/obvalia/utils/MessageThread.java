package com.obvalia.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * 消息处理线程基类.
 * 
 */
public abstract class MessageThread extends Thread {
	/**
	 * 消息处理对象.
	 */
	private Looper looper;

	/**
	 * 报文处理器.
	 */
	private Handler handler;

	/**
	 * The handler is created inside run, so it is bound to this thread's own Looper.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			MessageThread.this.handleMessage2(msg);
		}
	}

	/**
	 * 在处理器创建完成前，该队列用于临时保存可能已经塞进来的消息。后续应用应自己确保消息的收发时机，使得队列@pendingMessages
	 * 的内容不会长时间驻留。
	 */
	private ArrayList pendingMessages = new ArrayList();

	/**
	 * 退出消息线程.
	 */
	public void quit() {
		// After quit, handler is null; once run has started pendingMessages is null too, so
		// later enqueue calls drop their messages.
		if (looper != null) {
			looper.quit();

			// 立刻清空
			looper = null;
			handler = null;
		}
	}

	/**
	 * 处理消息.
	 * 
	 * @param msg
	 *            消息
	 */
	protected abstract void handleMessage2(Message msg);

	/**
	 * 发送消息.
	 * 
	 * @param msg
	 *            消息
	 */
	public void enqueue(Message msg) {
		// The unsynchronized first check is the fast path; the second check under the lock makes a
		// message either queued before run drains the list or sent directly afterwards.
		if (handler == null) {
			synchronized (this) {
				if (handler == null) {
					// 消息处理器尚未创建完成，则保存到队列中等待合适的时机处理
					if (pendingMessages != null) {
						pendingMessages.add(msg);
					}
					return;
				}
			}
		}
		handler.sendMessage(msg);
	}

	/**
	 * 运行线程.
	 */
	@Override
	public void run() {
		LogEx.verbose("enter");

		Looper.prepare();
		looper = Looper.myLooper(); // 供quit使用
		Handler handlerEx = new MyHandler();

		// Draining the list and publishing handler share one lock with enqueue, so no message is
		// lost between the two and queued messages keep their order.
		synchronized (this) {
			for (Object o : pendingMessages) {
				Message msg = (Message) o;
				handlerEx.sendMessage(msg);
			}

			handler = handlerEx;

			// 清空队列，便于垃圾回收
			pendingMessages = null;
		}

		Looper.loop();

		LogEx.verbose("exit");
	}

}
