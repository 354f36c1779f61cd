/*
 * Maps a model box name to one of eight body segments, numbered from the tail tip (0) up to the
 * head (7). `of` first strips any "_box" suffix. It then picks a family by name prefix, and the
 * neck, tail and spike helpers refine that choice from the digits `trailingNumber` reads after the
 * prefix. Names that match no family fall to BODY.
 */
package net.ixvara.ce.client;

final class ActivationSegment {
    static final int TAIL_TIP = 0;
    static final int TAIL_MID = 1;
    static final int TAIL_BASE = 2;
    static final int BODY = 3;
    static final int NECK_LOWER = 4;
    static final int NECK_MID = 5;
    static final int NECK_UPPER = 6;
    static final int HEAD = 7;

    private ActivationSegment() {
    }

    /**
     * Neck is tested before head, and any name not caught by the neck, head, tail or spike
     * prefixes counts as BODY. Example: "Tail3_box2" becomes "Tail3", and 3 then gives TAIL_MID.
     */
    static int of(String geometryName) {
        String boxName = baseName(geometryName);
        if (boxName.startsWith("Neck")) return neckSegment(boxName);
        if (isHead(boxName)) return HEAD;
        if (boxName.startsWith("Tail") || boxName.startsWith("Club")
                || boxName.startsWith("TailFin")) return tailSegment(boxName);
        if (boxName.startsWith("spike")) return spikeSegment(boxName);
        return BODY;
    }

    private static int neckSegment(String boxName) {
        int number = trailingNumber(boxName, "Neck");
        if (number >= 3) return NECK_UPPER;
        if (number == 2) return NECK_MID;
        return NECK_LOWER;
    }

    private static boolean isHead(String boxName) {
        return boxName.startsWith("Head") || boxName.startsWith("Jaw")
                || boxName.startsWith("Teeth") || boxName.startsWith("Horn")
                || boxName.startsWith("SnoutHorn");
    }

    private static int tailSegment(String boxName) {
        if (boxName.startsWith("Club") || boxName.startsWith("TailFin")) return TAIL_TIP;
        int number = trailingNumber(boxName, "Tail");
        if (number >= 5) return TAIL_TIP;
        if (number >= 3) return TAIL_MID;
        return TAIL_BASE;
    }

    /**
     * Spike numbers climb from head toward tail. 0 to 2, which includes a missing number, go to
     * the upper neck. 5 to 9 go to the body, 10 to 12 to the tail base, 13 to 17 to mid-tail, and
     * 18 or more to the tip.
     */
    private static int spikeSegment(String boxName) {
        int number = trailingNumber(boxName, "spike");
        if (number <= 2) return NECK_UPPER;
        if (number == 3) return NECK_MID;
        if (number == 4) return NECK_LOWER;
        if (number <= 9) return BODY;
        if (number <= 12) return TAIL_BASE;
        if (number <= 17) return TAIL_MID;
        return TAIL_TIP;
    }

    private static String baseName(String geometryName) {
        // Only the text before the first "_box" is kept; a name without it is returned whole.
        int boxIndex = geometryName.indexOf("_box");
        return boxIndex < 0 ? geometryName : geometryName.substring(0, boxIndex);
    }

    /**
     * Reads the decimal digits directly after the prefix and stops at the first non-digit, so
     * "Neck2a" gives 2. No digits at all gives 0, which each caller treats like a small number.
     */
    private static int trailingNumber(String value, String prefix) {
        int result = 0;
        boolean found = false;
        for (int index = prefix.length(); index < value.length(); index++) {
            char digit = value.charAt(index);
            if (digit < '0' || digit > '9') break;
            result = result * 10 + digit - '0';
            found = true;
        }
        return found ? result : 0;
    }
}
