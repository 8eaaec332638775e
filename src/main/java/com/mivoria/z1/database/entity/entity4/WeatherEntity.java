/*
 * Holds one int status that defaults to 0 when never set.
 */
package com.mivoria.z1.database.entity.entity4;

public class WeatherEntity {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
