package com.pelsalio.tq.model;

import com.google.gson.annotations.SerializedName;

/**
 * One of the user's replies: where it was written (commentId 0 = on the question itself), the question or
 * article it belongs to (post) and, for a reply to a reply, the reply answered.
 */
public class UserReplyNew extends Entity {

    @SerializedName("comment_id")
    private String commentId;

    @SerializedName("consultation_id")
    private String consultationId;

    @SerializedName("post_id")
    private String postId;

    @SerializedName("content")
    private String content;

    @SerializedName("nicky")
    private String nicky;

    @SerializedName("pic")
    private String pic;

    @SerializedName("c_nick")
    private String cNick;

    @SerializedName("post")
    private Consultation post;

    @SerializedName("reply")
    private Reply reply;

    public String getCommentId() {
        return commentId;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public String getPostId() {
        return postId;
    }

    public String getContent() {
        return content;
    }

    public String getNicky() {
        return nicky;
    }

    public String getPic() {
        return pic;
    }

    public Consultation getPost() {
        return post;
    }

    public Reply getReply() {
        return reply;
    }

    public String getcNick() {
        return cNick;
    }
}
