/*
 * Packs an event type with an optional entity and id into a CWEvent and posts it on the default
 * EventBus, and finds an entity's list position by id.
 */
package com.pelsalio.tangqu.utils;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.model.Entity;
import com.pelsalio.tangqu.model.result.CWEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EventUtil {

    public static <T extends Entity> void post(CWEvent.Type type, T data) {
        post(type, data, "");
    }

    public static <T extends Entity> void post(CWEvent.Type type, String id) {
        post(type, null, id);
    }

    public static <T extends Entity> void post(CWEvent.Type type, T data, String id) {
        CWEvent<T> event = new CWEvent<>();
        event.setType(type);
        // Data is set only when non-null and the id only when non-empty, so each two-argument
        // overload leaves the other field unset.
        if (data != null) {
            event.setData(data);
        }
        if (!StringUtils.isEmpty(id)) {
            event.setId(id);
        }
        EventBus.getDefault().post(event);
    }

    public static <T extends Entity> int getListIndex(List<T> _datas, String id){
        int index = -1;
        // A null or empty list, or an empty id, gives -1 at once; otherwise the first match wins,
        // e.g. ids [a, b, b] and id b give 1.
        if (_datas == null || _datas.size() == 0 || StringUtils.isEmpty(id)) {
            return index;
        }
        int size = _datas.size();
        for (int i = 0; i < size; i++) {
            T data = _datas.get(i);
            if (id.equals(data.getId())) {
                return i;
            }
        }
        return index;
    }
}
