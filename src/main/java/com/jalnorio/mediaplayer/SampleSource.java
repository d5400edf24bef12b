/*
 * Feeds timed audio and video samples from a loader thread's queues to the player through the r
 * interface. Prepare starts a DirectSegmentLoader when the player has a downloadTaskRunner, and a
 * SegmentLoader2 otherwise. Once both header flags are seen, prepare assigns track numbers. Read
 * then polls the audio or video queue, turns AAC and AVC sequence headers into formats and other
 * tags into sample buffers, and stretches timestamps by the playback rate. A seek cancels a live
 * loader and starts a fresh one at the new time, and releasing the last reference cancels a live
 * loader as well.
 */
package com.jalnorio.mediaplayer;

import com.a.a.a.r;
import com.jalnorio.flv.AudioTag;
import com.jalnorio.flv.VideoTag;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 从 SegmentLoader2 的队列中读取数据
class SampleSource implements r, r.a_2{
    JalnorioMediaPlayerImpl player;
    //片段加载器（线程）
    SegmentLoader2 loader;
    //是否含有音频、视频
    boolean audioReady, videoReady;
    //为 true 时，对应轨道下一次读取先返回不连续标记
    boolean[] endOfStream = {false, false};
    //音视频轨道序号，-1 表示不存在
    int audioTrack = -1, videoTrack = -1;
    AudioTag lastAudioConfig;
    VideoTag lastVideoConfig;
    /**
     * Duration of one AAC frame in ms. It is set from each new audio config and added to audio
     * timestamps, and stays 0 until a config has been read.
     */
    long audioTimeBase;
    /**
     * NAL length-field size from the last AVC config, passed to copyNalUnits for every video
     * sample.
     */
    int nalLengthSize;
    //为 true 时 prepare 直接返回
    boolean pendingFlag = false;
    //当前起始位置（毫秒）
    long startTime;
    //音视频轨道是否启用
    boolean audioEnabled = true;
    boolean videoEnabled = true;
    boolean readStarted = false;
    /**
     * Counts non-header audio tags since this object was created; it is not reset on seek and
     * drives the playback-rate resampling in read.
     */
    int audioSampleCount = 0;
    /**
     * Audio tag that read hands out pendingAudioCount more times before it polls the queue again.
     */
    AudioTag pendingAudio;
    int pendingAudioCount;
    /**
     * Stream timestamp in ms of the last video sample returned, used to thin out droppable frames.
     */
    long lastVideoTime = 0;

    //引用计数
    int refCount = 0;

    /**
     * 构造函数
     * @param startTime 开始时间，
     * @param player 播放器接口
     */
    SampleSource(long startTime, JalnorioMediaPlayerImpl player) {
        this.player = player;
        this.startTime = startTime;
    }


    // 增加引用计数并返回自身
    @Override
    public r.a_2 a() {
        ++refCount;
        return this;
    }

    // 获取轨道格式
    @Override
    public com.a.a.a.n a(int track) {
        if (track == audioTrack)
            return com.a.a.a.n.a(null, "audio/mp4a-latm", -1, -1L);
        if (track == videoTrack)
            return com.a.a.a.n.a(null, "video/avc", -1, -1L);
        return null;
    }

    // 启用轨道，启用状态有变化时重新定位
    @Override
    public void a(int track, long positionUs) {
        boolean oldAudioEnabled = audioEnabled;
        boolean oldVideoEnabled = videoEnabled;

        if (track == audioTrack)
            audioEnabled = true;
        if (track == videoTrack)
            videoEnabled = true;

        if (oldAudioEnabled != audioEnabled || oldVideoEnabled != videoEnabled)
            b(positionUs);
    }

    // 禁用轨道
    @Override
    public void b(int track) {
        if (track == audioTrack)
            audioEnabled = false;
        if (track == videoTrack)
            videoEnabled = false;
    }

    // 准备：启动加载线程，等音视频头信息都到齐后确定轨道
    @Override
    public boolean a(long positionUs) {
        // Prepare is a polling call: it returns false until both header flags are seen, and starts
        // a loader if none is running; a loader that has finished keeps its queued samples.
        if (pendingFlag)
            return true;

        if (loader == null || !loader.isAlive() && !loader.finished) {
            // A set downloadTaskRunner selects the direct loader; otherwise SegmentLoader2 gets
            // the negation of istAllowNetworkLoading as its last argument.
            if(player.downloadTaskRunner!=null){
                loader =  new DirectSegmentLoader(this, player, startTime);
            }else{
                loader = new SegmentLoader2(this, player, startTime, !player.istAllowNetworkLoading());
            }
            loader.start();
        }

        if (!(loader.videoHeaderSeen && loader.audioHeaderSeen))
            return false;

        audioReady = loader.header.hasAudio();
        videoReady = loader.header.hasVideo();

        // Track numbers are dense: with both streams audio is 0 and video is 1, and a single
        // stream becomes track 0 while the other stays -1.
        if (audioReady && videoReady) {
            audioTrack = 0;
            videoTrack = 1;
        } else {
            audioTrack = audioReady ? 0 : -1;
            videoTrack = videoReady ? 0 : -1;
        }
        pendingFlag = true;
        return true;
    }

