// Stand-in for Baidu's chatkit UI module, which no registry serves: a suggested reply shown under
// a message; tapping it hands its text to the adapter's OnHintClickListener.
package com.baidu.aip.chatkit.model;

import java.io.Serializable;

public class Hint implements Serializable {
    private final String content;

    public Hint(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
