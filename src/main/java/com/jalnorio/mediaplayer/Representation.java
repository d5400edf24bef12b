/*
 * Holds one quality level. Its display name comes from the code upper-cased in the default locale:
 * "ORI" gets one fixed label, and both "OP" (letter O) and "0P" (digit zero) get another. Any
 * other code is returned as is.
 */
package com.jalnorio.mediaplayer;

import java.util.Locale;

class Representation {
    String qualityCode;
    String qualityLabel;
    long size;
    SegmentIndex[] segments;
    int startIndex;
    int endIndex;

    String localizedName()
    {
        switch (qualityCode.toUpperCase(Locale.getDefault())) {
            case "ORI":
                return "原画";
            case "OP":
            case "0P":
                return "音频";
            default:
                return qualityCode.toUpperCase(Locale.getDefault());
        }
    }

}
