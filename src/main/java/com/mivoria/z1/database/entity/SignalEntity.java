/*
 * Wraps one list of command strings, stored and returned by reference without copying.
 */
package com.mivoria.z1.database.entity;

import java.util.List;

public class SignalEntity {
    private List<String> cmds;

    public List<String> getCmds() {
        return cmds;
    }

    public void setCmds(List<String> cmds) {
        this.cmds = cmds;
    }
}
