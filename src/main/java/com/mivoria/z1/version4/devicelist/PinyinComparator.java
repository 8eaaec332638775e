/*
 * Orders SortModel rows by sort letter for Collections.sort: "#" rows go after letter rows, and
 * other letters use String compareTo.
 */
package com.mivoria.z1.version4.devicelist;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

    public int compare(SortModel o1, SortModel o2) {
        // Equal letters return 0, so the stable sort keeps their input order.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }
        if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        }
        else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        }
        else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("常用")) {
            return 1;
        } else if (o1.getSortLetters().equals("常用")
                || o2.getSortLetters().equals("@")) {
            return -1;
        }
        else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
