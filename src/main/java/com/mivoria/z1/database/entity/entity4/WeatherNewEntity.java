/*
 * Holds one DataBean of five strings (city, temperature, weather, air and humidity). It has no
 * flag or message fields, and the accessors do no conversion.
 */
package com.mivoria.z1.database.entity.entity4;

public class WeatherNewEntity {
    /**
     * data is null until setData is called, so a chain such as getData().getCity() throws
     * NullPointerException if nothing was set.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String city;
        /**
         * temperature and humidity are Strings, so any arithmetic or comparison needs the caller
         * to parse them and handle null.
         */
        private String temperature;
        private String weather;
        private String air;
        private String humidity;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getAir() {
            return air;
        }

        public void setAir(String air) {
            this.air = air;
        }

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }
    }
}
