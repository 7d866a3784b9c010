package com.pelsalio.tq.model;

/**
 * One page of the user's cases.
 */
public class ListCase extends ListBase<Case> {
}
