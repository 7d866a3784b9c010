// Stand-in for the xUtils 2.x library: foreign-key column of an entity field and the table it
// points to; metadata only, nothing reads it.
package com.lidroid.xutils.db.annotation;

public @interface Foreign {
    String column();

    String foreign();
}
