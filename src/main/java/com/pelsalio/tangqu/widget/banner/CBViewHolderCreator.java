/*
 * Factory interface whose single method returns a new holder of type Holder.
 */
package com.pelsalio.tangqu.widget.banner;

public interface CBViewHolderCreator<Holder> {
    public Holder createHolder();
}
