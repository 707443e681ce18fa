package com.dradalia.entity;

import java.io.Serializable;

/**
 * A shop note (group message) of the merchant. state 0 is not sent yet; type is who receives it:
 * 0 all members, 1 chosen groups, 2 salesmen; sendName names the receivers.
 */
public class Salemanager implements Serializable {
    private int id;
    private String title;
    private String content;
    private int state;
    private int type;
    private String sendtime;
    private String sendName;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public String getSendtime() {
        return sendtime;
    }

    public String getSendName() {
        return sendName;
    }

    /**
     * The note lists skip a note already shown, so two notes are equal when their ids are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Salemanager)) {
            return false;
        }
        return id == ((Salemanager) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
