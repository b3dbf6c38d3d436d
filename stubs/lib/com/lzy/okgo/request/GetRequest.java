// Stand-in for OkGo's GetRequest: a GET with the params in the query.
package com.lzy.okgo.request;

import java.util.Map;
import okhttp3.*;

public class GetRequest extends BaseRequest<GetRequest> {
  public GetRequest(String url) { super(url); }

  @Override protected void prepare(Request.Builder builder) {
    HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
    for (Map.Entry<String, Object> p : params.entrySet()) u.addQueryParameter(p.getKey(), (String) p.getValue());
    builder.url(u.build()).get();
  }
}
