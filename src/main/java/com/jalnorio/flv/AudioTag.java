/*
 * Reads an audio tag's body from the full tag bytes. Byte 11 holds the sound format in its high
 * nibble. A zero in byte 12 marks a sequence header. Everything after those two bytes is the
 * payload that gets copied out.
 */
package com.jalnorio.flv;

import java.nio.ByteBuffer;

public class AudioTag extends FlvTag {

	public int copyPayload(ByteBuffer buffer) { 
		// The copy skips the 11-byte tag header and the 2 leading body bytes. The caller's buffer
		// needs room for at least data size minus 2 bytes.
		buffer.put(payload, 11 + 2, getDataSize() - 2);
		return getDataSize() - 2;
	}
	
	public boolean isCorrupt() {
		if (getDataSize() < 2)
			return true;
		
		return super.isCorrupt();
	}

	public boolean isSequenceHeader() {
		return isAacSequenceHeader();
	}

	public int getSoundFormat() {
		return payload[11] >> 4 & 0x0F;
	}
	
	public boolean isAacSequenceHeader() {
		return (payload[11 + 1] == 0x00);
	}	
}
