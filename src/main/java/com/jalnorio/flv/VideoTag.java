/*
 * Reads a video tag's body and converts AVC data into start-code-delimited NAL units. Byte 11
 * packs the frame type and codec id, and byte 12 is the AVC packet type. For codec 7, type 1 holds
 * length-prefixed NAL units and type 0 holds a decoder configuration record with SPS and PPS sets.
 * copyNalUnits writes either kind into the caller's ByteBuffer, each unit after a 4-byte start
 * code. The length-prefix size passed in should match what getNaluLengthSize reports for the
 * stream's sequence header; the one-argument form assumes 4.
 */
package com.jalnorio.flv;

import android.util.Log;

import java.nio.ByteBuffer;

public class VideoTag extends FlvTag {

	public static byte[] NAL_START_CODE = { 0, 0, 0, 0x01 };

	public int copyNalUnits(ByteBuffer buffer)
	{
		return copyNalUnits(buffer, 4);
	}
	public boolean isCorrupt() {
		// NAL unit packets need the frame byte, the packet type and a 3-byte composition time (5
		// bytes). Configuration records need 10 body bytes to reach the length-size byte.
		if (getCodecId() == 7) {
			if (getAvcPacketType2() == 1) {
				if (getDataSize() < 5)
					return true;
			} else if (getAvcPacketType2() == 0) {
				if (getDataSize() < 10)
					return true;
			}
		}

		return super.isCorrupt();
	}

	public boolean isSequenceHeader() {
		return (getCodecId() == 7 && getAvcPacketType2() == 0);
	}

	public int getFrameType() {
		return payload[11] >> 4 & 0x0F;
	}

	public int getCodecId() {
		return (payload[11] & 0x0F);
	}

	public int getAvcPacketType2() {
		if (getCodecId() != 7) {
			Log.d("FLVParse", "getAvcPacketType() not permitted unless codecID is CODEC_ID_AVC");
		}
		// The value is returned as a signed byte; callers compare it only with 0 and 1.
		return payload[11 + 1];
	}

	public int getCompositionTimeOffset() {
		if (getCodecId() != 7 || getAvcPacketType2() != 1) {
			Log.d("FLVParse", "getAvcCompositionTimeOffset() not permitted unless codecID is CODEC_ID_AVC and avcPacketType is AVC NALU");
		}
		int o = ((int) payload[11 + 2] & 0xFF) << 16
				| ((int) payload[11 + 3] & 0xFF) << 8
				| ((int) payload[11 + 4] & 0xFF);

		// Sign-extends the 24-bit value; for example, 0xFFFFFE becomes -2.
		if ((o & 0x800000) != 0) {
			o = o | 0xFF000000;
		}

		return o;
	}

	public int getNaluLengthSize() {
		if (getCodecId() != 7 || getAvcPacketType2() != 0) {
			Log.d("FLVParse","getNALULengthSize() not permitted unless codecID is CODEC_ID_AVC and avcPacketType is AVC HEADER");
		}
		// Uses the low two bits of the configuration record's fifth byte, plus one, giving a
		// length size of 1 to 4.
		return (payload[11 + 9] & 0x03) + 1;
	}

	public byte[] getSps() {
		// Requires bytes up to the first SPS length at body offsets 11 and 12. sps_count is read,
		// but only the first SPS is returned.
		if (payload.length < (11 + 13))
			return null;

		byte sps_count = payload[11 + 10];
		int sps_len = ((int) payload[11 + 11] & 0xFF)
				<< 8 | ((int) payload[11 + 12] & 0xFF);

		if ((11 + 13) + sps_len > payload.length)
			return null;

		byte[] sps_data = new byte[sps_len];
		System.arraycopy(payload, 11 + 13, sps_data, 0, sps_len);

		return sps_data;
	}

	// frame type 3 is the FLV "disposable inter frame"
	public boolean isDroppable() {
		return getFrameType() == 3;
	}

	public boolean isKeyFrame() {
		if (payload.length < 11 + 1)
			return false;

		return (getFrameType() == 1);
	}

