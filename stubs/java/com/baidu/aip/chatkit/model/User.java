// Stand-in for Baidu's chatkit UI module, which no registry serves: who wrote a chat message
// (type and online are taken but not shown).
package com.baidu.aip.chatkit.model;

import java.io.Serializable;

public class User implements Serializable {
    private final String id;
    private final String name;
    private final String avatar;

    public User(String id, String name, String avatar, String type, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
