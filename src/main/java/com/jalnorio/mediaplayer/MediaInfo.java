/*
 * Builds the playback description from a JSON manifest: the overall duration, an optional version
 * and md5, and one Representation per entry of the levels object, each carrying its segment list.
 * The levels end up sorted by descending height. Any JSON error escapes unchecked through rethrow.
 */
package com.jalnorio.mediaplayer;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

class MediaInfo {
	double duration = -1;
	int version;
	String md5;
	Representation[] levels;
	
	MediaInfo(JSONObject manifest) {
		try {
			duration = manifest.getDouble("duration");
			if (manifest.has("version")) {
				version = manifest.getInt("version");
			}
			if (manifest.has("md5")) {
				md5 = manifest.getString("md5");
			}
			JSONObject playInfoList = manifest.getJSONObject("levels");
			Vector<Representation> levels = new Vector<Representation>();
			Iterator<String> itr = playInfoList.keys();
			while (itr.hasNext()) {
				String itemKey = itr.next();
				JSONObject levelItem = playInfoList.getJSONObject(itemKey);

				Representation level = new Representation();
				level.qualityCode = itemKey;
				
				if(levelItem.has("height")) {
					// Height is stored in startIndex and width in endIndex. A missing field leaves
					// -1, which sorts such a level after any level with a positive height.
					level.startIndex = levelItem.getInt("height");
				} else {
					level.startIndex = -1;
				}
				
				if(levelItem.has("width")) {
					level.endIndex = levelItem.getInt("width");
				} else {
					level.endIndex = -1;
				}
				
				if(levelItem.has("size")) {
					level.size = levelItem.getLong("size");
				} else {
					level.size = -1;
				}
				
				if(levelItem.has("mp4")) {
					level.qualityLabel = levelItem.getString("mp4");
				}

				JSONArray segmentArr = levelItem.getJSONArray("list");
				level.segments = new SegmentIndex[segmentArr.length()];
				// Per-segment sizes, stored in byteOffset, are summed. When any are present, their
				// total replaces the level's size, so segments of 1000 and 2500 bytes give size
				// 3500.
				long sizeTotal = 0;
				for (int i = 0; i < segmentArr.length(); i++) {
					JSONObject segmentArrItem = segmentArr.getJSONObject(i);
					level.segments[i] = new SegmentIndex();
					level.segments[i].url = segmentArrItem.getString("filename");
					level.segments[i].startTime = segmentArrItem.getDouble("start");
					// The manifest's end value goes into duration unchanged.
					level.segments[i].duration = segmentArrItem.getDouble("end");
					if (segmentArrItem.has("size")) {
						level.segments[i].byteOffset = segmentArrItem.getLong("size");//size
						sizeTotal += level.segments[i].byteOffset;
					}
				}
				if (sizeTotal > 0) {
					level.size = sizeTotal;
				}
				levels.add(level);
			}
			this.levels = levels.toArray(new Representation[levels.size()]);
			// Orders by startIndex (the height) from high to low, so heights 720, 1080 and 480
			// become 1080, 720, 480.
			Arrays.sort(this.levels, new Comparator<Representation>() {
				public int compare(Representation lhs, Representation rhs) {
					return rhs.startIndex - lhs.startIndex;
				}
			});
		} catch (Throwable t) {
			throw rethrow(t);
		}

	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
