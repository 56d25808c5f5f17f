/*
 * Runs a task's background work on a shared pool of daemon threads and delivers the result on the
 * main thread. execute calls onPreExecute on the caller's thread, submits doInBackground to the
 * pool, and then posts onPostExecute through a lazily created main-looper handler. The cancelled
 * flag is checked on the main thread just before delivery, and a set flag drops the result.
 */
package com.galtenia.android.graph;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The project's AsyncTask, started as {@code execute(priority, params...)}: onPreExecute runs on
 * the caller's thread, doInBackground on a worker, onPostExecute on the main thread and never
 * after cancel.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * The cached pool makes threads as needed and reuses idle ones. Daemon threads do not keep the
     * process's JVM from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "galtenia-async");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static Handler sMainHandler;

    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private Future<?> mFuture;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * The priority is a hint that none of the tasks reads.
     */
    public final void execute(int priority, final Params... params) {
        onPreExecute();
        // The handler is fetched on the caller's thread before the job is submitted, so the worker
        // only uses an instance that already exists.
        final Handler handler = getMainHandler();
        mFuture = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Because the flag is read at delivery time, a cancel that arrives after
                        // doInBackground returns but before this runnable runs still drops the
                        // result.
                        if (!isCancelled()) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        // Before execute, mFuture is null, so cancel only sets the flag and reports true.
        return mFuture == null || mFuture.cancel(mayInterruptIfRunning);
    }

    /**
     * Synchronized so that concurrent first callers share one handler bound to the main looper.
     */
    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
