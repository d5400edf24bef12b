/*
 * A plain holder whose three fields are set once by the constructor and read directly inside the
 * package.
 */
package com.jalnorio.mediaplayer;

// 缓存条目：片段 url、数据和它在片段中的起始字节位置
class CacheEntry {
    byte[] bytes;
    String key;
    //起始字节位置
    long time;

    CacheEntry(byte[] bytes, String key, long time) {
        this.bytes = bytes;
        this.key = key;
        this.time = time;
    }
}
