/*
 * Reduces a position history to at most maxPoints entries. Nulls and points equal to the previous
 * kept one are dropped, then the newest maxPoints are returned as an unmodifiable copy. Null or
 * empty input, or a non-positive maxPoints, gives an empty list.
 */
package net.ixvara.ce.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class RocketTrail {
    private RocketTrail() {
    }

    public static List<Vec3> sample(List<Vec3> positions, int maxPoints) {
        if (positions == null || positions.isEmpty() || maxPoints <= 0) return List.of();
        List<Vec3> unique = new ArrayList<>(positions.size());
        Vec3 previous = null;
        for (Vec3 position : positions)
            if (position != null && (previous == null || !position.equals(previous))) {
                unique.add(position);
                previous = position;
            }
        int first = Math.max(0, unique.size() - maxPoints);
        return List.copyOf(unique.subList(first, unique.size()));
    }
}
