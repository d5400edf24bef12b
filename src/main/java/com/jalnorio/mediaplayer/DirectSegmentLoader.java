/*
 * Feeds FLV bytes into the inherited parser by pulling them from the player's download task
 * runner, in place of issuing its own range requests. The inherited run loop still serves cached
 * blocks first and calls downloadChunk only on a cache miss.
 */
package com.jalnorio.mediaplayer;

import com.jalnorio.download.DownloadState;

class DirectSegmentLoader extends SegmentLoader2 {

	JalnorioSegDownloadTaskRunner downloadRunner;

	public DirectSegmentLoader(SampleSource owner,
			JalnorioMediaPlayerImpl playerInfo, long startTime) {
		super(owner, playerInfo, startTime, false);

		downloadRunner = playerInfo.downloadTaskRunner;
	}

	@Override
	void downloadChunk(int fullSize) {

		try {
			// At most 100 KiB (102400 bytes) is read per call, so a 300000-byte miss takes several
			// passes of the run loop.
			int readSize = Math.min(100 * 1024, fullSize);
			byte[] buffer2 = new byte[readSize];
			int read = downloadRunner.readSegmentData(
					segments[segmentIndex].url, buffer2, 0, readSize, position);
			if (stopped)
				return;

			if (read > 0) {
				int size = read;
				while (size > 0) {
					int count = Math.min(size, buffer.buffer.length
							- buffer.bufferPos);
					// read - size is the offset of the first byte of buffer2 not yet copied.
					System.arraycopy(buffer2, read - size, buffer.buffer,
							buffer.bufferPos, count);
					size -= count;
					buffer.bufferPos += count;
					position += count;
					
					ready = false;
					fillBuffer();
					// Once tryResume has set ready, position and the parser were reset to a
					// keyframe, so the rest of this read is dropped.
					if (ready || stopped)
						return;
				}
			}

			if (stopped)
				return;
			// -1 marks the end of the segment. -2 or lower ends loading if the runner is no longer
			// running; otherwise it waits a second and lets the run loop retry. A read of 0 does
			// nothing.
			if (read == -1) {
				onSegmentFinished();
				return;
			} else if (read <= -2) {
				if (downloadRunner.getDownloadState() != DownloadState.Running) {
					fail();
					return;
				} else {
					Thread.sleep(1000);
				}
			}

		} catch (InterruptedException | java.io.IOException e) {
			throw rethrow(e);
		}
	}

	/**
	 * Throws a checked exception without declaring it; callers write throw rethrow(e) only so the
	 * compiler sees that branch end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
