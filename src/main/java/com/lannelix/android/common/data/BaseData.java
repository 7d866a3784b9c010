/*
 * Base for data objects: isValid returns true unless a subclass overrides it, and writeJson
 * serializes the whole object through JsonMapper.toJson.
 */
package com.lannelix.android.common.data;

import com.lannelix.android.common.json.IJsonable;
import com.pelsalio.app.utils.JsonMapper;

public class BaseData implements IJsonable, ICheckable
{
    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public String writeJson()
    {
        return JsonMapper.toJson(this);
    }
}
