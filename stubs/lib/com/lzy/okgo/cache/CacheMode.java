// Stand-in for OkGo's CacheMode: NO_CACHE only (kept on the request; there is no cache).
package com.lzy.okgo.cache;

public enum CacheMode { NO_CACHE }
