/*
 * Carries four text values for one operation, linked to a mode control through modeControlId, with
 * plain getters and setters and every field null until set.
 */
package com.mivoria.z1.database.entity.entity5;

public class ModelOperationEntity {
    private String modeControlId;
    /**
     * Held as text whatever the setting is, so callers needing a number must parse it.
     */
    private String value;
    private String id;
    private String name;

    public String getModeControlId() {
        return modeControlId;
    }

    public void setModeControlId(String modeControlId) {
        this.modeControlId = modeControlId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
