/*
 * Identifies which entities belong to an Ice and Fire dragon and gathers their hitboxes. parts
 * finds nearby candidates within a radius derived from the dragon's growth-based model scale;
 * surfaces and queryBox both start from the dragon's own box and add each part's box.
 */
package net.ixvara.ce.compat.iaf;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;
import com.iafenvoy.iceandfire.entity.EntityMultipartPart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public final class IafDragonParts {
    private IafDragonParts() {}

    /**
     * Matches the owner itself, a multipart whose parent id equals the owner's m_20148_, or
     * anything the dragon's own isPart accepts; null on either side gives false.
     */
    public static boolean isPartOf(Entity owner, Entity hit) {
        if (owner == null || hit == null) return false;
        if (hit == owner) return true;
        if (hit instanceof EntityMultipartPart part && owner.m_20148_().equals(part.getParentId())) return true;
        return owner instanceof EntityDragonBase dragon && dragon.isPart(hit);
    }

    public static List<AABB> surfaces(EntityDragonBase dragon) {
        List<AABB> surfaces = new ArrayList<>();
        surfaces.add(dragon.m_20191_());
        for (var part : parts(dragon)) surfaces.add(part.m_20191_());
        return surfaces;
    }

    public static AABB queryBox(EntityDragonBase dragon) {
        AABB box = dragon.m_20191_();
        for (var part : parts(dragon)) box = box.m_82367_(part.m_20191_());
        return box;
    }

    private static List<Entity> parts(EntityDragonBase dragon) {
        double radius = PartScan.radius(
                IafDragonSize.modelScale(dragon.getDragonStage(), dragon.getAgeInDays()),
                dragon.m_20205_());
        return dragon.m_9236_().m_6249_(dragon, dragon.m_20191_().m_82400_(radius),
                candidate -> !candidate.m_213877_() && isPartOf(dragon, candidate));
    }
}
