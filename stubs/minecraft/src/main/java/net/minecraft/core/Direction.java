// Stand-in for Minecraft 1.20.1 net.minecraft.core.Direction: the six block faces with their unit steps.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** getStepX. */
    public int m_122429_() {
        return stepX;
    }

    /** getStepZ. */
    public int m_122431_() {
        return stepZ;
    }

    /** getOpposite. */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** fromYRot: the horizontal direction a yaw faces, the nearest of south 0, west 90, north 180, east 270. */
    public static Direction m_122364_(double yRot) {
        return switch (Math.floorMod((int) Math.floor(yRot / 90.0D + 0.5D), 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    /**
     * toYRot: the yaw in degrees that faces this way (south 0, west 90, north 180, east 270);
     * 0 for up and down.
     */
    public float m_122435_() {
        return switch (this) {
            case SOUTH -> 0.0F;
            case WEST -> 90.0F;
            case NORTH -> 180.0F;
            case EAST -> 270.0F;
            default -> 0.0F;
        };
    }
}
