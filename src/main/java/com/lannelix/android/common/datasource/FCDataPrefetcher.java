/*
 * Holds the id list of one subject with a parallel array of items loaded lazily from a subclass
 * database query, filling gaps in windows of PREFETCH_STEP starting at a requested index. tryToGet
 * prefetches that window and then reads the slot; an id-to-position map, rebuilt whenever ids
 * change, routes loaded items back to their slots. A reentrant read/write lock guards ids, data,
 * the index and sentry timestamps, and the whole select-and-load step runs under the write lock.
 * Ids and data can be saved to and restored from a Bundle as JSON.
 */
package com.lannelix.android.common.datasource;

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
    // proposal interval 20s
    private static final long DATA_PROPOSAL_THREASHOLD = 20 * 1000;

    private static final String ID_NAME = "DataPrefetcher.ids";
    private static final String DATA_NAME = "DataPrefetcher.datas";

    // data belong to subjectId
    private int subjectId;
    private int[] ids;
    /**
     * Parallel to ids; a null slot means the item is not loaded yet.
     */
    private T[] datas;
    private Map<Integer, Integer> id2pos;

    // [id, startTime]
    private Map<Integer, Long> sentries;
    private ReadWriteLock lock;
    private Lock rLock, wLock;

    public FCDataPrefetcher(int subjectId, int[] ids, T[] datas) {
        super();
        // create a new lock
        lock = new ReentrantReadWriteLock();
        rLock = lock.readLock();
        wLock = lock.writeLock();
        sentries = new HashMap<Integer, Long>();

        this.subjectId = subjectId;
        // Both arrays are kept as given and must be the same length, since positions in ids index
        // datas.
        this.ids = ids;
        this.datas = datas;
        this.buildId2PosIndex();
    }

    private void buildId2PosIndex() {
        wLock.lock();
        
        // keep the first position of duplicate ids
        id2pos = new HashMap<Integer, Integer>();
        // Example: ids {5, 7, 5} give {5:0, 7:1}, so data for 5 only ever fills slot 0.
        for (int i = 0; i < ids.length; i++) {
            if (!id2pos.containsKey(ids[i])) {
                id2pos.put(ids[i], i);
            }
        }
        
        wLock.unlock();
    }

    private void cacheData(int[] ids, T[] datas) {
        if (CollectionUtils.isEmpty(ids) || CollectionUtils.isEmpty(datas))
            return;

        // Empty input returns above; a length mismatch throws here before any slot changes.
        if (ids.length != datas.length)
            throw new IllegalArgumentException("id and object size does'nt match ");

        wLock.lock();
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            T data = datas[i];
            if (data == null) {
                // skip absent data
                continue;
            }
            // getIndexById takes the read lock while this thread holds the write lock, which
            // ReentrantReadWriteLock allows.
            int position = this.getIndexById(id);
            this.datas[position] = data;
        }
        
        wLock.unlock();
    }

    /**
     * Load datas for specified ids from local db. Disposition of sentry must be
     * done by caller.
     */
    private void innerPrefetch(int[] fetchIds) {
        if (ArrayUtils.isEmpty(fetchIds)) {
            return;
        }

        /* get data from database */
        T[] datas = getFromDb(subjectId, fetchIds);
        List<Integer> missedIds = new LinkedList<Integer>();

        /* check missed ids */
        for (int i = 0; i < fetchIds.length; i++) {
            // getFromDb must return one entry per requested id, in the same order.
            if (datas[i] == null) {
                missedIds.add(fetchIds[i]);
            }
        }
        /* save to local cache if there is any result */
        if (missedIds.size() < fetchIds.length) {
            cacheData(fetchIds, datas);
        }

    }

    /**
     * Check cache using index, prefetch datas if cache missed
     * 
     * @param index starting from 0
     */
    public final void prefetch(int index) {
        wLock.lock();
        try {
            int[] fetchIds = selectFetchId(index);
            innerPrefetch(fetchIds);
        } finally {
            wLock.unlock();
        }
    }

    /**
     * clearn sentry entries for this ids
     */
    private void clearSentry(int[] ids) {
        wLock.lock();
        for (int i = 0; i < ids.length; i++) {
            sentries.remove(ids[i]);
        }
        wLock.unlock();
    }

    public final int size() {
        rLock.lock();
        try {
            return ids.length;
        } finally {
            rLock.unlock();
        }

    }

    private boolean isWatchedBySentry(final int id) {
        rLock.lock();
        Long startTimestamp = sentries.get(id);
        if (startTimestamp != null) {
            long currentTimestamp = System.currentTimeMillis();
            // Example: a sentry set at t is reported at t+25s but not at t+10s; an id with no
            // sentry is never reported.
            if (currentTimestamp - startTimestamp > DATA_PROPOSAL_THREASHOLD) {
                rLock.unlock();
                return true;
            }
        }
        rLock.unlock();
        return false;
    }

    /**
     * disposal sentry, make sure this process done once at a moment
     */
    private void setSentry(int[] fetchIds) {
        wLock.lock();
        for (int i = 0; i < fetchIds.length; i++) {
            sentries.put(fetchIds[i], System.currentTimeMillis());
        }
        wLock.unlock();
    }

    private int[] selectFetchId(int index) {
        rLock.lock();
        int start = index;
        // fetch Id should be in this range
        int end = index + PREFETCH_STEP;
        // Example: 30 ids and index 15 give end 35, clipped to 30, so slots 15 to 29 are scanned
        // and only empty ones are fetched.
        if (end >= ids.length) {
            end = ids.length;
        }
        List<Integer> lst = new LinkedList<Integer>();
        for (int i = start; i < end; i++) {
            if (datas[i] == null) {
                lst.add(ids[i]);
            }
        }

        rLock.unlock();
        return CollectionUtils.toIntArray(lst);
    }

    /**
     * restore prefetcher from bundle
     * 
     * @param bundle
     * @param clz Class object for data. Can not get generic info at runtime.
     */
    public void onRestoreInstance(Bundle bundle, Class<T[]> clz) {
        wLock.lock();
        // restore data
        if (bundle.containsKey(ID_NAME)) {
            ids = JsonMapper.readValue(bundle.getString(ID_NAME), int[].class);
            this.buildId2PosIndex();
        }
        if (bundle.containsKey(DATA_NAME)) {
            datas = JsonMapper.readValue(bundle.getString(DATA_NAME), clz);
        }
        wLock.unlock();
    }

    public void onSaveInstance(Bundle bundle) {
        rLock.lock();
        // save data
        bundle.putString(ID_NAME, JsonMapper.writeValue(ids));
        bundle.putString(DATA_NAME, JsonMapper.writeValue(datas));
        rLock.unlock();
    }

    public T tryToGet(int index) {
        // index must be between 0 and size()-1; the slot stays null when the database had nothing
        // for that id.
        this.prefetch(index);

        /* check return object */
        rLock.lock();
        try {
            if (this.datas[index] != null) {
                return this.datas[index];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            rLock.unlock();
        }
        
        return null;
    }

    public void remove(int index, Class<T> clz) {
        wLock.lock();
        // Later positions shift down by one and the index is rebuilt to match.
        ids = CollectionUtils.remove(ids, index, 1);
        datas = CollectionUtils.remove(datas, index, 1, clz);
        this.buildId2PosIndex();
        wLock.unlock();
    }

    /**
     * Returns the first position for a repeated id.
     */
    public int getIndexById(int id) {
        rLock.lock();
        Integer pos = id2pos.get(id);
        rLock.unlock();
        return pos;
    }
    
    protected static final int PREFETCH_STEP = 20;

    protected abstract T[] getFromDb(int subjectId, int[] ids);
}
