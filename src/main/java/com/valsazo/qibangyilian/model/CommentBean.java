/*
 * One comment on a post: its id, the commenter's uid, nickname and image, the text, the time,
 * louCengShu, and its replies. The string fields have plain getters and setters; the reply list
 * has only a getter.
 */
package com.valsazo.qibangyilian.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子评论
 */
public class CommentBean {

    private String id;
    private String uid;
    private String commentNickname;
    private String commentImg;
    private String commentContent;
    private String commentTime;
    private String louCengShu;
    /**
     * Created empty here and never replaced inside this class, so getReplyList does not return
     * null.
     */
    private List<ReplyBean> replyList = new ArrayList<ReplyBean>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCommentNickname() {
        return commentNickname;
    }

    public void setCommentNickname(String commentNickname) {
        this.commentNickname = commentNickname;
    }

    public String getCommentImg() {
        return commentImg;
    }

    public void setCommentImg(String commentImg) {
        this.commentImg = commentImg;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getLouCengShu() {
        return louCengShu;
    }

    public void setLouCengShu(String louCengShu) {
        this.louCengShu = louCengShu;
    }

    /**
     * Returns the live list, not a copy, so replies a caller adds become part of this comment.
     */
    public List<ReplyBean> getReplyList() {
        return replyList;
    }
}
