/*
 * Turns an image Uri into a File. A file Uri maps straight to its path, and anything else is
 * copied from the content resolver into the cache directory. Every copy goes to the same cache
 * file name, so each call overwrites the previous result. Null is returned on failure.
 */
package com.example.dell.zfjk.Utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把相册或相机返回的 Uri 转成可上传的文件
 */
public class getFileByUri {

    public static File getFileByUris(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // content:// 的图片复制到缓存目录
        File file = new File(context.getCacheDir(), "upload.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }
}
