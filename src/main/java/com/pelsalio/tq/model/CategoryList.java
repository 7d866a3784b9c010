package com.pelsalio.tq.model;

import com.pelsalio.tq.base.Base;

import java.util.List;

/**
 * The community categories (or question tags), kept together so they can be cached as one object.
 */
public class CategoryList extends Base {

    private List<Category> list;

    public CategoryList(List<Category> list) {
        this.list = list;
    }

    public List<Category> getList() {
        return list;
    }
}
