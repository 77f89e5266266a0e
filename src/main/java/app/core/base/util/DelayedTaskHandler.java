/*
 * Runs tasks one at a time, in posting order, on a dedicated background thread; schedule queues a
 * task and cancelPending drops queued tasks by token.
 */
package app.core.base.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

/** Runs scheduled tasks one after another on a thread of its own, off the main thread. */
public class DelayedTaskHandler
{
    private final Handler mHandler;

    /**
     * The looper thread starts here and lives as long as this object; every task posted through
     * mHandler runs on it.
     */
    public DelayedTaskHandler()
    {
        final HandlerThread thread = new HandlerThread("DelayedTaskHandler");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public void schedule(final Runnable task)
    {
        // the task is its own token, so that cancelPending(task) drops it alone
        mHandler.postAtTime(task, task, SystemClock.uptimeMillis());
    }

    /** Drops the scheduled tasks that have not started: that one task, or all of them for null. */
    public void cancelPending(final Object token)
    {
        // A task already running is not interrupted; only messages still in the queue under that
        // token are removed.
        mHandler.removeCallbacksAndMessages(token);
    }
}
