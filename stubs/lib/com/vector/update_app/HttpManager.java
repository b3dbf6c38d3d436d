// Stand-in for the UpdateAppManager library's HttpManager: the app's fetch and download.
package com.vector.update_app;

import java.io.File;

public interface HttpManager {
  void asyncGet(String url, Callback callBack);
  void download(String url, File file, FileCallback callback);

  interface Callback { void onResponse(String result); void onError(String error); }

  interface FileCallback { void onResponse(File file); void onError(String error); }
}
