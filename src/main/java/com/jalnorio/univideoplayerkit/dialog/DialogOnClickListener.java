/*
 * Single callback that the one-button dialogs, ContinueStudyDialog and RushLevelDialog, call when
 * their button is tapped.
 */
package com.jalnorio.univideoplayerkit.dialog;

public interface DialogOnClickListener {

    void OnPositiveBtnClick();
}
