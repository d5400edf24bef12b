/*
 * Holds a segment's URL, timing and byte offset.
 */
package com.jalnorio.mediaplayer;

class SegmentIndex {
    String url;
    double startTime,duration;

    //-1表示未定义
    long byteOffset = -1;
}
