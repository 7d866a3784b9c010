// Stand-in for the xUtils 2.x library: ViewUtils.inject makes the marked method run (AdapterView<?>, View, int, long) on an item click of the AdapterViews with these ids.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
    int[] value();
}
