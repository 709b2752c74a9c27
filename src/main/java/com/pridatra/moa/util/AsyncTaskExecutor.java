/*
 * Static shortcuts that call executeOnExecutor, defaulting to the parallel pool; the task's own
 * once-only check still applies.
 */
package com.pridatra.moa.util;

import java.util.concurrent.Executor;

/**
 * 在指定的 Executor 上执行 AsyncTask；不指定时用 AsyncTask.THREAD_POOL_EXECUTOR（并行）。
 */
public class AsyncTaskExecutor {

    private AsyncTaskExecutor() {
    }

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        // Passing a SerialExecutor to the other overload runs tasks in order instead.
        execute(AsyncTask.THREAD_POOL_EXECUTOR, task, params);
    }

    @SafeVarargs
    public static <P> void execute(Executor executor, AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(executor, params);
    }
}
