package net.ixvara.ce.assembly;

/**
 * A material deposited into an assembly.
 *
 * <p>Iron and redstone are the same for every dragon type; the rest
 * depend on the chosen dragon type.
 */
public enum Material {
    IRON("iron"),
    REDSTONE("redstone"),
    SCALE("scale"),
    FLESH("flesh"),
    BLOOD("blood"),
    EGG("egg"),
    HEART("heart");

    private final String key;

    Material(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }

    /**
     * Iron and redstone are shared across dragon types; every later material depends on the type.
     */
    public boolean isTypeSpecific() {
        return this != IRON && this != REDSTONE;
    }

    /**
     * Only the egg and the heart need an owner check.
     */
    public boolean requiresOwner() {
        return this == EGG || this == HEART;
    }
}