    // 将流内时间（毫秒）按倍速换算为播放器时间（微秒）
    long toPlayerTime(long time) {
        // Example: startTime 10000 ms, stream time 12000 ms and rate 2 give (2000/2 + 10000) *
        // 1000 = 11,000,000 us. The cast drops the fraction of a ms before the scaling to us.
        return (long)((time - startTime)/player.getPlayBackRate() + startTime)*1000L;
    }

    // 已缓冲位置，-3 表示已到结尾
    @Override
    public long d() {
        // loader must already be set by prepare or a seek; -3 is returned once the loader has
        // finished.
        if (loader.finished)
            return -3L;

        return toPlayerTime(loader.lastTimestamp);
    }

    // 释放引用，计数归零时停止加载线程
    @Override
    public void e() {
        --refCount;
        // Only a live loader is cancelled and dropped; a finished one stays, so its queues can
        // still be read.
        if (refCount == 0 && loader != null && loader.isAlive()) {
            loader.cancel();//停止加载线程
            loader = null;
        }
    }

    public long getBitrate() {
        // Returns 0 when no loader thread is running; otherwise it returns the speed reported by
        // the loader's throughputMeter.
        if (loader == null || !loader.isAlive())
            return 0;

        return loader.throughputMeter.getSpeed();
    }

    // 轨道数量
    @Override
    public int c() {
        if (audioReady && videoReady)
            return 2;

        if (audioReady || videoReady)
            return 1;

        return 0;
    }

    // 是否还有可读的数据
    @Override
    public boolean b(int track, long positionUs) {
        // After the loader finishes this returns true for every track, and read then drains the
        // queues and returns -1.
        if (loader.finished)
            return true;

        // For audio, repeats still owed for pendingAudio count as available data; any other track
        // number is checked against the video queue.
        if (track == audioTrack)
            return pendingAudioCount != 0 || loader.audioQueue.size() > 0;

        return loader.videoQueue.size() > 0;
    }

