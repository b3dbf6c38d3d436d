// Stand-in for OkGo's AbsCallback: converts a response off the main thread, reports on it.
package com.lzy.okgo.callback;

import okhttp3.*;

public abstract class AbsCallback<T> {
  public abstract T convertSuccess(Response response) throws Exception;
  public abstract void onSuccess(T t, Call call, Response response);
  /** IO failure (response null), non-2xx status or conversion failure. */
  public void onError(Call call, Response response, Exception e) { }
  public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) { }
}
