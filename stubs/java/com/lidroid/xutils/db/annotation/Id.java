// Stand-in for the xUtils 2.x library: primary-key column of an entity field; metadata only, nothing reads it.
package com.lidroid.xutils.db.annotation;

public @interface Id {
    String column();
}
