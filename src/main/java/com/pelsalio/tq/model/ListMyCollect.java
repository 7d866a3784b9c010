package com.pelsalio.tq.model;

/**
 * One page of what the user has collected.
 */
public class ListMyCollect extends ListBase<PostNew> {
}
