/*
 * Builds material cost lines for a tooltip, and maps each material to its amount in a requirement.
 */
package net.ixvara.original.assembly;

import java.util.ArrayList;
import java.util.List;

public final class AssemblyCosts {

	public record Line(Material material, int count) {}

	private AssemblyCosts() {
	}

	/**
	 * Without shift, only the first material (iron) is listed. With shift, all seven are listed in
	 * enum order. The result cannot be modified.
	 */
	public static List<Line> tooltip(MaterialRequirement cost, boolean shift) {
		List<Line> lines = new ArrayList<>();
		for (Material material : Material.values()) {
			lines.add(new Line(material, amount(material, cost)));
			if (!shift) {
				break;
			}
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
			// Egg and heart are always one of each, whatever the tier.
			case EGG, HEART -> 1;
		};
	}
}
