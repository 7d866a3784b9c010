/*
 * Two-level memory cache: a size-bounded LruCache holds strong references, and the values it
 * evicts stay reachable through weak references until they are garbage collected. The anonymous
 * LruCache forwards create, sizeOf and entryRemoved to the abstract and overridable methods here.
 * The reference queue leads back from each cleared reference to its key in the weak map.
 */
package com.lannelix.android.common.datasource;

import android.support.v4.util.LruCache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * LruCache的延迟加载。如果LruCache中没有此项，则尝试WeakReference中看是否存在。
 */
public abstract class LazyLruCache<K, V> {
	/**
	 * Weak reference that remembers its key, so the matching map entry can be found once the
	 * reference is enqueued.
	 */
	private static class Entry<K, V> extends WeakReference<V> {
		K mKey;

		public Entry(K key, V referent, ReferenceQueue<V> q) {
			super(referent, q);
			mKey = key;
		}
	}

	private LruCache<K, V> mLruCache;

	private ReferenceQueue<V> mQueue;

	private final HashMap<K, Entry<K, V>> mWeakMap;

	public LazyLruCache(final int maxSize) {
		mQueue = new ReferenceQueue<V>();
		mWeakMap = new HashMap<K, Entry<K, V>>();

		mLruCache = new LruCache<K, V>(maxSize) {

			@Override
			protected V create(final K key) {
				return LazyLruCache.this.create(key);
			}

			@Override
			protected void entryRemoved(final boolean evicted, final K key,
					final V oldValue, final V newValue) {
				LazyLruCache.this.entryRemoved(evicted, key, oldValue, newValue);
			}

			@Override
			protected int sizeOf(final K key, final V value) {
				return LazyLruCache.this.sizeOf(key, value);
			}
		};
	}

	/**
	 * Removes at most one cleared entry per call, so get and put drain stale entries gradually.
	 */
	private void cleanUpWeakMap() {
		Entry<?, ?> entry = (Entry<?, ?>) mQueue.poll();
		if (entry != null) {
			mWeakMap.remove(entry.mKey);
		}
	}

	public void clear() {
		mLruCache.evictAll();
		mWeakMap.clear();
		mQueue = new ReferenceQueue<V>();
	}

	/**
	 * 在将一个key值对应的value从内存中移除时调用.如果是因为lru算法将其从缓存中清除，将其value存入到weakRef
	 */
	protected void entryRemoved(final boolean evicted, final K key,
			final V oldValue, final V newValue) {
		// Only true LRU evictions (evicted is true and there is no replacement) move to the weak
		// map; explicit removes and replacements are dropped.
		if (newValue != null || !evicted) {
			return;
		}
		mWeakMap.put(key, new Entry<K, V>(key, oldValue, mQueue));
	}

	/**
	 * 如果lru cache中没有值,则尝试看weakRef中是否有值
	 */
	public V get(final K key) {
		cleanUpWeakMap();
		// LruCache.get calls create on a miss and keeps any non-null result, so the weak map is
		// consulted only when create returns null.
		V value = mLruCache.get(key);
		if (value == null) {
			Entry<?, ?> entry = mWeakMap.get(key);
			if (entry == null) {
				value = null;
			} else {
				value = (V) entry.get();
			}
		}
		return value;
	}

	/**
	 * 存放一个key值对应的value
	 * 
	 * @return 旧值
	 */
	public V put(final K key, final V value) {
		cleanUpWeakMap();
		return mLruCache.put(key, value);
	}

	public void remove(final K key) {
		if (key == null) {
			return;
		}

		// Any older weak copy for this key is dropped as well, so get cannot return it.
		mLruCache.remove(key);
		mWeakMap.remove(key);
	}

	protected abstract V create(K key);

	protected abstract int sizeOf(K key, V value);
}
