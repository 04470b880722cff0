/*
 * Callback interface for CallbackTask, which passes 0 as every id and tag.
 */
package com.selnedor.lib.util;

public interface TaskCallback<Progress,Result> {
    void onResult(int id,Result result);
    void onFailure(int tag,Throwable throwable);
    void onProgress(int tag,Progress progress);
}
