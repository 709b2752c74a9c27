package com.pridatra.moa.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 项目自带的 AsyncTask，与 android.os.AsyncTask 的用法相同：
 * onPreExecute runs on the calling thread, doInBackground on a worker thread, and
 * onProgressUpdate / onPostExecute / onCancelled on the main thread.
 *
 * Unlike the platform class, execute() runs tasks in parallel on THREAD_POOL_EXECUTOR, so one
 * slow request does not hold up the others; pass a SerialExecutor (through AsyncTaskExecutor)
 * to run tasks one after another.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE_SECONDS = 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "MoaAsyncTask #" + mCount.getAndIncrement());
            // 不阻止进程退出
            thread.setDaemon(true);
            return thread;
        }
    };

    /** Runs tasks in parallel; the default for execute(). */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(10), sThreadFactory);

    public enum Status {
        /** Not executed yet. */
        PENDING,
        /** execute() was called; the result has not been delivered yet. */
        RUNNING,
        /** onPostExecute or onCancelled has run. */
        FINISHED
    }

    private final Handler mHandler;
    private volatile Status mStatus = Status.PENDING;
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    // doInBackground 所在的线程，cancel(true) 时中断它
    private Thread mThread;

    public AsyncTask() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /** Called on the main thread instead of onPostExecute once the task was cancelled. */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final Status getStatus() {
        return mStatus;
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * Marks the task cancelled so that onCancelled runs instead of onPostExecute; with
     * mayInterruptIfRunning the worker thread is interrupted too. Returns false when the task
     * had already finished or was cancelled before.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        if (mStatus == Status.FINISHED || !mCancelled.compareAndSet(false, true)) {
            return false;
        }
        if (mayInterruptIfRunning) {
            synchronized (this) {
                if (mThread != null) {
                    mThread.interrupt();
                }
            }
        }
        return true;
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
            final Params... params) {
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is "
                    + (mStatus == Status.RUNNING ? "already running." : "already finished.")
                    + " A task can be executed only once.");
        }
        mStatus = Status.RUNNING;

        onPreExecute();

        exec.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                synchronized (AsyncTask.this) {
                    mThread = Thread.currentThread();
                }
                try {
                    if (!isCancelled()) {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        result = doInBackground(params);
                    }
                } finally {
                    synchronized (AsyncTask.this) {
                        mThread = null;
                        // 线程池的线程会被复用，清掉 cancel(true) 留下的中断标志
                        Thread.interrupted();
                    }
                }
                postFinish(result);
            }
        });
        return this;
    }

    /** Called from doInBackground; onProgressUpdate then runs on the main thread. */
    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (!isCancelled()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    private void postFinish(final Result result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) {
                    onCancelled(result);
                } else {
                    onPostExecute(result);
                }
                mStatus = Status.FINISHED;
            }
        });
    }
}
