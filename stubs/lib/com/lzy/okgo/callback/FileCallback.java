// Stand-in for OkGo's FileCallback: saves the response body into the given file.
package com.lzy.okgo.callback;

import java.io.File;
import okhttp3.Response;
import okio.*;

public abstract class FileCallback extends AbsCallback<File> {
  private final File file;

  public FileCallback(File file) { this.file = file; }

  @Override public File convertSuccess(Response response) throws Exception {
    File dir = file.getAbsoluteFile().getParentFile();
    if (dir != null) dir.mkdirs();
    try (BufferedSink sink = Okio.buffer(Okio.sink(file))) { sink.writeAll(response.body().source()); }
    return file;
  }
}
