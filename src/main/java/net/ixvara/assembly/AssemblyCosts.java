package net.ixvara.assembly;

import java.util.ArrayList;
import java.util.List;

/** Static cost breakdown per material, for item tooltips. */
public final class AssemblyCosts {

    private AssemblyCosts() {}

    /**
     * One tooltip row: a material and how many of it the given cost calls for.
     */
    public record Line(Material material, int count) {}

    /** Returns the cost lines for a stack. Shift-held gives the fully expanded list. */
    public static List<Line> tooltip(MaterialRequirement cost, boolean shiftHeld) {
        List<Line> lines = new ArrayList<>();
        for (Material material : Material.values()) {
            lines.add(new Line(material, amount(material, cost)));
            if (!shiftHeld) break; // compact form: only the first material line
        }
        return List.copyOf(lines);
    }

    /**
     * EGG and HEART are single items, so they always cost exactly one regardless of tier.
     */
    public static int amount(Material material, MaterialRequirement cost) {
        return switch (material) {
            case IRON -> cost.ironBlocks();
            case REDSTONE -> cost.redstone();
            case SCALE -> cost.scales();
            case FLESH -> cost.flesh();
            case BLOOD -> cost.blood();
            case EGG, HEART -> 1;
        };
    }
}
