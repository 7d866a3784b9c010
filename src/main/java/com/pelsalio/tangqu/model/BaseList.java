/*
 * Paged result contract: the items of one page and the page count.
 */
package com.pelsalio.tangqu.model;

import java.io.Serializable;
import java.util.List;

public interface BaseList<T extends Base> extends Serializable{
	List<T> getList();
	int getCountPage();
}
