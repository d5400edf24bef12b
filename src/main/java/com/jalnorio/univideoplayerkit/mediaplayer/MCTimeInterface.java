/*
 * Callback for reporting total time values, with one method each for plain, JSON and SFP totals.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

public interface MCTimeInterface {
    public void getTimeTotal(long total);
    public void getJsonTimeTotal(long total);
    public void getSFPTimeTotal(long total);
}