	public int copyNalUnits(ByteBuffer buffer, int naluLengthSize) {
		int avcBodyBegin = 0;
		int bodyLength = 0;
		int totalLen = 0;

		if (getCodecId() == 7 && getAvcPacketType2() == 1) {
			avcBodyBegin = 11 + 5;
			while (avcBodyBegin + naluLengthSize < payload.length) {

				bodyLength = 0;
				for (int i = 0; i < naluLengthSize; ++i) {
					// Big-endian length of naluLengthSize bytes; for example, size 4 with bytes 00
					// 00 01 2C gives 300.
					bodyLength += ((int) payload[avcBodyBegin + i] & 0xff) << (((naluLengthSize - i) - 1) * 8);
				}

				/* skip NAL unit length */
				avcBodyBegin += naluLengthSize;
				// A length running past the array stops the loop instead of copying partial data.
				if (bodyLength < 0 || bodyLength > payload.length - avcBodyBegin)
					break;

				// Stops before writing when the target lacks room, so totalLen counts only whole
				// units written.
				if (buffer.remaining() < NAL_START_CODE.length + bodyLength) {
					break;
				}

				buffer.put(NAL_START_CODE);
				buffer.put(payload, avcBodyBegin, bodyLength);
				avcBodyBegin += bodyLength;
				totalLen += bodyLength + NAL_START_CODE.length;
			}

			// A complete walk ends exactly at the trailer; a mismatch is only logged and the count
			// is still returned.
			if (avcBodyBegin != payload.length - 4) {
				Log.d("FLVParse","parse error");
			}
			return totalLen;
		} else if (getCodecId() == 7 && getAvcPacketType2() == 0) {
			avcBodyBegin = 11 + 10;
			bodyLength = 0;
			if (avcBodyBegin + bodyLength < payload.length){
				// The low 5 bits of the record's sixth byte give the SPS count.
				int sps_count = payload[11 + 10] & 0x1F;
				avcBodyBegin = 11 + 11;
				while (sps_count != 0) {
					if (avcBodyBegin + 2 <= payload.length) {
						bodyLength = 0;
						bodyLength += ((int) payload[avcBodyBegin] & 0xFF) << 8
								| ((int) payload[avcBodyBegin + 1] & 0xFF);
						avcBodyBegin += 2;

						// A set longer than the remaining bytes is skipped without advancing, but
						// the count still drops.
						if (avcBodyBegin + bodyLength <= payload.length) {
							// There is no room check here, so the caller's buffer must fit every
							// set or ByteBuffer.put throws BufferOverflowException.
							buffer.put(NAL_START_CODE);
							buffer.put(payload, avcBodyBegin, bodyLength);
							avcBodyBegin += bodyLength;

							totalLen += bodyLength + NAL_START_CODE.length;
						}
					}

					--sps_count;
				}

				// The PPS count byte follows the last SPS; if that byte is missing, there are no
				// PPS sets.
				int pps_count = avcBodyBegin < payload.length ? payload[avcBodyBegin] & 0xFF : 0;
				avcBodyBegin += 1;

				while (pps_count != 0) {
					if (avcBodyBegin + 2 <= payload.length) {
						bodyLength = 0;
						bodyLength += ((int) payload[avcBodyBegin] & 0xFF) << 8
								| ((int) payload[avcBodyBegin + 1] & 0xFF);
						avcBodyBegin += 2;

						if (avcBodyBegin + bodyLength <= payload.length) {
							buffer.put(NAL_START_CODE);
							buffer.put(payload, avcBodyBegin, bodyLength);
							avcBodyBegin += bodyLength;

							totalLen += bodyLength + NAL_START_CODE.length;
						}
					}

					--pps_count;
				}
			}
			if (avcBodyBegin != payload.length - 4) {
				Log.d("FLVParse","parse error");
			}
			return totalLen;
		} else {
			// Other codecs and packet types write nothing and return 0.
			Log.d("FLVParse","UNSUPPORT!");
		}
		return 0;
	}
}
