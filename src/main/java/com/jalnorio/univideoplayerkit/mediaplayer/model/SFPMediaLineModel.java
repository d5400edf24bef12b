/*
 * Serializable segment given as start, end and duration, with getters that return the start and
 * end as fractions of the duration.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

import java.io.Serializable;

public class SFPMediaLineModel implements Serializable {
    public long startIndex;
    public long endIndex;
    public long duration;

    public float getEndProgress() {
        // A zero duration returns 0 instead of dividing by zero. For example, start 10, end 40 and
        // duration 80 give 0.125 and 0.5 with float division.
        if (duration == 0){
            return 0.0f;
        }
        return endIndex * 1f /duration;
    }

    public float getStartProgress(){
        if (duration == 0){
            return 0.0f;
        }
        return startIndex * 1f /duration;
    }

    public SFPMediaLineModel(long startIndex, long endIndex, long duration){
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.duration = duration;
    }

    public SFPMediaLineModel(){

    }
}
