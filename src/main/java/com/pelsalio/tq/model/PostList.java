package com.pelsalio.tq.model;

/**
 * One page of articles.
 */
public class PostList extends ListBase<Post> {
}
