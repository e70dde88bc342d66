/*
 * A process-wide singleton pool of byte arrays. Arrays are grouped under the smallest of seven
 * bucket sizes from 64 KiB to 4 MiB that fits them, and larger arrays are grouped under their own
 * length. acquire hands back only a pooled array whose length matches exactly, otherwise a new
 * one. release keeps an array only while the pool holds at most 16 MiB in total and its bucket
 * holds fewer than five arrays. Atomic counters track requests, hits and misses.
 */
package com.rendavel.rtc.rtc.utils;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/*
 * ByteArrayPool, pool of reusable byte arrays, grouped by rounded-up size
 */
public class ByteArrayPool {
    private static final int[] bucketSizes = new int[] { 64 * 1024, 128 * 1024, 256 * 1024, 512 * 1024,
            1024 * 1024, 2048 * 1024, 4096 * 1024 };

    private final ConcurrentHashMap<Integer, Queue<byte[]>> buckets = new ConcurrentHashMap<>();
    private final AtomicLong pooledBytes = new AtomicLong(0);
    private final AtomicLong requestCount = new AtomicLong(0);
    private final AtomicLong hitCount = new AtomicLong(0);
    private final AtomicLong missCount = new AtomicLong(0);

    /**
     * For example, 100000 rounds to 131072, and 5000000, above 4 MiB, stays 5000000.
     */
    private int roundUpSize(int size) {
        for (int s : bucketSizes) {
            if (size <= s)
                return s;
        }
        return size;
    }

    private static class Holder {
        private static final ByteArrayPool INSTANCE = new ByteArrayPool();

        static ByteArrayPool get() {
            return Holder.INSTANCE;
        }
    }

    private ByteArrayPool() {
    }

    public static ByteArrayPool getInstance() {
        return Holder.get();
    }

    public long getMissCount(){
        return missCount.get();
    }

    public long getHitCount() {
        return hitCount.get();
    }

    public long getRequestCount() {
        return requestCount.get();
    }

    // Will return a byte array of the given size
    public byte[] acquire(int len) {
        // Zero or negative lengths get a new empty array and leave the counters unchanged.
        if (len <= 0) {
            return new byte[0];
        }

        requestCount.incrementAndGet();
        int bucket = roundUpSize(len);
        Queue<byte[]> list = buckets.get(bucket);
        if (list != null) {
            synchronized (list) {
                // Scans each entry once, moving mismatched arrays to the tail, so the loop always
                // ends.
                for (int i = 0, size = list.size(); i < size; i++) {
                    byte[] buf = list.poll();
                    if (buf == null)
                        break;
                    if (buf.length == len) {
                        pooledBytes.addAndGet(-buf.length);
                        hitCount.incrementAndGet();
                        return buf;
                    } else {
                        // The bucket also holds arrays of other lengths; put it back
                        list.offer(buf);
                    }
                }
            }
        }
        missCount.incrementAndGet();
        return new byte[len];
    }

    // Returns an array to the pool, unless the pool or its bucket is full.
    public void release(byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }

        // Space is reserved before the limit check and given back if over, e.g. releasing 64 KiB
        // into a pool 10 KiB under 16 MiB is rolled back and the array dropped.
        long currentPooledBytes = pooledBytes.addAndGet(data.length);

        if (currentPooledBytes > 16 * 1024 * 1024) {
            pooledBytes.addAndGet(-data.length);
            return;
        }

        int bucket = roundUpSize(data.length);
        // ArrayDeque has no locking of its own, so every access below and in acquire holds the
        // queue's monitor.
        Queue<byte[]> bucketList = buckets.computeIfAbsent(bucket, integer -> new ArrayDeque<>());

        synchronized (bucketList) {
            if (bucketList.size() < 5) {
                bucketList.offer(data);
            } else {
                // The bucket is full, so the reservation is undone and the array is not kept.
                pooledBytes.addAndGet(-data.length);
            }
        }
    }

    /**
     * Counters only; pooled arrays and the pooled byte total stay as they are.
     */
    public void resetStats(){
        requestCount.set(0);
        hitCount.set(0);
        missCount.set(0);
    }
}
