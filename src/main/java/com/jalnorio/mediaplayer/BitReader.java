/*
 * Reads a bit stream out of a byte array, high bit first, for subclasses that implement parse()
 * and pull fields with readBits; runSafely runs parse and only logs any exception.
 */
package com.jalnorio.mediaplayer;

import android.util.Log;

/**
 * 读取bit，并解析结果的基类
 * BitReader.java
 */
abstract class BitReader{
    byte[] data;
    /**
     * Absolute bit index into data, where bit 0 is the high bit of data[0].
     */
    int bitPos;
    //初始化bitPos = 0;
    BitReader(byte[] data) {
        this.data = data;
        this.bitPos = 0;
    }

    //读指定的位数，并返回
    int readBits(int count) {
        int value = 0;
        // Each bit is shifted in at the low end, so bits 1,0,1 with count 3 give 5, and count 0
        // returns 0.
        for (int i = 0; i < count; ++i) {
            value <<= 1;
            value += readBit();
        }
        return value;
    }

    //读一个位，并加到bitPos一位,loc是获得当前位置
    int readBit() {
        //获得当前bitPos位置位是否为1
        int loc = bitPos++;
        // Reading past the end of data throws ArrayIndexOutOfBoundsException, which runSafely
        // catches and logs.
        byte octet = data[loc >> 3];//loc>>3 ==> loc/8
        int localBitPosition = loc & 7;//loc%8
        //从字节的最高位开始，取第localBitPosition位
        long sample = octet;
        long mask2 = 1<<(7-localBitPosition);
        boolean bit = 0 != (sample & mask2);
        return bit ? 1 : 0;
    }

    //执行解析，异常只记录日志
    void runSafely() {
        try {
            parse();
        } catch (Exception e) {
            Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
        }
    }

    abstract void parse();
}
