/*
 * A concrete CommentBaseData type that adds only an empty public no-argument constructor.
 */
package com.lannelix.tangqu.data;

public class CommentData extends CommentBaseData {

	public CommentData() {
		
	}
}
