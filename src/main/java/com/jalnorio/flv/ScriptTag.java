/*
 * Decodes the AMF0 body of a script tag to extract keyframe times and file positions.
 * parseKeyframes reads a name, then for onMetaData a map whose keyframes entry holds times and
 * filepositions lists. readAmfValue dispatches on a type byte to the reader methods, which recurse
 * for objects and arrays. The results land in the two public arrays, which are set only when both
 * lists are found and every used entry is a number.
 */
package com.jalnorio.flv;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptTag extends FlvTag {
	public double[] keyframeTimes = null;
	public long[] keyframeFilePositions = null;
	public boolean isSequenceHeader() {
		return true;
	}

	private long readU32(DataInputStream dis) throws IOException {
		// Masks to an unsigned value, so counts above 2^31-1 do not turn negative.
		return dis.readInt() & 0xFFFFFFFFL;
	}

	private Object readStrictArray(DataInputStream stream) throws IOException {
		long numValues = readU32(stream);
		List<Object> array = new ArrayList<Object>();

		for (int i = 0; i < numValues; i++) {
			array.add(readAmfValue(stream, -1));
		}

		return array;
	}

	private String readString(DataInputStream stream) throws IOException {
		// The length is a 2-byte unsigned prefix, so a string is at most 65535 bytes.
		int strLen = stream.readUnsignedShort();
		byte[] arr = new byte[strLen];

		stream.readFully(arr);
		return new String(arr, Charset.forName("UTF-8"));
	}

	private Object readAmfObject(DataInputStream stream) throws IOException {
		Map<String, Object> object = new HashMap<String, Object>();

		while (true) {
			String key = readString(stream);
			// The byte after each key is the value's type. 0x09 ends the object instead, and in
			// AMF0 it follows an empty key.
			int weirdEndMarker = stream.read();

			if (weirdEndMarker == 0x09)
				break;

			Object value = readAmfValue(stream, weirdEndMarker);
			object.put(key, value);
		}

		return object;
	}

	private Object readAmfEcmaArray(DataInputStream stream) throws IOException {
		long numValues = readU32(stream);
		Map<String, Object> object = new HashMap<String, Object>();

		for (int i = 0; i < numValues; i++) {
			String key = readString(stream);
			// Passing the type byte read here avoids a second read inside readAmfValue.
			int valType = stream.read();
			Object value = readAmfValue(stream, valType);
			object.put(key, value);
		}

		return object;
	}

	private Object readAmfValue(DataInputStream stream, int amfType) throws IOException {
		// -1 means the type byte is still unread. The object and ECMA-array readers pass the byte
		// they already consumed.
		if (amfType == -1)
			amfType = stream.readUnsignedByte();

		switch (amfType) {
		case 0x00:
			return stream.readDouble();
		case 0x01:
			int val = stream.readUnsignedByte();
			return val == 1 ? true : false;
		case 0x02:
			return readString(stream);
		case 0x03:
			return readAmfObject(stream);
		case 0x08:
			return readAmfEcmaArray(stream);
		case 0x0A:
			return readStrictArray(stream);
		case 0x0B:
			// The 2-byte timezone is read so the stream stays aligned, but it is not applied to
			// the date.
			long milliseconds = (long) stream.readDouble();
			int timezone = stream.readShort();
			return new Date(milliseconds);
		case 0x0D:
			return "UNDEFINED";
		default:
			return null;
		}
	}

	public void parseKeyframes() {
		try {
			ByteArrayInputStream bodyStream = new ByteArrayInputStream(
					payload, 11, getDataSize());
			DataInputStream dis = new DataInputStream(bodyStream);
			Object name = readAmfValue(dis, -1);
			// Only a string other than onMetaData stops here. A non-string name still goes on to
			// read a value.
			if (name instanceof String && !((String) name).equals("onMetaData"))
				return;
			Object value = readAmfValue(dis, -1);
			if (value instanceof Map) {
				Object obj = ((Map<?, ?>) value).get("keyframes");
				if (obj instanceof Map) {
					Object times = ((Map<?, ?>) obj).get("times");
					Object filepositions = ((Map<?, ?>) obj).get("filepositions");
					if (!(times instanceof List) || !(filepositions instanceof List))
						return;

					List<?> timeList = (List<?>) times;
					List<?> positionList = (List<?>) filepositions;
					// Pairs beyond the shorter list are dropped. For example, 5 times and 4
					// positions give 4 entries.
					int count = Math.min(timeList.size(), positionList.size());
					double[] parsedTimes = new double[count];
					long[] parsedPositions = new long[count];

					for (int i = 0; i < count; ++i) {
						Object time = timeList.get(i);
						Object filePosition = positionList.get(i);
						// Any non-numeric entry abandons the whole result, so the arrays keep
						// their earlier values.
						if (!(time instanceof Double) || !(filePosition instanceof Double))
							return;
						parsedTimes[i] = (Double) time;
						// File positions arrive as AMF doubles and are rounded to the nearest
						// long.
						parsedPositions[i] = Math.round((Double) filePosition);
					}

					this.keyframeTimes = parsedTimes;
					this.keyframeFilePositions = parsedPositions;
				}
			}
		} catch (IOException e) {
			// Read errors are printed and swallowed, leaving the arrays as they were.
			e.printStackTrace();
		}
	}
}
