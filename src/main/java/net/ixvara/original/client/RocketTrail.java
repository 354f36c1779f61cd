package net.ixvara.original.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Produces the bounded rendering history for rocket trails. Consecutive duplicate positions are
 * collapsed, so a rocket that is not moving adds no trail points.
 */
public final class RocketTrail {
    private RocketTrail() {
    }

    /**
     * Returns at most {@code maxPoints} of the newest points, oldest to newest, as a copy that is
     * independent of the renderer's mutable history.
     */
    public static List<Vec3> sample(List<Vec3> positions, int maxPoints) {
        // Empty input or a non-positive limit yields an immutable empty list.
        if (positions == null || positions.isEmpty() || maxPoints <= 0) {
            return List.of();
        }
        List<Vec3> unique = new ArrayList<>(positions.size());
        Vec3 previous = null;
        for (Vec3 position : positions) {
            // Only adjacent repeats are collapsed; a rocket revisiting an earlier point still adds
            // it. Null entries are skipped.
            if (position != null && (previous == null || !position.equals(previous))) {
                unique.add(position);
                previous = position;
            }
        }
        // Example: 35 distinct points with a limit of 30 keep points 5 to 34.
        int first = Math.max(0, unique.size() - maxPoints);
        return List.copyOf(unique.subList(first, unique.size()));
    }
}
