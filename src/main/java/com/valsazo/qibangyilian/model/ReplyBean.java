package com.valsazo.qibangyilian.model;

/**
 * 评论的回复
 */
public class ReplyBean {
}
