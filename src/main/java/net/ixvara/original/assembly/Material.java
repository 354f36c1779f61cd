/*
 * The seven materials, in the order the stages take them. Iron and redstone are not type-specific,
 * and only egg and heart need the builder to insert them.
 */
package net.ixvara.original.assembly;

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

	public boolean isTypeSpecific() {
		return this != IRON && this != REDSTONE;
	}

	public boolean requiresOwner() {
		return this == EGG || this == HEART;
	}
}
