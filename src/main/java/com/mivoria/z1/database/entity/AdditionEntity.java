/*
 * Pairs a string value with an AdditionBean that carries a brightness string; both levels are
 * plain holders with no checks, and addition stays null unless set.
 */
package com.mivoria.z1.database.entity;

public class AdditionEntity {
    private String value;
    private AdditionBean addition;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public AdditionBean getAddition() {
        return addition;
    }

    public void setAddition(AdditionBean addition) {
        this.addition = addition;
    }

    public static class AdditionBean {
        private String brightness;

        public String getBrightness() {
            return brightness;
        }

        /**
         * Stored as given; no range or number format is enforced.
         */
        public void setBrightness(String brightness) {
            this.brightness = brightness;
        }
    }
}
