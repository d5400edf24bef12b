/*
 * Decodes the 9-byte file header that FlvReader stores in header: the FLV signature, a flags byte
 * at index 4, and a big-endian data offset in bytes 5 to 8.
 */
package com.jalnorio.flv;

public class FlvHeader {
	public byte[] data;

	byte[] header;

	public boolean isInvalid() {
		// FlvReader allocates a buffer of offset plus 4 bytes, so offsets outside 9 to 1024 are
		// rejected.
		return getDataOffset() < 9 || getDataOffset() > 1024 || header[0] != 'F'
				|| header[1] != 'L' || header[2] != 'V';
	}

	public int getDataOffset() {
		int dataOffset = (((int) header[5] & 0xFF) << 24)
				+ (((int) header[6] & 0xFF) << 16)
				+ (((int) header[7] & 0xFF) << 8) + ((int) header[8] & 0xFF);
		return dataOffset;

	}

	public boolean hasAudio() {
		return (header[4] & 0x04) != 0;
	}

	public boolean hasVideo() {
		return (header[4] & 0x01) != 0;
	}
}
