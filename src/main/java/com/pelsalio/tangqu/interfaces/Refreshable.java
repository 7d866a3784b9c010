/*
 * A one-method callback for objects that can be asked to refresh.
 */
package com.pelsalio.tangqu.interfaces;

public interface Refreshable {
	public void refresh();
}
