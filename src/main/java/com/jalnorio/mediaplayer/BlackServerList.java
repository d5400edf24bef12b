/*
 * Keeps a blacklist that maps URLs to the time each was last added, stored as a JSON object under
 * the black_server_list preference. The constructor loads the saved list and writes it back, and
 * add and remove change the map and save again. contains first runs expireOld, which checks at
 * most once every ten minutes and evicts a single entry by age when any entry is over two hours
 * old. save trims the map to 100 entries before writing.
 */
package com.jalnorio.mediaplayer;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class BlackServerList {
    //最后一次清理黑名单服务器的时间，每10分钟最多检查一次
    long lastBlackTime = 0;
    Map<String, Long> blackMap = new TreeMap<>();
    SharedPreferences prefs;

    BlackServerList(SharedPreferences prefs) {
        this.prefs = prefs;
        try {
            JSONObject blackserverListSaved = new JSONObject(prefs.getString("black_server_list", "{}"));
            for (Iterator<String> iter = blackserverListSaved.keys(); iter.hasNext(); ) {
                String url = iter.next();
                Long time = blackserverListSaved.getLong(url);
                // Saved times later than now are clamped to the current time, so no entry starts
                // out younger than now.
                blackMap.put(url, Math.min(System.currentTimeMillis(), time));
            }

            //写回 prefs
            save();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //添加关键和值 增加到Map:blackMap，并且保存到prefs
    synchronized void add(String url) {
        blackMap.put(url, System.currentTimeMillis());//这里value仅仅是key最新一次的时间，而不是一个累加的过程
        save();
    }

    //删除关键和值 删除blackMap里的内容，并且保存到prefs
    synchronized void remove(String url) {
        if (contains(url)) {
            blackMap.remove(url);
            save();
        }
    }

    //判断是否在blackMap列表里面
    synchronized boolean contains(String url) {
        expireOld();
        return blackMap.containsKey(url);
    }

    //保存prefs
    synchronized void save() {
        //如果黑名单超过了100个，就需要清理最老的。
        while (blackMap.size() > 100){
            evictOldest();
        }
        SharedPreferences.Editor editor = prefs.edit();
        //把黑名单存入map，并且添加到prefs
        editor.putString("black_server_list", new JSONObject(blackMap).toString());
        editor.apply();
    }

    //删除时间最早的一项
    synchronized void evictOldest() {
        Map.Entry<String, Long> oldest = null;
        for (Map.Entry<String, Long> entry : blackMap.entrySet()) {
            // Because the test is >=, the last entry in TreeMap key order wins a tie on time and
            // is the one evicted.
            if (oldest == null || oldest.getValue() >= entry.getValue()) {
                oldest = entry;
            }
        }
        if (oldest != null) {
            blackMap.remove(oldest.getKey());
        }
    }

    //过期的删除
    synchronized void expireOld() {
        //10分钟，600000=1000(ms)*60(sec)*10(min)
        if (lastBlackTime + 600000L < System.currentTimeMillis()) {
            //记录最后一次清理黑名单的时间（是时间戳，毫秒）
            lastBlackTime = System.currentTimeMillis();
            //遍历列表
            for (Map.Entry<String, Long> entry : blackMap.entrySet()) {//如果时间超过了过期时间（2小时）
                // 7200000 ms is two hours; the first stale entry found triggers one evictOldest
                // and save, and the loop then breaks because the map it iterates has just changed.
                if (entry.getValue() + 7200000L < System.currentTimeMillis()) {
                    evictOldest();
                    save();
                    break;//每次只删除一个
                }
            }
        }
    }
}
