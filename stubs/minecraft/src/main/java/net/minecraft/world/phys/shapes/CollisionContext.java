// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.shapes.CollisionContext: who a shape query is for.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    /** empty: a query made for no entity. */
    static CollisionContext m_82749_() {
        return () -> null;
    }

    /** of(entity). */
    static CollisionContext m_82750_(Entity entity) {
        return () -> entity;
    }

    /** The entity the query is made for, or null. */
    Entity entity();
}
