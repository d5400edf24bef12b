/*
 * Base thread that owns one SegmentLoader and passes pause and cancel on to it. Each call also
 * interrupts the thread, so a loader sleeping between retries wakes and rechecks its flags.
 */
package com.jalnorio.mediaplayer;

class LoaderThread extends Thread {
    Boolean stopped = Boolean.FALSE;
    Boolean paused = Boolean.FALSE;
    SegmentLoader loader;
    LoaderThread(ServerSelector serverSelector, ServerList serverList, BlackServerList cache, boolean paused)
    {
        loader = new SegmentLoader(serverSelector, serverList, cache, paused);
        this.paused = paused;
    }
    public void setPaused(boolean paused){
        this.paused = paused;
        this.loader.setPaused(paused);
        this.interrupt();
    }
    public void cancel(){
        this.stopped = Boolean.TRUE;
        this.loader.cancel();
        this.interrupt();
    }
}
