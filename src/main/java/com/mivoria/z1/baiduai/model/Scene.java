package com.mivoria.z1.baiduai.model;

/**
 * 语音对话的场景：场景 id 和显示的名称
 */
public class Scene {

    private int id;
    private String name;

    public Scene(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
