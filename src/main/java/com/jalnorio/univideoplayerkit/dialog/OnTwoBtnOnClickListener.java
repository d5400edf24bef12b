/*
 * Two-button callback. SerialOrderLearningDialog maps its go button to positive and its cancel
 * button to negative.
 */
package com.jalnorio.univideoplayerkit.dialog;

public interface OnTwoBtnOnClickListener {

    void OnPositiveBtnClick();
    void OnNegativeBtnClick();
}
