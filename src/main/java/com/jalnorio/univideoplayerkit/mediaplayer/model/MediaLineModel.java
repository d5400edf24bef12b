/*
 * Serializable segment whose start, end and duration are given in the same unit. Its getters turn
 * the start and end into fractions of the duration for drawing.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

import java.io.Serializable;

public class MediaLineModel implements Serializable {
    public long startIndex;
    public long endIndex;
    public long duration;

    public float getEndProgress() {
        // A zero duration returns 0 instead of dividing by zero. Multiplying by 1f makes the
        // division use floats; for example, start 30, end 60 and duration 120 give 0.25 and 0.5,
        // where plain long division would give 0.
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

    public MediaLineModel(long startIndex,long endIndex,long duration){
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.duration = duration;
    }

    public MediaLineModel(){

    }
}
