/*
 * A collected article or question as Gson reads it, keyed by @SerializedName on top of Entity.
 * Like Post, it adds a tag (tagId, tagName), and it keeps every count as text.
 */
package com.pelsalio.tq.model;

import com.google.gson.annotations.SerializedName;

/**
 * An article or question the user has collected.
 */
public class PostNew extends Entity {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("head")
    private String head;

    @SerializedName("pic")
    private String pic;

    /**
     * The only int field. An absent tag_id leaves 0 while tagName stays null, so a zero id can
     * stand for no tag.
     */
    @SerializedName("tag_id")
    private int tagId;

    @SerializedName("tag_name")
    private String tagName;

    /**
     * All four counts are strings taken as-is from the JSON. Parse them before comparing, and
     * expect null when a key is missing.
     */
    @SerializedName("praise_count")
    private String praiseCount;

    @SerializedName("comment_count")
    private String commentCount;

    @SerializedName("collection_count")
    private String collectionCount;

    @SerializedName("show_count")
    private String showCount;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getHead() {
        return head;
    }

    public String getPic() {
        return pic;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getCollectionCount() {
        return collectionCount;
    }

    public String getShowCount() {
        return showCount;
    }
}
