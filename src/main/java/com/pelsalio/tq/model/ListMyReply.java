package com.pelsalio.tq.model;

/**
 * One page of the user's replies.
 */
public class ListMyReply extends ListBase<UserReplyNew> {
}
