/*
 * Holds one process-wide UZModuleListener inside a lazily created singleton.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.util;

import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;

public class Tools {

    public UZModuleListener listener;

    /**
     * The JVM builds INSTANCE only when getInstance first touches this holder class.
     */
    private static class ToolsHolder {
        private static final Tools INSTANCE = new Tools();
    }

    public static final Tools getInstance() {
        return ToolsHolder.INSTANCE;
    }

    public void setUZModuleListener(UZModuleListener listener) {
        // Only the first non-null listener is kept, and later calls are ignored.
        if(this.listener==null){
            this.listener = listener;
        }
    }

    private Tools(){

    }
}
