/*
 * Maps a floor code to a house type; the answer never depends on the code passed in.
 */
package com.mivoria.z1.utils;

/**
 * The house type whose room types are offered for a floor of a new house.
 */
public class FloorToHouseTypeUtil {

    /**
     * Floors of a new house are all set up under the floor house type "9", the type a new house
     * with floors gets (ChooseFloorTypeActivity); no per-floor type code is in this tree.
     */
    public static String getHouseType(String floorCode) {
        // floorCode is not read, so null or unknown codes also give "9".
        return "9";
    }
}
