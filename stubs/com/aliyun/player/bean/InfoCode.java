// Stand-in for the Aliyun player SDK enum com.aliyun.player.bean.InfoCode (not served).
package com.aliyun.player.bean;

public enum InfoCode {
    /**
     * Only CurrentPosition exists here; the Aliyun enum has many more codes, such as
     * BufferedPosition.
     */
    CurrentPosition
}
