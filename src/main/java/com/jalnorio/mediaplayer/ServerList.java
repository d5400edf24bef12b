/*
 * Keeps an ordered array of server url prefixes, a cursor into it, and a shared blacklist. The
 * current server's success or failure is reported to that blacklist. Blacklisted servers go to the
 * back when a list is built, so healthy ones are tried first, and nextServer cycles through the
 * array.
 */
package com.jalnorio.mediaplayer;

import com.jalnorio.FileCodecUtils;

import java.util.Vector;

class ServerList {
    BlackServerList health;
    String[] servers;
    int index = 0;

    ServerList(BlackServerList health, String[] servers)
    {
        this(health, servers, 0);
    }
    public String resolveUrl(String url) {
        // No separator is inserted between the server prefix and the encoded path.
        return servers[index] + FileCodecUtils.encodeUriPath(url);
    }
    public void reportSuccess() {
        health.remove(servers[index]);
    }

    public void reportFailure() {
        health.add(servers[index]);
    }

    public boolean isLastServer() {
        return index + 1 == servers.length;
    }
    /**
     * Example: [A, B, C] with B blacklisted becomes [A, C, B], and both groups keep their input
     * order.
     */
    ServerList(BlackServerList health, String[] servers, int index)
    {
        this.health = health;
        this.index = index;

        this.servers = new String[servers.length];
        Vector<String> serversOut = new Vector<String>();
        int outIndex = 0;
        for (String server : servers) {
            if (!this.health.contains(server)) {
                this.servers[outIndex] = server;
                outIndex++;
            } else {
                serversOut.add(server);
            }
        }
        for (String server : serversOut) {
            this.servers[outIndex] = server;
            outIndex++;
        }
    }
    public void nextServer()
    {
        // Wraps to 0 after the last entry; for example, index 2 of 3 becomes 0.
        this.index = (this.index + 1) % this.servers.length;
    }
}
