/*
 * Lazily created process-wide executor with three daemon threads, all named RCThreadPool.
 * ImageLoader hands work to it through addTask. At most three tasks run at once; the rest wait in
 * the executor's queue.
 */
package com.nordetix.moreapp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the more-apps network tasks off the main thread.
 */
public final class RCThreadPool {
	private static RCThreadPool instance;
	private final ExecutorService executor;

	private RCThreadPool() {
		executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "RCThreadPool");
				// Daemon threads do not keep the JVM alive, so queued tasks can be dropped when it
				// exits.
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * synchronized so two first callers cannot each build their own pool.
	 */
	public static synchronized RCThreadPool getInstance() {
		if (instance == null) {
			instance = new RCThreadPool();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
