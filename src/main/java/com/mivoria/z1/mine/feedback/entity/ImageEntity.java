/*
 * Plain holder for one feedback image, with a url, an id, an isNewRecord flag and a localUri. Each
 * value is read and written through its getter and setter without any check.
 */
package com.mivoria.z1.mine.feedback.entity;

public class ImageEntity {
    private String url;
    private String id;
    /**
     * All fields start as null or false; nothing in this class fills them.
     */
    private boolean isNewRecord;
    private String localUri;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isNewRecord() {
        return isNewRecord;
    }

    public void setNewRecord(boolean isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }
}
