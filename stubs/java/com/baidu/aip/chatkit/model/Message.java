// Stand-in for Baidu's chatkit UI module, which no registry serves: one chat message with its
// author, text, send state (as the app uses it: 0 new, 1 sent, 2 failed) and hints; the time is
// taken but not shown.
package com.baidu.aip.chatkit.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Message implements Serializable {
    private final String id;
    private final User user;
    private final String text;
    private int sendState;
    private final List<Hint> hintList = new ArrayList<>();

    public Message(String id, User user, String text, Date createdAt, int sendState) {
        this.id = id;
        this.user = user;
        this.text = text;
        this.sendState = sendState;
    }

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public List<Hint> getHintList() {
        return hintList;
    }
}
