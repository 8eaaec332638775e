/*
 * Holds a type string and a ContextBean whose only field is session; both start null and are
 * stored exactly as set.
 */
package com.mivoria.z1.database.entity;

public class NewNettyEntity {
    private String type;
    /**
     * Null until set, so reading the session first needs a null check on getContext().
     */
    private ContextBean context;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ContextBean getContext() {
        return context;
    }

    public void setContext(ContextBean context) {
        this.context = context;
    }

    public static class ContextBean {
        private String session;

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }
    }
}
