/*
 * Maps a numeric chip id to a display name using one stateless static lookup.
 */
package com.realsil.sdk.dfu.chip;

public abstract class ChipNames {
    public static String chipName(int chipId) {
        // Every id of 3 or below, including zero and negative values, returns the same name before
        // the switch is reached, so the switch only sees ids from 4 upward.
        if (chipId <= 3) {
            return "Bee1";
        } else {
            switch (chipId) {
                case 4:
                    return "RTL87x3B";
                case 5:
                    return "RTL8762C";
                case 6:
                    return "BBLite ANC";
                case 7:
                    return "BBPro2";
                case 8:
                    return "BBLite";
                case 9:
                    return "RTL8762D";
                case 10:
                    return "RTL87x3D";
                case 11:
                    return "RTL87x3E";
                case 12:
                    return "RTL8762E";
                case 13:
                    return "BBLITE_2";
                case 14:
                    return "BEE3_PRO";
                case 15:
                    return "RTL87x2G";
                case 16:
                    return "BEE3_PLUS";
                case 17:
                    return "BB2_PLUS";
                case 18:
                    return "BEE5";
                case 19:
                    return "BB2_ULTRA";
                case 20:
                    return "BB3";
                // Ids above the listed cases land here and keep the raw number in the text, so 21
                // yields "Unknown IC 21" and the method never returns null.
                default:
                    return "Unknown IC " + chipId;
            }
        }
    }
}
