/*
 * Static fields shared across the app; TransparentActivity reads the callback to pass notification
 * content to script.
 */
package com.jalnorio.config;

import android.content.Context;

import com.taobao.weex.bridge.JSCallback;

public class JPushConfig {

    public static String messageContent;

    public static Context context = null;

    public static JSCallback jPushAliasCallback = null;

}
