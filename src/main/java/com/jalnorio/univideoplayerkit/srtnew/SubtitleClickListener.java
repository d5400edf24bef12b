/*
 * Touch-down and touch-up callbacks fired by SubtitleTextView.
 */
package com.jalnorio.univideoplayerkit.srtnew;

interface SubtitleClickListener {
    public void ClickUp();

    public void ClickDown();
}
