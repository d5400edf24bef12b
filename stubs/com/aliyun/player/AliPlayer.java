// Stand-in for the Aliyun player SDK interface com.aliyun.player.AliPlayer (not served): the player
// made by AliPlayerFactory, taking a URL source.
package com.aliyun.player;

import com.aliyun.player.source.UrlSource;

public interface AliPlayer extends IPlayer {
    void setDataSource(UrlSource source);
}
