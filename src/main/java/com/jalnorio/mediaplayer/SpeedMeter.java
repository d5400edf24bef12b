/*
 * Estimates download throughput in bytes per second from a 3-second window of cumulative byte
 * samples; addBytes records a sample at most once per second, and getSpeed reads the window.
 */
package com.jalnorio.mediaplayer;

import java.util.LinkedList;

public class SpeedMeter {
    //样本列表
    LinkedList<Sample> samples = new LinkedList<>();

    //累计字节数
    long totalBytes;
    //当前时间戳
    long now;

    //定义数据
    class Sample {
        //累计下载流的大小
        long bytes;
        //时间戳，下载的时间
        long time;

        Sample(long aBytes, long aTime) {
            bytes = aBytes;
            time = aTime;
        }
    }

    //去除超过3s的旧样本
    void trimOld() {
        // Also updates now, which getSpeed then uses for the elapsed time.
        now = System.currentTimeMillis();
        while (samples.size() != 0 && samples.getFirst().time + 3000 < now )//超过3s就删除
            samples.removeFirst();
    }

    //获得网络速度
    public synchronized long getSpeed() {
        trimOld();
        //用字节增量除以时间差获取到网速（字节/秒）
        if (samples.size() == 0 || samples.getFirst().time == now)//没有样本，或者第一个样本的时间等于当前时间，就返回“0”
            return 0;
        // Example: oldest kept sample at 1,000,000 bytes and time t, now t+2000 and 3,000,000
        // bytes in total give 1,000,000 bytes/s.
        return (totalBytes - samples.getFirst().bytes) * 1000 / (now - samples.getFirst().time);
    }

    //添加字节数
    public synchronized void addBytes(int bytes) {
        totalBytes += bytes;
        now = System.currentTimeMillis();
        trimOld();
        if (samples.size() == 0 || samples.getLast().time + 1000 < now)//距上个样本超过1s才记录新样本
            samples.offer(new Sample(totalBytes, now));
    }
}
