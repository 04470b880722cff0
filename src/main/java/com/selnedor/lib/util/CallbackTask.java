/*
 * Runs doWork on an AsyncTask thread and sends its outcome to a TaskCallback on the main thread.
 * runTask catches any Throwable and packs the result or the error into a Pair, and deliverResult
 * unpacks it into onSuccess or onError unless the cancelled flag is set. Progress values go to
 * onProgress. Every callback is passed 0 as its id or tag. Subclasses implement doWork and start
 * the task with start.
 */
package com.selnedor.lib.util;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;

/***
 * Async task with callback
 */
public abstract class CallbackTask<Params,Progress,Result> extends AsyncTask{
    private TaskCallback<Progress,Result> callback;
    protected volatile boolean cancelled;

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw AsyncTask signature forces these casts to the generic types.
        return runTask((Params[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Pair) result);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (callback!=null){
            callback.onProgress(0,(Progress)values[0]);
        }
    }

    public CallbackTask(TaskCallback<Progress,Result> callback) {
        this.callback = callback;
        cancelled = false;
    }

    protected abstract Result doWork(Params... params) throws Exception;

    /**
     * The result and the error are never both set: a thrown Throwable leaves the result null.
     */
    protected final Pair<Result,Throwable> runTask(Params... params){
        Result result = null;
        Throwable error = null;
        try {
            result = doWork(params);
        } catch (Throwable e) {
            error = e;
        }
        return new Pair<>(result,error);
    }

    /**
     * Exceptions thrown by onSuccess, onError or the callback are caught and printed, so they
     * don't reach the AsyncTask machinery.
     */
    protected final void deliverResult(Pair<Result,Throwable> pair){
        if (!cancelled) {
            try {
                if (pair.second == null) {
                    onSuccess(pair.first);
                } else {
                    onError(pair.second);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    protected void onSuccess(Result result){
        if (callback!=null){
            callback.onResult(0,result);
        }
    };

    protected void onError(Throwable throwable){
        if (callback!=null){
            callback.onFailure(0,throwable);
        }
    }

    public void start(Params... params){
        // Above API 10 the task runs on the shared thread pool, so several tasks can run at once;
        // older versions use the plain execute path.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);
        }
        else super.execute(params);
    }
}
