package com.dradalia.entity;

/**
 * A message in the merchant's inbox, from the message list.
 */
public class MessageInfo {
    private int id;
    private String title;
    /** Message type text, shown under the title in the list. */
    private String mtype;
    private String sendtime;
    private String sendName;
    /** HTML body. */
    private String content;
    /** 1 when read, 0 when unread. */
    private int messageItemState;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMtype() {
        return mtype;
    }

    public String getSendtime() {
        return sendtime;
    }

    public String getSendName() {
        return sendName;
    }

    public String getContent() {
        return content;
    }

    public int getMessageItemState() {
        return messageItemState;
    }

    public void setMessageItemState(int messageItemState) {
        this.messageItemState = messageItemState;
    }
}
