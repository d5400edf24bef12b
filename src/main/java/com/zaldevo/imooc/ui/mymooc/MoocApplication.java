/*
 * Keeps the application context in a static field and installs a default network config the first
 * time any course screen opens.
 */
package com.zaldevo.imooc.ui.mymooc;

import android.content.Context;

import com.jalnorio.univideoplayerkit.download.network.MCNetwokConfigInteface;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.imooc.logic.config.MCNetworkConfig;

/**
 * 课程界面共用的应用上下文；首个界面打开时记下应用的 Context 并设好网络配置
 */
public class MoocApplication {

	private static Context instance;

	public static Context getInstance() {
		return instance;
	}

	public static void init(Context context) {
		// The application context, not the activity, is stored so that no screen is held past its
		// life; getInstance returns null until init runs.
		instance = context.getApplicationContext();
		MCNetwokConfigInteface config = MCNetwork.getMCNetworkConfig();
		if (config == null) {
			MCNetwork.setMCNetworkConfig(new MCNetworkConfig());
		}
	}
}
