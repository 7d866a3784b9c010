package com.pelsalio.tq.model;

import com.pelsalio.tq.base.Base;

import java.util.List;

/**
 * The banner ads, kept together so they can be cached as one object.
 */
public class AdList extends Base {

    private List<AdInfo> list;

    public AdList(List<AdInfo> list) {
        this.list = list;
    }

    public List<AdInfo> getList() {
        return list;
    }

    public List<AdInfo> getAdList() {
        return list;
    }
}
