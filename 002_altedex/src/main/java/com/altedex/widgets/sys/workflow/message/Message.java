/*
 * Holds a title fixed at construction, a text that can be replaced, and a url with no setter here.
 */
package com.altedex.widgets.sys.workflow.message;

/**
 * 消息：标题、正文和链接地址，由 MessageService 创建并交给各发送方式发送
 */
public class Message {
    private String title;
    private String text;
    /**
     * Starts as "" rather than null, so callers can use it without a null check.
     */
    private String url = "";
    public Message(String title, String text) {
        this.title = title;
        this.text = text;
    }
    public String getTitle() {
        return title;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    /**
     * 链接地址；由标题和正文创建的消息没有链接，为空串
     */
    public String getUrl() {
        return url;
    }
}
