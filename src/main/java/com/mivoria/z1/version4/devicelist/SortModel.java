/*
 * A plain bean filled through setters. SortAdapter takes the first character of sortLetters as the
 * row's section, so that text must not be empty for rows it shows.
 */
package com.mivoria.z1.version4.devicelist;

/**
 * One row of a letter-sorted list: the name shown, its id and the letter it is filed under.
 */
public class SortModel {
    private String name;
    private String id;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
