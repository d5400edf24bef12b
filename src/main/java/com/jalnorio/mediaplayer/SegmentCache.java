/*
 * Caches downloaded byte ranges, keyed by URL and start position, in two FIFO queues: a main cache
 * bounded by bytes and count, and a prefetch queue of at most 50 entries. get consumes the entry
 * that covers the requested position. It looks first from the iterator where the last hit was
 * found, then in the prefetch queue, then in the main cache. On a miss it returns the highest end
 * position that can be requested without overlapping a cached entry. Any eviction drops the saved
 * iterator.
 */
package com.jalnorio.mediaplayer;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

class SegmentCache {
    //缓存
    ConcurrentLinkedQueue<CacheEntry> cache = new ConcurrentLinkedQueue<>();
    //预取缓存
    ConcurrentLinkedQueue<CacheEntry> prefetchCache = new ConcurrentLinkedQueue<>();

    //缓存字节长度
    int cacheBytes = 0;
    //缓存队列长度
    int cacheCount = 0;
    //预取队列长度
    int prefetchCount = 0;

    //最大字节数
    int maxBytes;
    //游标指针
    Iterator<CacheEntry> cursor;
    ConcurrentLinkedQueue<CacheEntry> currentQueue;

    SegmentCache(int aMaxBytes) {
        maxBytes = aMaxBytes;
    }

    //将seg加入到缓存中
    synchronized void put(byte[] seg, String url, long startPos, boolean isPreLoad) {
        CacheEntry entry = new CacheEntry(seg, url, startPos);
        if (!isPreLoad) {//如果不是预加载
            cache.offer(entry);
            cacheBytes += entry.bytes.length;
            ++cacheCount;

            //如果缓存大小超过最大值或者缓存队列长度大于10000  就从头部开始删除缓存直到符合条件
            while (cacheBytes > maxBytes || cacheCount > 10000) {
                //从队列移除头部元素
                CacheEntry e = cache.poll();
                // Eviction drops the resume point, so the next get restarts from the heads of the
                // queues.
                cursor = null;
                currentQueue = null;
                //减掉之前的长度（已经删除的）
                cacheBytes -= e.bytes.length;
                --cacheCount;
            }
        } else {//如果是预加载
            prefetchCache.offer(entry);
            //预加载次数++
            ++prefetchCount;

            //如果预加载的个数>50，移除头部
            while (prefetchCount > 50) {
                //从预加载队列移除头部元素
                prefetchCache.poll();
                cursor = null;
                currentQueue = null;
                --prefetchCount;
            }
        }
    }


    private ReadResult find(
            ConcurrentLinkedQueue<CacheEntry> queue,
            Iterator<CacheEntry> iter,
            String url,
            long pos,
            long dontCare) {
        long endPos = dontCare;
        while (iter.hasNext()) {
            CacheEntry entry = iter.next();
            //只看同一 url 的条目
            if (!entry.key.equals(url)) continue;

            long entryStartPos = entry.time;
            // An entry covers pos when start <= pos < start + length; for example, start 4096 with
            // 1000 bytes covers 4096..5095, and pos 4500 gives offset 404.
            if (entryStartPos <= pos && entryStartPos + entry.bytes.length > pos) {
                // A hit is consumed: it leaves its queue, and that queue's counters are lowered.
                iter.remove();

                if (queue == prefetchCache)
                    --prefetchCount;
                else {
                    cacheBytes -= entry.bytes.length;
                    --cacheCount;
                }

                cursor = iter;
                currentQueue = queue;
                return new ReadResult(entry.bytes, (int) (pos - entry.time), dontCare);
            }

            // A miss narrows endPos to just before the nearest later entry; for example, pos 100,
            // limit 999 and an entry at 500 give 499.
            if (entryStartPos <= endPos && entryStartPos > pos)
                endPos = entryStartPos - 1;
        }

        return new ReadResult(null, 0, endPos);
    }

    synchronized ReadResult get(String url, long pos, long limit) {
        //先从上次命中的位置继续查找
        if (cursor != null) {
            ReadResult result = find(currentQueue, cursor, url, pos, limit);
            if (result.data != null)
                return result;

            cursor = null;
            currentQueue = null;
        }

        ReadResult prefetchResult = find(prefetchCache, prefetchCache.iterator(), url, pos, limit);
        if (prefetchResult.data != null)
            return prefetchResult;

        // The main-cache search starts from the end bound the prefetch queue has already narrowed.
        ReadResult cacheResult = find(cache, cache.iterator(), url, pos, prefetchResult.endPos);
        if (cacheResult.data != null)
            return cacheResult;

        return new ReadResult(null, 0, cacheResult.endPos);
    }
}
