/*
 * The full article as Gson parses it. The user's own state is kept as int flags (praise,
 * collection), while the totals are kept as strings. Nothing here converts or validates the
 * values; getters hand back what the JSON held.
 */
package com.pelsalio.tq.model;

import com.google.gson.annotations.SerializedName;
import com.pelsalio.tq.base.Base;

/**
 * An article in full. content is HTML; praise and collection are 1 when the user has praised or collected it.
 */
public class PostInfo extends Base {

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    /**
     * Kept as the server's text and never parsed into a date here.
     */
    @SerializedName("create_time")
    private String createTime;

    @SerializedName("nicky")
    private String nicky;

    @SerializedName("head")
    private String head;

    @SerializedName("category_name")
    private String categoryName;

    /**
     * An int flag, unlike the string counts below. An absent key leaves it 0, which reads as not
     * praised.
     */
    @SerializedName("praise")
    private int praise;

    /**
     * Same rule as praise: 1 means collected, and a missing key gives 0.
     */
    @SerializedName("collection")
    private int collection;

    /**
     * The totals stay strings. When a key is missing the field is null rather than 0, so callers
     * showing them must handle null.
     */
    @SerializedName("praise_count")
    private String praiseCount;

    @SerializedName("collection_count")
    private String collectionCount;

    @SerializedName("comment_count")
    private String commentCount;

    @SerializedName("show_count")
    private String showCount;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNicky() {
        return nicky;
    }

    public String getHead() {
        return head;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getPraise() {
        return praise;
    }

    public int getCollection() {
        return collection;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public String getCollectionCount() {
        return collectionCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getShowCount() {
        return showCount;
    }
}
