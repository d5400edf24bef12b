/*
 * Loads a segmented media file on its own thread, feeding each segment's FLV bytes into a
 * FlvReader whose onHeader and onTag callbacks cache the data and queue video and audio tags for
 * the owner. The run loop tries the memory cache one 4 MiB block at a time and falls back to
 * downloadChunk on a miss. When started at a nonzero time, it reads from the segment's start until
 * both codec headers and the keyframe table have arrived, then jumps once to the keyframe at or
 * before the start time. position, segmentIndex and the parser are shared between the loop and
 * these callbacks.
 */
package com.jalnorio.mediaplayer;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.jalnorio.flv.AudioTag;
import com.jalnorio.flv.FlvException;
import com.jalnorio.flv.FlvHeader;
import com.jalnorio.flv.FlvReader;
import com.jalnorio.flv.FlvTag;
import com.jalnorio.flv.ScriptTag;
import com.jalnorio.flv.VideoTag;

class SegmentLoader2 extends LoaderThread implements FlvReader.FlvListener, SegmentLoader.SegmentReader {
	FlvReader buffer;
	
	SpeedMeter throughputMeter;

	long startTime;

	boolean autoSwitch;
	
	SampleSource owner;
	
	JalnorioMediaPlayerImpl playerInfo;

	int segmentIndex;
	long position;
	SegmentIndex[] segments;
	FlvHeader header;
	boolean finished;
	
	boolean ready;
	int quality;
	MediaInfo mediaInfo;
	String url;
	
	boolean videoHeaderSeen;
	boolean audioHeaderSeen;
	
	long lastTimestamp;

	ConcurrentLinkedQueue<VideoTag> videoQueue;
	ConcurrentLinkedQueue<AudioTag> audioQueue;

	SegmentCache connection;
	
	public SegmentLoader2(SampleSource owner, JalnorioMediaPlayerImpl playerInfo, long startTime,
			boolean blocking) {
		super(playerInfo.getSearchServers(), playerInfo.servers, playerInfo.cacheManager.getBlackList(), blocking);
		
		segmentIndex = 0;
		position = 0;
		finished = false;
		autoSwitch = true;
		ready = false;
		videoHeaderSeen = false;
		audioHeaderSeen = false;
		lastTimestamp = 0;
		videoQueue = new ConcurrentLinkedQueue<VideoTag>();
		audioQueue = new ConcurrentLinkedQueue<AudioTag>();
		throughputMeter = new SpeedMeter();
		receivedBytes = 0;
		timestamps = null;
		times = null;
		
		// Custom HTTP arguments are copied into the loader's info map under a "c_" prefix.
		Iterator<Entry<String, String>> it = playerInfo.getCustomHttpArgsMap().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<java.lang.String, java.lang.String> entry = (Map.Entry<java.lang.String, java.lang.String>) it.next();
			loader.playerInfo.put("c_" + entry.getKey(), entry.getValue());
		}
		loader.collectPlayerInfo(playerInfo.context);

		
		this.playerInfo = playerInfo;
		this.owner = owner;
		this.startTime = startTime;
		this.autoSwitch = true;
		// A start time of 0 needs no seek, so the one-time keyframe jump is turned off.
		if (this.startTime == 0) {
			this.autoSwitch = false;
		}
		this.segments = playerInfo.getCurrentSegments();
		// Without segments, the loader is marked finished and stopped, so run returns at once and
		// no parser is created.
		if (this.segments == null) {
			finished = true;
			stopped = true;
			return;
		}
		this.mediaInfo = playerInfo.manifest;
		
		this.quality = playerInfo.getCurrentQuality();
		this.url = playerInfo.getSubtitleUrl();

		connection = playerInfo.getMemoryCache();
		
