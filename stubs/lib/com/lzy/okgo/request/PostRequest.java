// Stand-in for OkGo's PostRequest: a POST as a form, or multipart if asked or a file is sent.
package com.lzy.okgo.request;

import java.io.File;
import java.util.Map;
import okhttp3.*;

public class PostRequest extends BaseRequest<PostRequest> {
  private boolean multipart;

  public PostRequest(String url) { super(url); }
  public PostRequest isMultipart(boolean multipart) { this.multipart = multipart; return this; }
  public PostRequest params(String key, File file) { params.put(key, file); return this; }

  @Override protected void prepare(Request.Builder builder) {
    boolean useMultipart = multipart;
    FormBody.Builder form = new FormBody.Builder();
    MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
    for (Map.Entry<String, Object> p : params.entrySet()) {
      Object v = p.getValue();
      if (v instanceof File) {
        useMultipart = true;
        parts.addFormDataPart(p.getKey(), ((File) v).getName(), RequestBody.create(MediaType.parse("application/octet-stream"), (File) v));
      } else { parts.addFormDataPart(p.getKey(), (String) v); form.add(p.getKey(), (String) v); }
    }
    // an empty multipart body is not allowed: send an empty form then
    builder.url(url).post(useMultipart && !params.isEmpty() ? parts.build() : form.build());
  }
}
