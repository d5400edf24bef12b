// Stand-in for the Aliyun player SDK class com.aliyun.player.nativeclass.PlayerConfig (not served):
// only the Referer the project sets.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    /**
     * The clock player never reads this field, whereas the Aliyun player sends the Referer with
     * its network requests.
     */
    public String mReferrer = "";
}
