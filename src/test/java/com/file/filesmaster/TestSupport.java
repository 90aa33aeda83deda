/*
 * Connects tests to an in-process stub server and makes the app's asynchronous work waitable.
 * start points the app at the server through a system property and swaps the application's pool
 * for TrackedPool. settle polls that pool's pending count while idling the main looper.
 * holdRequests and unreachable shape the network for one test: the first blocks every pool thread,
 * and the second swaps one URL constant for a closed port and restores it afterwards.
 */
package com.file.filesmaster;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.file.filesmaster.utils.Constant;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * Runs the tests against the stub server, started once in-process on a free port, and waits for
 * the app's background requests and what they hand to the main thread.
 */
public class TestSupport {
	private static StubServer server;

	/**
	 * Points the app at the stub server, starting it on first use, and tracks the app's pool.
	 * Call it in each test before the app sends anything.
	 */
	public static synchronized StubServer start() {
		if (server == null) {
			try {
				// Port 0 lets the system choose a free port, which port() then reports for the
				// property below.
				server = new StubServer(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("filesmaster.server", "http://127.0.0.1:" + server.port() + "/");
		}
		// A fresh pool on every call, so a pending count left by an earlier test cannot keep
		// settle waiting.
		MyApplication.getInstance().threadPool = new TrackedPool();
		return server;
	}

	/** The app's pool, counting the requests it has not finished. */
	static class TrackedPool extends ThreadPoolExecutor {
		final AtomicInteger pending = new AtomicInteger();

		TrackedPool() {
			// Three fixed threads over an unbounded queue, so extra tasks wait instead of being
			// rejected. holdRequests relies on there being exactly three threads.
			super(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		}

		@Override
		public void execute(Runnable command) {
			// Counted before handing the task over, so settle never sees zero between submission
			// and the task starting.
			pending.incrementAndGet();
			super.execute(command);
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			// afterExecute runs whether the task returned or threw, so a failing request still
			// lowers the count.
			pending.decrementAndGet();
		}
	}

	/**
	 * Keeps the app's requests from running, as on a slow network, until the latch is counted
	 * down.
	 */
	public static CountDownLatch holdRequests() {
		final CountDownLatch hold = new CountDownLatch(1);
		// One blocking task per pool thread keeps all three busy, so every later request waits in
		// the queue until the latch opens. Count the latch down before calling settle, or settle
		// fails after its 20-second limit.
		for (int i = 0; i < 3; i++) {
			MyApplication.getInstance().threadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						hold.await();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			});
		}
		return hold;
	}

	/**
	 * Runs the steps while the service cannot be reached at Constant's URL of that name, as when
	 * the network drops.
	 */
	public static void unreachable(String url, Runnable steps) {
		String address = ReflectionHelpers.getStaticField(Constant.class, url);
		// The old address is saved first and restored in the finally, so later tests get the real
		// URL even if a step throws.
		ReflectionHelpers.setStaticField(Constant.class, url, "http://127.0.0.1:1/");
		try {
			steps.run();
		} finally {
			ReflectionHelpers.setStaticField(Constant.class, url, address);
		}
	}

	/** Waits until the pool has no request left and the main looper has run all it was given. */
	public static void settle() {
		TrackedPool pool = (TrackedPool) MyApplication.getInstance().threadPool;
		// After 20 seconds without going quiet, the loop ends and the test fails.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Checked twice with an idle in between: work run on the main looper can submit new
			// requests. Only a count still at zero after that second drain means the app is
			// settled.
			if (pool.pending.get() == 0) {
				shadowOf(Looper.getMainLooper()).idle();
				if (pool.pending.get() == 0) {
					return;
				}
			}
			try {
				// A short sleep lets the pool threads make progress before the next poll.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("the app's requests did not finish");
	}
}
