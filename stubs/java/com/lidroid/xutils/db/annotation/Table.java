// Stand-in for the xUtils 2.x library: table name of an entity; metadata only, nothing reads it.
package com.lidroid.xutils.db.annotation;

public @interface Table {
    String name();
}