		// Start times are in milliseconds while segment start times are in seconds, hence the
		// division.
		segmentIndex = findSegment(startTime / 1000.0);
		position = 0;
		initBuffer();
	}
	
	private void initBuffer() {
		// Each new FlvReader starts at the current byte position, so position must be set before
		// this is called.
		buffer = new FlvReader(position);
		buffer.setListener(this);
	}
	void fillBuffer() {
		try {
			buffer.parse();
		} catch (FlvException e) {
			Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
			fail();
		}
	}

	/**
	 * This is a running total of payload bytes handed to the memory cache, and run uses it to
	 * throttle.
	 */
	synchronized public void addReceived(int size) {
		receivedBytes += size;
	}
	
	@Override
	public void run() {
		
		while(!finished && !stopped) {
			try {
				
				// byteOffset holds the segment's byte size from the manifest or, once the segment
				// has been read to its end, the position where it ended.
				if(position == segments[segmentIndex].byteOffset) {
					onSegmentFinished();
				} else {
					// The loop pauses one second while the parsed data is a minute or more ahead
					// of playback, or while the received bytes reach 80% of the memory cache's
					// limit.
					if(playerInfo.getCurrentPosition()+60000 <= lastTimestamp 
							|| receivedBytes >= playerInfo.memoryCache.maxBytes * 0.8) {
						Thread.sleep(1000);
					} else {
						
						// last byte of the 4 MiB block that contains the current position
						long endPosition = ((long)Math.floor(position / 4194304L)) * 4194304L + 4194304L - 1;
						// For position 5000000 the block is 4194304 to 8388607. On a miss, the
						// returned endPos bounds the range passed to downloadChunk.
						ReadResult cached = connection.get(segments[segmentIndex].url, position, endPosition);
						
						if(cached.data != null) {
						
							// Bytes before cached.offset are skipped, and srcPos below starts from
							// that offset.
							int availSize = cached.data.length - cached.offset;
							while(availSize > 0) {
								// When the cached array is as long as the parser's buffer and the
								// remaining bytes would fill it exactly, the cached array is
								// adopted instead of copied.
								if(buffer.buffer.length == cached.data.length && buffer.bufferPos + availSize == buffer.buffer.length) {
									position += availSize;
									buffer.buffer = cached.data;
									buffer.bufferPos = cached.data.length;
									availSize = 0;
								} else {
									int count = Math.min(availSize, buffer.buffer.length - buffer.bufferPos);
									int srcPos = cached.data.length - availSize;
									System.arraycopy(cached.data, srcPos, buffer.buffer, buffer.bufferPos, count);
									availSize -= count;
									buffer.bufferPos += count;
									position += count;
								}
								
								ready = false;
								fillBuffer();
								// A resume resets position and the parser, so the remaining cached
								// bytes no longer apply.
								if(ready || stopped)break;
							}
							
						} else {
							
							// For example, endPos 8388607 at position 5000000 asks for 3388608
							// bytes.
							downloadChunk((int)(cached.endPos - position + 1));
							
						}
					
					}
				}
			} catch (InterruptedException e) {
				// An interrupt is only logged and the loop goes on; any other exception ends
				// loading.
				Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
			} catch (Exception e) {
				Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
				fail();
				break;
			}
			
		}
	}
	
	int receivedBytes = 0;
	long[] timestamps = null;
	double[] times = null;
	
	@Override
	public void onTag(FlvTag tag) {
		if(stopped)return;
		
		// Tag timestamps are offset by the segment's start in milliseconds, so a start of 12.5 s
		// becomes 12500.
		tag.timestampOffset = Math.round(segments[segmentIndex].startTime * 1000.0);
		
		playerInfo.memoryCache.put(tag.payload, segments[segmentIndex].url, tag.position, tag.isSequenceHeader());
		addReceived(tag.payload.length);
		
		lastTimestamp = tag.getTimestamp();
		
		// FLV tag types are 9 for video, 8 for audio and 18 for script data.
		if(tag.getTagType() == 9) {
			VideoTag t = (VideoTag)tag;
			if(owner.videoEnabled)videoQueue.offer(t);
			// Codec 7 is AVC and packet type 0 is its sequence header; seeing it may allow the
			// resume.
			if(t.getCodecId() == 7 && t.getAvcPacketType2() == 0) {
				videoHeaderSeen = true;
				tryResume();
			}
		} else if(tag.getTagType() == 8) {
			AudioTag t = (AudioTag)tag;
			// Audio before the start time is dropped, except the AAC sequence header (sound format
			// 10 marks AAC).
			if(t.isAacSequenceHeader() || t.getTimestamp() >= startTime) {
				if(owner.audioEnabled)audioQueue.offer(t);
				if(t.getSoundFormat() == 10 && t.isAacSequenceHeader()) {
					audioHeaderSeen = true;
					tryResume();
				}
			}
		} else if(tag.getTagType() == 18) {
			ScriptTag t = (ScriptTag)tag;
			t.parseKeyframes();
			// The script tag's keyframe times and file positions form the table that tryResume
			// seeks with.
			if(t.keyframeTimes != null) {
				times = t.keyframeTimes;
				timestamps = t.keyframeFilePositions;
				tryResume();
			}
		}
		
	}

	@Override
	public boolean canContinue() {
		// Answers false once tryResume has set ready, that is, after a seek has replaced the
		// parser.
		return !ready;
	}

	void downloadChunk(int fullSize) {
		try {
			
			// While paused, this waits a second and lets run try again.
			if(paused) {
				Thread.sleep(1000);
			} else {
				ready = false;
				// The byte range passed is inclusive, from position to position + fullSize - 1.
				loader.downloadSegment(this, mediaInfo, quality, segmentIndex, url, position, position + fullSize - 1);	
			}
			
		} catch (InterruptedException e) {
			throw rethrow(e);
		}
	}

	@Override
	public void onHeader(FlvHeader header) {
		this.header = header;
		// A stream without audio or video does not wait for that header before resuming.
		if(!header.hasAudio()) {
			audioHeaderSeen = true;
		}
		if(!this.header.hasVideo()) {
			videoHeaderSeen = true;
		}
		
		// The header is cached at offset 0 with the flag set, as onTag does for codec sequence
		// headers.
		playerInfo.memoryCache.put(this.header.data, segments[segmentIndex].url, 0, true);
	}

	boolean tryResume() {
		// This acts at most once: it needs autoSwitch, both headers and the keyframe table, and it
		// clears autoSwitch after seeking.
		if(autoSwitch && videoHeaderSeen && audioHeaderSeen) {
			if(times != null) {
				// For example, a start of 95000 ms in a segment starting at 90 s looks up 5.0 s.
				// Keyframe times 0, 2, 4, 6 give index 2, and position becomes that keyframe's
				// file position.
				int index = findSegmentIndex(startTime/1000.0 - segments[segmentIndex].startTime);
				ready = true;
				position = timestamps[index];
				initBuffer();
				autoSwitch = false;
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the last index whose time is at or before the given time, or 0 when every time is
	 * later.
	 */
	int findSegmentIndex(double time) {
		int min = 0;
		int max = times.length-1;
		while(min < max) {
			// Rounding the middle up keeps min = middle from looping forever when max is min + 1.
			// For 5.0 in 0, 2, 4, 6, middle 2 moves min to 2, then middle 3 moves max to 2, so the
			// result is 2.
			int middle = (min + max + 1) / 2;
			if(times[middle] == time) {
				return middle;
			} else if(times[middle] > time) {
				max = middle - 1;
			} else if(times[middle] < time) {
				min = middle;
			}
		}
		
		return min;
	}
	
	/**
	 * This is the same search over segment start times in seconds, giving the segment that
	 * contains the time.
	 */
	public int findSegment(double time) {
		int min = 0;
		int max = segments.length-1;
		while(min < max) {
			int middle = (min + max + 1) / 2;
			if(segments[middle].startTime == time) {
				return middle;
			} else if(segments[middle].startTime > time) {
				max = middle - 1;
			} else if(segments[middle].startTime < time) {
				min = middle;
			}
		}
		
		return min;
	}
	
	@Override
	public void onSegmentFinished() {
		// Recording the end position lets run recognise this segment's end through byteOffset the
		// next time.
		segments[segmentIndex].byteOffset = position;
		segmentIndex++;
		// Past the last segment, finished ends the run loop before segments is indexed again.
		if(segmentIndex >= segments.length) {
			finished = true;
		}
		position = 0;
		
		initBuffer();
	}
	
	@Override
	public int readChunk(InputStream chunkStream) {
		try {
			// Reads at most 1024 bytes into the free part of the parser's buffer. At end of stream
			// it returns -1 and changes nothing.
			int count = chunkStream.read(buffer.buffer, buffer.bufferPos, Math.min(1024, buffer.buffer.length - buffer.bufferPos));
			if(count != -1) {
				position += count;
				buffer.bufferPos += count;
				
				throughputMeter.addBytes(count);
				fillBuffer();
			}
			return count;
		} catch (IOException e) {
			throw rethrow(e);
		}
	}
	
	void fail() {
		// Setting finished as well as stopping ends the run loop.
		finished = true;
		stop();
	}

	/**
	 * Lets checked exceptions leave methods that do not declare them.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
