/*
 * Abstract serializable base type with only a no-argument constructor and no fields.
 */
package com.pelsalio.tq.base;

import java.io.Serializable;

public abstract class Base implements Serializable {

    public Base() {
    }
}
