// Stand-in for the OkGo HTTP library: starts GET/POST requests on one shared okhttp3 client.
package com.lzy.okgo;

import com.lzy.okgo.request.*;
import okhttp3.OkHttpClient;

public class OkGo {
  private static OkHttpClient client;

  /** The shared client; its default ProxySelector honours http.proxyHost/http.proxyPort. */
  public static synchronized OkHttpClient getOkHttpClient() { return client != null ? client : (client = new OkHttpClient()); }
  public static GetRequest get(String url) { return new GetRequest(url); }
  public static PostRequest post(String url) { return new PostRequest(url); }
}
