/*
 * Lazily fills a cache of items for a fixed list of ids, held as the parallel arrays ids and
 * datas, where a null slot means the item is not loaded yet. tryToGet calls prefetch, which picks
 * the empty slots in a window of up to PREFETCH_STEP positions starting at the requested one. It
 * loads those items through the subclass's getFromDb and writes each non-null result back into its
 * slot by way of the id-to-position index. All state is guarded by one reentrant read-write lock,
 * and both arrays can be saved to and restored from a Bundle as JSON.
 */
package com.lannelix.tangqu.datasource;

import android.os.Bundle;

import com.lannelix.android.common.json.IJsonable;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.util.ArrayUtils;
import com.lannelix.android.common.util.CollectionUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class FCDataPrefetcher<T extends IJsonable> {

	protected static final int PREFETCH_STEP = 20;
	
	private ReadWriteLock lock = new ReentrantReadWriteLock();
	
	private Lock wLock = lock.writeLock();
	private Lock rLock = lock.readLock();
	
	/**
	 * Maps each id to the position of its first occurrence in ids; it is rebuilt whenever ids is
	 * replaced.
	 */
	private Map<Integer, Integer> id2pos;
	private int[] ids;
	private T[] datas;
	private Map<Integer, Long> sentries = new HashMap<Integer, Long>();
	
	private int subjectId;
	
	public FCDataPrefetcher(int subjectId, int[] ids, T[] datas) {
		this.subjectId = subjectId;
		this.ids = ids;
		this.datas = datas;
		buildId2PosIndex();
	}
	
	/**
	 * When an id appears more than once, the first position wins. For example, ids {7, 9, 7} gives
	 * 7->0 and 9->1, so the slot at position 2 is never the target of a lookup by id.
	 */
	private void buildId2PosIndex() {
		wLock.lock();
		id2pos = new HashMap<Integer, Integer>();
		for (int i = 0; i < ids.length; i++) {
			if (!id2pos.containsKey(ids[i])) {
				id2pos.put(ids[i], i);
			}
		}
		wLock.unlock();
	}
	
	/**
	 * objects must line up with ids, so item i belongs to id i; null entries are skipped, which
	 * leaves those slots empty for a later attempt.
	 */
	private void cacheData(int[] ids, T[] objects) {
		if (CollectionUtils.isEmpty(ids) || CollectionUtils.isEmpty(objects)) {
			return;
		}
		
		if (ids.length != objects.length) {
			throw new IllegalArgumentException("id and object size does'nt match ");
		}
		
		wLock.lock();
		for (int i = 0; i < ids.length; i++) {
			int id = ids[i];
			T object = objects[i];
			if (object != null) {
				int pos = getIndexById(id);
				this.datas[pos] = object;
			}
		}
		wLock.unlock();
	}

	private void innerPrefetch(int[] fetchIds) {
		if (ArrayUtils.isEmpty(fetchIds)) {
			return;
		}
		
		// getFromDb must return an array of the same length and order as fetchIds, with null for
		// ids it could not load; a different length makes cacheData throw.
		T[] datas = getFromDb(subjectId, fetchIds);
		
		List<Integer> notFetchedIds = new LinkedList<Integer>();
		
		for (int i = 0; i < fetchIds.length; i++) {
			if (datas[i] == null) {
				notFetchedIds.add(fetchIds[i]);
			}
		}
		
		// Writes back only when at least one item came back non-null.
		if (notFetchedIds.size() < fetchIds.length) { //缓存成功获取的
			cacheData(fetchIds, datas);
		}
	}
	
	/**
	 * Holding the write lock makes the select-then-fill sequence atomic. The nested read and write
	 * lock calls inside still succeed because the lock is reentrant for the thread that holds it.
	 */
	public final void prefetch(int pos) {
		wLock.lock();
		try {
			int[] fetchIds = selectFetchId(pos);
			innerPrefetch(fetchIds);
		} finally {
			wLock.unlock();
		}
	}
	
	private void clearSentry(int[] fetchIds) {
		wLock.lock();
		for (int i = 0; i < fetchIds.length; i++) {
			sentries.remove(fetchIds[i]);
		}
		wLock.unlock();
	}
	
	public final int size() {
		rLock.lock();
		try {
			return this.ids.length;
		} finally {
			rLock.unlock();
		}
	}
	
	private boolean isWatchedBySentry(int id) {
		rLock.lock();
		
		Long lastFetchTime = this.sentries.get(id);
		if (lastFetchTime == null) {
			
		} else {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastFetchTime > 20 * 1000) {
				rLock.unlock();
				return true;
			}
		}
		
		rLock.unlock();
		return false;
	}
	
	private void setSentry(int[] fetchIds) {
		wLock.lock();
		for (int i = 0; i < fetchIds.length; i++) {
			sentries.put(fetchIds[i], System.currentTimeMillis());
		}
		wLock.unlock();
	}
	
	/**
	 * Collects the ids of empty slots in [pos, min(pos + PREFETCH_STEP, size)). For example, with
	 * 30 ids and pos 25 the window is 25..29, and with pos 3 it is 3..22. A pos at or past the end
	 * yields an empty array.
	 */
	private int[] selectFetchId(int pos) {
		rLock.lock();

		LinkedList<Integer> fetchIds = new LinkedList<Integer>();
		
		int toIndex = pos + PREFETCH_STEP;
		
		if (toIndex < this.ids.length) {
			toIndex = toIndex;
		} else {
			toIndex = this.ids.length;
		}
		
		for (int i = pos; i < toIndex; i++) {
			if (this.datas[i] != null) {
				continue;
			}
	    	fetchIds.add(this.ids[i]);
	    }
		
		rLock.unlock();
		return CollectionUtils.toIntArray(fetchIds);
	}
	
	/**
	 * clazz is the T[] array type needed to deserialize datas. ids and datas are restored
	 * independently, so a Bundle holding only one of them leaves the other as it was.
	 */
	public void onRestoreInstance(Bundle savedInstanceState, Class<T[]> clazz) {
		
		wLock.lock();
		
		if (savedInstanceState.containsKey("DataPrefetcher.ids")) {
			String idsJson = savedInstanceState.getString("DataPrefetcher.ids");
			this.ids = JsonMapper.readValue(idsJson, int[].class);
			buildId2PosIndex();
		}

		if (savedInstanceState.containsKey("DataPrefetcher.datas")) {
			String datasJson = savedInstanceState.getString("DataPrefetcher.datas");
			this.datas = JsonMapper.readValue(datasJson, clazz);
		}

		wLock.unlock();
	}
	
	/**
	 * Writes ids and datas as JSON under the same keys that onRestoreInstance reads.
	 */
	public void onSaveInstance(Bundle outState) {
		
		rLock.lock();
		
		outState.putString("DataPrefetcher.ids", JsonMapper.writeValue(ids));
		outState.putString("DataPrefetcher.datas", JsonMapper.writeValue(datas));
		
		rLock.unlock();
	}

	
	/**
	 * 或者数据并预取
	 */
	public T tryToGet(int index) {
		// Loads the window starting at index before reading, so neighbouring items are ready for
		// the next calls. Null is returned both when the item is still missing after the fetch and
		// when reading the slot throws, in which case the exception is printed.
		prefetch(index);
		rLock.lock();
		try {
			if (datas[index] != null) {
				rLock.unlock();
				return datas[index];
			}
			rLock.unlock();
		} catch (Exception e) {
			e.printStackTrace();
			rLock.unlock();
		}
		
		return null;
	}
	
	/**
	 * Drops the entry at index from both arrays, then rebuilds id2pos because every later position
	 * shifts down by one; paramClass is used to build the new T array.
	 */
	public void remove(int index, Class<T> paramClass) {
		wLock.lock();
		
		ids = CollectionUtils.remove(ids, index, 1);
		datas = CollectionUtils.remove(datas, index, 1, paramClass);
		
		buildId2PosIndex();
		
		wLock.unlock();
	}
	
	public int getIndexById(int id) {
		rLock.lock();
		int index = id2pos.get(id);
		rLock.unlock();
		return index;
	}
	
	/**
	 * Called from prefetch while this object's write lock is held.
	 */
	protected abstract T[] getFromDb(int subjectId, int[] ids);
}
