// Stand-in for OkGo's BaseRequest: tag, headers, params; runs the call on okhttp3.
package com.lzy.okgo.request;

import android.os.*;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import java.io.IOException;
import java.util.*;
import okhttp3.*;

public abstract class BaseRequest<R extends BaseRequest<R>> {
  protected final String url;
  protected Object tag;
  protected CacheMode cacheMode = CacheMode.NO_CACHE;
  protected final Map<String, String> headers = new LinkedHashMap<>();
  protected final Map<String, Object> params = new LinkedHashMap<>();

  protected BaseRequest(String url) { this.url = url; }

  @SuppressWarnings("unchecked") protected R self() { return (R) this; }
  public R tag(Object tag) { this.tag = tag; return self(); }
  public R headers(String key, String value) { headers.put(key, value); return self(); }
  public R params(String key, String value) { params.put(key, value == null ? "" : value); return self(); }
  public R params(Map<String, String> map) { for (Map.Entry<String, String> e : map.entrySet()) params(e.getKey(), e.getValue()); return self(); }
  public R cacheMode(CacheMode mode) { cacheMode = mode; return self(); }

  /** Sets URL, method and body. */
  protected abstract void prepare(Request.Builder builder);

  public <T> void execute(AbsCallback<T> callback) {
    Handler main = new Handler(Looper.getMainLooper());
    Request.Builder b = new Request.Builder().tag(tag);
    try {
      for (Map.Entry<String, String> h : headers.entrySet()) b.header(h.getKey(), h.getValue());
      prepare(b);
    } catch (RuntimeException e) { main.post(() -> callback.onError(null, null, e)); return; }
    OkGo.getOkHttpClient().newCall(b.build()).enqueue(new Callback() {
      @Override public void onFailure(Call call, IOException e) { main.post(() -> callback.onError(call, null, e)); }
      @Override public void onResponse(Call call, Response response) {
        try {
          if (!response.isSuccessful()) throw new IOException("HTTP status " + response.code() + " " + response.message());
          T t = callback.convertSuccess(response);
          response.close();
          main.post(() -> callback.onSuccess(t, call, response));
        } catch (Exception e) { main.post(() -> callback.onError(call, response, e)); }
      }
    });
  }
}
