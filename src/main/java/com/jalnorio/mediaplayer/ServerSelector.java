/*
 * Picks the base server for requests in round-robin order and stores the server it rotates to in
 * preferences, so the choice carries over to later runs.
 */
package com.jalnorio.mediaplayer;

import android.content.SharedPreferences;

import com.jalnorio.FileCodecUtils;

class ServerSelector {
	String[] servers;
	SharedPreferences prefs;
	
	ServerSelector(SharedPreferences prefs, String[] servers) {
		this.servers = servers;
		this.prefs = prefs;
		// If the saved server is not in the list, the index stays 0; if it appears more than once,
		// the last match wins.
		String url = prefs.getString("last_search_server", "");
		if(!url.isEmpty()) {
			for(int i = 0;i < this.servers.length;i++) {
				if(this.servers[i].equals(url))currentIndex = i;
			}
		}
		
	}
	
	int currentIndex = 0;

	synchronized String buildUrl(String path) {
		String url = servers[currentIndex];
		// The path is URL-encoded, and a fixed player version parameter is appended.
		url += "?path=" + FileCodecUtils.encodeUri(path) + "&PlayerVersion=HTML5_1.0.16-1-gc7605dd";
		return url;
	}
	
	synchronized void rotateServer() {
		// The index wraps around, so with three servers index 2 becomes 0. apply writes the
		// preference in the background.
		currentIndex = (currentIndex + 1) % servers.length;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("last_search_server", servers[currentIndex]);
		editor.apply();
	}

}
