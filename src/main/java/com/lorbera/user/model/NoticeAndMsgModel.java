package com.lorbera.user.model;

import java.io.Serializable;

/**
 * A notice or message of the message centre; if_read is 1 once the user has read it.
 */
public class NoticeAndMsgModel implements Serializable {

    private long id;
    private String title;
    private String content;
    private String sendName;
    private String createTime;
    private int if_read;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSendName() {
        return sendName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIf_read() {
        return if_read;
    }

    public void setIf_read(int if_read) {
        this.if_read = if_read;
    }
}