    // 读取数据：-5 不连续，-4 格式，-3 样本，-2 无数据，-1 流结束
    @Override
    public int a(int track, long positionUs, com.a.a.a.o_2 formatHolder, com.a.a.a.q buffer, boolean onlyReadDiscontinuity) {
        readStarted = true;

        if (endOfStream[track]) {//定位后先返回一次不连续
            endOfStream[track] = false;
            return -5;
        }

        if (onlyReadDiscontinuity)
            return -2;

        for (;;) {
            if (track == audioTrack) {
                AudioTag audio;
                if (pendingAudioCount > 0 && pendingAudio != null) {//优先读缓存
                    audio = pendingAudio;
                    if (--pendingAudioCount == 0)
                        pendingAudio = null;
                } else {
                    audio = loader.audioQueue.poll();//从音频队列头部，移除并返回
                    if (audio == null)
                        return loader.finished ? -1 : -2;//判断是否到达流的尾部
                    // Each dequeued payload is reported back to the loader as a negative byte
                    // count, for headers and samples alike.
                    loader.addReceived(-audio.payload.length);

                    //一帧音频时长固定，不需要特殊处理seek
                    if (!audio.isAacSequenceHeader()) {
                        // The output count is the number of rate-scaled slots that fall to this
                        // frame. Rate 1 always gives 1. Rate 2 gives 0 for frame 1 (floor 0.75 -
                        // floor 0.25) and 1 for frame 2, so every other frame plays. Rate 0.5
                        // gives floor 3 - floor 1 = 2, so each frame plays twice.
                        ++audioSampleCount;
                        pendingAudio = audio;
                        // 按播放倍速计算该帧需要输出的次数，0 表示丢弃
                        pendingAudioCount = (int)(Math.floor((audioSampleCount + 0.5) / player.getPlayBackRate())
                                - Math.floor((audioSampleCount - 0.5) / player.getPlayBackRate()));
                        if (pendingAudioCount > 0)
                            pendingAudio = audio;
                        // The loop repeats, so the frame is taken from pendingAudio, or the next
                        // tag is polled when its count is 0.
                        continue;
                    }
                }
                //检测是否为aac（声音格式 10）
                if (audio.getSoundFormat() != 10)
                    return -2;

                // A new AAC config becomes the output format and read returns -4.
                if (audio.isAacSequenceHeader()) {
                    // 头部已发送
                    if (lastAudioConfig != null &&
                            Arrays.equals(lastAudioConfig.payload, audio.payload))
                        continue;

                    lastAudioConfig = audio;

                    // 获取aac配置
                    ByteBuffer audioBuffer = ByteBuffer.allocate(1024);
                    audio.copyPayload(audioBuffer);
                    audioBuffer.flip();
                    byte[] codecInitBuffer = new byte[audioBuffer.limit()];
                    audioBuffer.get(codecInitBuffer);

                    List<byte[]> initList = new ArrayList<byte[]>();
                    initList.add(codecInitBuffer);

                    // The parsed config supplies the channel count, the sample rate and the frame
                    // length; for example, 1024 samples at 44100 Hz make audioTimeBase
                    // 1000*1024/44100, about 23 ms.
                    AudioSpecificConfig config = new AudioSpecificConfig(codecInitBuffer);
                    // 读取初次的配置信息，填充到formatHolder中
                    formatHolder.a = com.a.a.a.n.a(null, "audio/mp4a-latm", -1, -1,
                            -1L,
                            config.getChannelConfiguration(), config.getSampleRate(),
                            initList, null);

                    // 每帧的时长（毫秒）
                    audioTimeBase = 1000 * config.getFrameLength() / config.getSampleRate();

                    return -4;
                }

                ByteBuffer audioData = buffer.b;

                // With no target buffer the sample size is set to 0, but the timestamp and flag
                // are still filled in.
                if (audioData != null)
                    buffer.c = audio.copyPayload(audioData);
                else
                    buffer.c = 0;

                // Audio timestamps are shifted one frame duration later before the rate mapping.
                buffer.e = toPlayerTime(audio.getTimestamp() + audioTimeBase);
                // Every audio sample sets flag bit 1, the same bit that video sets only for key
                // frames.
                buffer.d |= 1;

                return -3;
            } else if (track == videoTrack) {
                VideoTag video = loader.videoQueue.poll();
                if (video == null)
                    return loader.finished ? -1 : -2;
                loader.addReceived(-video.payload.length);

                // 只处理 AVC（编码 7）
                if (video.getCodecId() != 7)
                    continue;

                // Packet type 1 carries frame data and type 0 the AVC config; any other type is
                // skipped.
                if (video.getAvcPacketType2() == 1) {
                    // 可丢弃的帧若已落后于播放位置，或与上一帧间隔过短，则跳过
                    if (video.isDroppable()
                            && (toPlayerTime(video.getTimestamp() + video.getCompositionTimeOffset() + 40L) < positionUs
                            || video.getTimestamp() - lastVideoTime < player.getPlayBackRate() * 40.0))
                        continue;

                    // Reached only for kept frames. A droppable frame is skipped if 40 ms past its
                    // composition time is already behind positionUs, or if it comes less than
                    // rate*40 ms after the last kept frame, for example 30 ms apart at rate 1.
                    lastVideoTime = video.getTimestamp();

                    ByteBuffer videoData = buffer.b;

                    if (videoData != null)
                        buffer.c = video.copyNalUnits(videoData, nalLengthSize);
                    else
                        buffer.c = 0;

                    // Video uses its timestamp plus the composition offset, unlike the one-frame
                    // shift used for audio.
                    buffer.e = toPlayerTime(video.getTimestamp() + video.getCompositionTimeOffset());
                    // 关键帧
                    if (video.getFrameType() == 1)
                        buffer.d |= 1;

                    return -3;
                } else if (video.getAvcPacketType2() == 0) {
                    // 头部已发送
                    if (lastVideoConfig != null &&
                            Arrays.equals(lastVideoConfig.payload, video.payload))
                        continue;

                    lastVideoConfig = video;
                    // Taken from each new config and used for all later video samples until the
                    // next config arrives.
                    nalLengthSize = video.getNaluLengthSize();

                    // Only the SPS width and height are used, to fill in the video format.
                    SpsParser sps = new SpsParser(video.getSps());

                    //获取编码信息
                    ByteBuffer videoBuffer = ByteBuffer.allocate(1024);
                    video.copyNalUnits(videoBuffer);
                    videoBuffer.flip();
                    byte[] codecInitBuffer = new byte[videoBuffer.limit()];
                    videoBuffer.get(codecInitBuffer);

                    List<byte[]> initList = new ArrayList<byte[]>();
                    initList.add(codecInitBuffer);

                    // 放入编码信息到formatHolder
                    formatHolder.a = com.a.a.a.n.a(null, "video/avc", -1, -1,
                            -1L,
                            sps.width, sps.height,
                            initList);

                    return -4;
                } else
                    continue;
            }
        }
    }

    // 定位到新位置（微秒），重新创建加载线程
    @Override
    public void b(long positionUs) {
        // A seek to the current start before any read is ignored, which keeps the loader started
        // by prepare; positions are truncated to whole ms.
        if (!readStarted && startTime == positionUs / 1000)
            return;

        startTime = positionUs / 1000;

        //需要自己处理这两个
        endOfStream[0] = true;
        endOfStream[1] = true;

        // Clearing the last configs makes the next sequence headers go out again as formats, even
        // if they are unchanged.
        lastAudioConfig = null;
        lastVideoConfig = null;

        // A loader that has already stopped is simply replaced, without a cancel.
        if (loader != null && loader.isAlive()) {
            loader.cancel();//停止加载线程
            loader = null;
        }

        if(player.downloadTaskRunner!=null){
            loader =  new DirectSegmentLoader(this, player, startTime);
        }else{
            loader = new SegmentLoader2(this, player, startTime, !player.istAllowNetworkLoading());
        }
        loader.start();

        readStarted = false;
    }

    @Override
    public void b() {
    }
}
