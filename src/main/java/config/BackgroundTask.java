/*
 * Runs a subclass's doInBackground on whatever executor executeOn is given, then posts the result
 * to the main looper, where onPostExecute receives it; an exception thrown by doInBackground ends
 * that run before the post, so onPostExecute is not called.
 */
package config;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A task that runs doInBackground on an executor and hands its result to onPostExecute on the
 * main thread.
 */
public abstract class BackgroundTask {

    /**
     * Cached pool: threads are made on demand and idle ones reused; callers pass it to executeOn.
     */
    public static final Executor executor = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void executeOn(Executor executor, final Object... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    protected abstract Object doInBackground(Object[] params);

    protected void onPostExecute(Object result) {
    }
}
