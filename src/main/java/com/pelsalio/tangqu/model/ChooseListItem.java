package com.pelsalio.tangqu.model;

/**
 *@Description	选择 item
 */

public interface ChooseListItem {
	/**
	 * Text shown for this entry in a choose list.
	 */
	String getName();
}
