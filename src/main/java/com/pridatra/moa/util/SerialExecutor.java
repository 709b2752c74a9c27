/*
 * Queues runnables and passes them one at a time to AsyncTask.THREAD_POOL_EXECUTOR. Each wrapper
 * schedules the next one when it ends, and mActive, guarded by the object lock, shows whether a
 * task is in flight.
 */
package com.pridatra.moa.util;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * 按提交顺序逐个执行任务：前一个结束后才开始下一个，任务本身在 AsyncTask 的线程池里运行。
 */
public class SerialExecutor implements Executor {

    private final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
    private Runnable mActive;

    @Override
    public synchronized void execute(final Runnable r) {
        mTasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    // Because this is in finally, the queue keeps moving even when a task throws.
                    scheduleNext();
                }
            }
        });
        // Only starts the chain when idle; otherwise the running task's wrapper picks this one up.
        if (mActive == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        mActive = mTasks.poll();
        if (mActive != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(mActive);
        }
    }
}
