/*
 * Result of a cache lookup: on a hit, the entry's bytes and the offset of the requested position
 * inside them.
 */
package com.jalnorio.mediaplayer;

//读取到的结果，包括数据、偏移和需要请求的结束位置
class ReadResult {
    byte[] data;
    int offset;
    //未命中时，可向外请求的最大结束位置（不与已缓存的数据重叠）
    long endPos;

    ReadResult(byte[] data, int offset, long endPos) {
        this.data = data;
        this.offset = offset;
        this.endPos = endPos;
    }
}
