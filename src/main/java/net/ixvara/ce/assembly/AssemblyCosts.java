package net.ixvara.ce.assembly;

import java.util.ArrayList;
import java.util.List;

/**
 * Presentation of assembly costs.
 *
 * <p>Without shift only the first material is listed; with shift held every
 * material is listed. The returned records never contain item stacks.</p>
 */
public final class AssemblyCosts {
    private AssemblyCosts() {}

    public record Line(Material material, int count) {}

    /**
     * @param revealDetail whether the shift modifier is currently held
     */
    public static List<Line> tooltip(MaterialRequirement cost, boolean revealDetail) {
        // Material declaration order decides what is listed; without detail only IRON's line
        // appears.
        List<Line> lines = new ArrayList<>();
        for (Material material : Material.values()) {
            lines.add(new Line(material, amount(material, cost)));
            if (!revealDetail) break;
        }
        return List.copyOf(lines);
    }

    public static int amount(Material material, MaterialRequirement cost) {
        return switch (material) {
            case IRON -> cost.ironBlocks();
            case REDSTONE -> cost.redstone();
            case SCALE -> cost.scales();
            case FLESH -> cost.flesh();
            case BLOOD -> cost.blood();
            // The egg and the heart always count as one, whatever the tier.
            case EGG, HEART -> 1;
        };
    }
}
