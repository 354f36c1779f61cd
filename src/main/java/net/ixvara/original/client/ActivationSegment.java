/*
 * Maps model box names to eight ordered segments, from tail tip (0) to head (7). A name is first
 * cut at "_box", then checked by prefix in a fixed order (neck, head parts, tail parts, spikes),
 * with BODY as the fallback. Numeric suffixes place neck, tail and spike boxes along the chain,
 * and all prefix checks are case-sensitive.
 */
package net.ixvara.original.client;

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

    static int of(String boxName) {
        String name = baseName(boxName);
        if (name.startsWith("Neck")) {
            return neckSegment(name);
        }
        if (isHead(name)) {
            return HEAD;
        }
        if (name.startsWith("Tail") || name.startsWith("Club") || name.startsWith("TailFin")) {
            return tailSegment(name);
        }
        if (name.startsWith("spike")) {
            return spikeSegment(name);
        }
        return BODY;
    }

    /**
     * Neck2 gives NECK_MID and Neck3 or higher gives NECK_UPPER; Neck1, a bare "Neck" or a
     * non-numeric suffix all give NECK_LOWER.
     */
    private static int neckSegment(String name) {
        int index = trailingNumber(name, "Neck");
        if (index >= 3) {
            return NECK_UPPER;
        }
        if (index == 2) {
            return NECK_MID;
        }
        return NECK_LOWER;
    }

    private static boolean isHead(String name) {
        return name.startsWith("Head")
                || name.startsWith("Jaw")
                || name.startsWith("Teeth")
                || name.startsWith("Horn")
                || name.startsWith("SnoutHorn");
    }

    /**
     * Club and TailFin are checked before parsing because "TailFin" read after the "Tail" prefix
     * yields 0 and would land on TAIL_BASE. Tail0 to Tail2 give base, 3 to 4 mid, and 5 and up
     * tip.
     */
    private static int tailSegment(String name) {
        if (name.startsWith("Club") || name.startsWith("TailFin")) {
            return TAIL_TIP;
        }
        int index = trailingNumber(name, "Tail");
        if (index >= 5) {
            return TAIL_TIP;
        }
        if (index >= 3) {
            return TAIL_MID;
        }
        return TAIL_BASE;
    }

    /**
     * Low spike numbers sit near the head: 0 to 2 upper neck, 3 mid neck, 4 lower neck, 5 to 9
     * body, 10 to 12 tail base, 13 to 17 tail mid, and 18 and up tail tip. Example: "spike11"
     * gives TAIL_BASE.
     */
    private static int spikeSegment(String name) {
        int index = trailingNumber(name, "spike");
        if (index <= 2) {
            return NECK_UPPER;
        }
        if (index == 3) {
            return NECK_MID;
        }
        if (index == 4) {
            return NECK_LOWER;
        }
        if (index <= 9) {
            return BODY;
        }
        if (index <= 12) {
            return TAIL_BASE;
        }
        if (index <= 17) {
            return TAIL_MID;
        }
        return TAIL_TIP;
    }

    /**
     * Cuts at the first "_box", so "Tail3_box2" becomes "Tail3"; names without it pass through
     * unchanged.
     */
    private static String baseName(String boxName) {
        int marker = boxName.indexOf("_box");
        return marker < 0 ? boxName : boxName.substring(0, marker);
    }

    /**
     * Reads decimal digits directly after the prefix and stops at the first non-digit; with no
     * digits the result is 0. Example: "Neck12a" with prefix "Neck" gives 12.
     */
    private static int trailingNumber(String name, String prefix) {
        int value = 0;
        boolean seen = false;
        for (int i = prefix.length(); i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < '0' || c > '9') {
                break;
            }
            value = value * 10 + (c - '0');
            seen = true;
        }
        return seen ? value : 0;
    }
}
