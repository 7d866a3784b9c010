// Stand-in for the Volley-Plus library: the queue's in-memory store of GET answers that are still
// fresh by their cache headers.
package com.android.volley;

import java.util.HashMap;
import java.util.Map;

public class Cache {

    public static class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
        /** Time (ms) until which the entry may be used without asking the server. */
        public long ttl;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }

    private final Map<String, Entry> mEntries = new HashMap<String, Entry>();

    public synchronized Entry get(String key) {
        return mEntries.get(key);
    }

    public synchronized void put(String key, Entry entry) {
        mEntries.put(key, entry);
    }
}
