/*
 * Callback contract with two events: the back key, and a general control call that carries an int
 * code and a Bundle of options.
 */
package com.jalnorio.univideoplayerkit.quantity;

import android.os.Bundle;

import java.util.EventListener;

public interface UZModuleListener extends EventListener {

    /**
     * 返回按钮
     */
    public void onKeyback();

    /**
     * 操控app
     *
     * @param what
     * @param confBundle
     */
    public void onController(int what, Bundle confBundle);
}
