/*
 * Runs work on four named HandlerThreads (IO, network, offline, logic) at background priority, on
 * the main thread through a Handler on the main Looper, and on a fixed pool of three threads for
 * fast network tasks. The static initializer calls init() on first use of the class, so no setup
 * call is needed. Each post, send and remove method checks its handler for null and otherwise does
 * nothing, so after destroy() every handler call is a no-op while the pool still takes tasks.
 * Tasks on one HandlerThread run one at a time in queue order.
 */
package com.jalnorio.webkit.baselib.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {

	private static Handler sIOHandler;

	private static Handler sUIHandler;

	private static Handler sNetworkHandler;

	private static Handler sOfflineHandler;

	private static Handler sLogicHandler;

	/**  Fast IO Network Task **/
	private static ExecutorService netWorkPool; 

	private static final String THREAD_IO_NAME = "threadIO";

	private static final String THREAD_LOGIC_NAME = "threadLogic";

	private static final String THREAD_NETWORK_NAME = "threadNetwork";

	private static final String THREAD_OFFLINE_NAME = "threadOffline";

	static {
		init();
	}

	private ThreadManager() {
	}

	/**
	 * Calling init() again replaces all handlers and the pool and starts four more threads;
	 * earlier threads are not stopped here.
	 */
	public static void init() {

		sUIHandler = new Handler(Looper.getMainLooper());

		HandlerThread ioThread = new HandlerThread(THREAD_IO_NAME);
		// start() must come before getLooper(), which waits until the thread has its Looper; the
		// Handler then runs tasks on that thread.
		ioThread.start();
		sIOHandler = new Handler(ioThread.getLooper());

		HandlerThread networkThread = new HandlerThread(THREAD_NETWORK_NAME);
		networkThread.start();
		sNetworkHandler = new Handler(networkThread.getLooper());

		HandlerThread offlineThread = new HandlerThread(THREAD_OFFLINE_NAME);
		offlineThread.start();
		sOfflineHandler = new Handler(offlineThread.getLooper());

		HandlerThread logicThread = new HandlerThread(THREAD_LOGIC_NAME);
		logicThread.start();
		sLogicHandler = new Handler(logicThread.getLooper());
		
		
		// Up to three tasks run in parallel here; more wait in the pool's unbounded queue, and
		// their order across threads is not kept.
		netWorkPool = Executors.newFixedThreadPool(3);
		
		// Set after getLooper() returned for each thread, when getThreadId() already gives the
		// running thread's id.
		Process.setThreadPriority(ioThread.getThreadId(), Process.THREAD_PRIORITY_BACKGROUND);
		Process.setThreadPriority(networkThread.getThreadId(), Process.THREAD_PRIORITY_BACKGROUND);
		Process.setThreadPriority(offlineThread.getThreadId(), Process.THREAD_PRIORITY_BACKGROUND);
		Process.setThreadPriority(logicThread.getThreadId(), Process.THREAD_PRIORITY_BACKGROUND);
	}

	/**
	 * Drops pending callbacks and messages from all five handlers and then the handlers; running
	 * tasks finish, the HandlerThreads keep looping and netWorkPool is left untouched.
	 */
	public static void destroy() {
		if(sIOHandler != null)
			sIOHandler.removeCallbacksAndMessages(null);
		
		if(sNetworkHandler != null) 
			sNetworkHandler.removeCallbacksAndMessages(null); 
		
		if(sOfflineHandler != null)
			sOfflineHandler.removeCallbacksAndMessages(null);
		
		if(sLogicHandler != null) 
			sLogicHandler.removeCallbacksAndMessages(null); 
		
		if(sUIHandler != null) 
			sUIHandler.removeCallbacksAndMessages(null);
		// clear handler to assist for gc
		sIOHandler = null;
		sNetworkHandler = null;
		sOfflineHandler = null;
		sLogicHandler = null;
		sUIHandler = null;
	}

	public static void postTaskToUIHandler(Runnable runnable) {
		if (sUIHandler != null) {
			sUIHandler.post(runnable);
		}
	}

	public static void postDelayedTaskToIOHandler(Runnable runnable, long delayMillis) {
		if (sIOHandler != null) {
			// The delay counts on the uptime clock Handler uses, so time in deep sleep does not
			// count toward it.
			sIOHandler.postDelayed(runnable, delayMillis);
		}
	}

	public static void postTaskToIOHandler(Runnable runnable) {
		if (sIOHandler != null) {
			sIOHandler.post(runnable);
		}
	}

	public static void postTaskToIOHandlerAtFront(Runnable runnable) {
		if (sIOHandler != null) {
			// Goes ahead of everything already queued on the IO thread; a task already running is
			// not interrupted.
			sIOHandler.postAtFrontOfQueue(runnable);
		}
	}

	public static void postTaskToUIHandlerAtFront(Runnable runnable) {
		if (sUIHandler != null) {
			sUIHandler.postAtFrontOfQueue(runnable);
		}
	}

	public static void removeRunnableInIO(Runnable r) {
		if (sIOHandler != null) {
			// Removes only pending posts of r on this handler; a run in progress is not stopped.
			sIOHandler.removeCallbacks(r);
		}
	}

	public static void removeRunnableInoUI(Runnable r) {
		if (sUIHandler != null) {
			sUIHandler.removeCallbacks(r);
		}
	}

	public static void postDelayedTaskToUIHandler(Runnable runnable, long delayMillis) {
		if (sUIHandler != null) {
			sUIHandler.postDelayed(runnable, delayMillis);
		}
	}

	public static void postDelayedTaskToNetworkHandler(Runnable runnable, long delayMillis) {
		if (sNetworkHandler != null) {
			sNetworkHandler.postDelayed(runnable, delayMillis);
		}
	}
	/**
	 *Executed in FixedThreadPool 
	 **/
	public static void postTaskToFastNetworkHandler(Runnable runnable){
		if(netWorkPool != null)
			netWorkPool.execute(runnable); 
	}
	
	public static void postTaskToNetworkHandler(Runnable runnable) {
		if (sNetworkHandler != null) {
			sNetworkHandler.post(runnable);
		}
	}

	public static void removeRunnableInNetwork(Runnable r) {
		if (sNetworkHandler != null) {
			sNetworkHandler.removeCallbacks(r);
		}
	}

	public static void postDelayedTaskToOfflineHandler(Runnable runnable, long delayMillis) {
		if (sOfflineHandler != null) {
			sOfflineHandler.postDelayed(runnable, delayMillis);
		}
	}

	public static void postTaskToOfflineHandler(Runnable runnable) {
		if (sOfflineHandler != null) {
			sOfflineHandler.post(runnable);
		}
	}

	public static void postDelayedTaskToLogicHandler(Runnable runnable, long delayMillis) {
		if (sLogicHandler != null) {
			sLogicHandler.postDelayed(runnable, delayMillis);
		}
	}

	public static void postTaskToLogicHandler(Runnable runnable) {
		if (sLogicHandler != null) {
			sLogicHandler.post(runnable);
		}
	}

	public static void sendMessageToIOHandler(Message message) {
		if (sIOHandler != null) {
			// These are plain Handler instances with no callback, so a message does work only if
			// it carries its own callback Runnable; others reach the empty default handleMessage.
			sIOHandler.sendMessage(message);
		}
	}

	public static void sendDelayedMessageToIOHandler(Message message, long delayMillis) {
		if (sIOHandler != null) {
			// A Message already queued cannot be sent again until it has been handled; obtain a
			// new one for each send.
			sIOHandler.sendMessageDelayed(message, delayMillis);
		}
	}

	public static void sendMessageToUIHandler(Message message) {
		if (sUIHandler != null) {
			sUIHandler.sendMessage(message);
		}
	}

	public static void sendDelayedMessageToNetworkHandler(Message message, long delayMillis) {
		if (sNetworkHandler != null) {
			sNetworkHandler.sendMessageDelayed(message, delayMillis);
		}
	}

	public static void sendMessageToNetworkHandler(Message message) {
		if (sNetworkHandler != null) {
			sNetworkHandler.sendMessage(message);
		}
	}

	public static void sendDelayedMessageToUIHandler(Message message, long delayMillis) {
		if (sUIHandler != null) {
			sUIHandler.sendMessageDelayed(message, delayMillis);
		}
	}

	public static void sendDelayedMessageToLogicHandler(Message message, long delayMillis) {
		if (sLogicHandler != null) {
			sLogicHandler.sendMessageDelayed(message, delayMillis);
		}
	}

	public static void sendMessageToLogicHandler(Message message) {
		if (sLogicHandler != null) {
			sLogicHandler.sendMessage(message);
		}
	}
}
