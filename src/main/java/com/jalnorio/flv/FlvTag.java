/*
 * Holds one parsed tag: its 11-byte header, plus payload, which holds the header, body and 4-byte
 * trailer. FlvReader sets position to the tag's file offset.
 */
package com.jalnorio.flv;

public class FlvTag {
	public long position;

	public byte[] payload;
	public long timestampOffset;
	byte[] header;
	
	public int getTagType() {
		return (int) header[0];
	}

	public int getDataSize() {
		int dataSize = (((int) header[1] & 0xFF) << 16)
				+ (((int) header[2] & 0xFF) << 8) + ((int) header[3] & 0xFF);

		return dataSize;
	}

	public long getTimestamp() {
		// The timestamp is 24 bits from bytes 4 to 6, with byte 7 as the upper 8 bits, shifted by
		// timestampOffset.
		long timestamp = (((long) header[4] & 0xFF) << 16)
				+ (((long) header[5] & 0xFF) << 8)
				+ ((long) header[6] & 0xFF) + (((long) header[7] & 0xFF) << 24)
				+ this.timestampOffset;

		return timestamp;
	}

	/**
	 * A tag is corrupt when its trailing size plus 4 differs from the array length. For example, a
	 * 115-byte tag needs a trailer of 111.
	 */
	public boolean isCorrupt() {
		return ((payload[payload.length - 4] & 0xFF) << 24)
				+ ((payload[payload.length - 3] & 0xFF) << 16)
				+ ((payload[payload.length - 2] & 0xFF) << 8)
				+ (payload[payload.length - 1] & 0xFF) + 4L != payload.length;
	}

	public boolean isSequenceHeader() {
		return false;
	}
}
