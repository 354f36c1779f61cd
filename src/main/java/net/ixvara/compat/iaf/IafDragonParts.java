package net.ixvara.compat.iaf;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.entity.PartEntity;

/**
 * Resolves a {@link DragonBaseEntity}'s hitbox parts across builds.
 *
 * <p>Builds exposing the NeoForge multipart API
 * ({@link DragonBaseEntity#getParts()}) are read directly; otherwise the parts
 * are looked up as separate entities near the dragon.
 */
public final class IafDragonParts {
    private IafDragonParts() {
    }

    /**
     * Whether {@code hit} is one of {@code owner}'s hitbox parts (or the owner
     * itself).
     *
     * @param owner the candidate owner entity (a dragon)
     * @param hit   the entity under consideration
     * @return {@code true} when {@code hit} belongs to {@code owner}
     */
    public static boolean isPartOf(Entity owner, Entity hit) {
        // A null on either side is never a part.
        if (owner == null || hit == null) {
            return false;
        }
        if (hit == owner) {
            return true;
        }
        // NeoForge part entities report their parent directly, so no dragon lookup is needed.
        if (hit instanceof PartEntity<?> part && part.getParent() == owner) {
            return true;
        }
        // Fallback for separately spawned part entities; owners that are not Ice and Fire dragons
        // have no other parts.
        return owner instanceof DragonBaseEntity dragon && dragon.isPart(hit);
    }

    /** @return the body box followed by every live hitbox part */
    public static List<AABB> surfaces(DragonBaseEntity dragon) {
        List<AABB> surfaces = new ArrayList<>();
        // The body box always comes first, so the list is never empty.
        surfaces.add(dragon.getBoundingBox());
        for (Entity part : parts(dragon)) {
            surfaces.add(part.getBoundingBox());
        }
        return surfaces;
    }

    /** @return the union of the body and every hitbox part */
    public static AABB queryBox(DragonBaseEntity dragon) {
        AABB box = dragon.getBoundingBox();
        for (Entity part : parts(dragon)) {
            // minmax grows the box to cover both; for example, body 0..2 and a part at 3..5 on one
            // axis give 0..5.
            box = box.minmax(part.getBoundingBox());
        }
        return box;
    }

    private static List<Entity> parts(DragonBaseEntity dragon) {
        List<Entity> found = new ArrayList<>();
        PartEntity<?>[] exposed = dragon.getParts();
        // A non-null array means the multipart API is present; removed or null slots are dropped,
        // and an empty array yields no parts without falling back to the entity search.
        if (exposed != null) {
            for (PartEntity<?> part : exposed) {
                if (part != null && !part.isRemoved()) {
                    found.add(part);
                }
            }
            return found;
        }
        // No multipart API: search nearby entities the dragon reports as its parts
        double radius = PartScan.radius(
                IafDragonSize.modelScale(dragon.getDragonStage(), dragon.getAgeInDays()),
                dragon.getBbWidth());
        // The body box is inflated by a radius derived from model scale and width so parts sitting
        // beyond the body are still within the search.
        for (Entity candidate : dragon.level().getEntities(dragon, dragon.getBoundingBox()
                .inflate(radius), dragon::isPart)) {
            if (!candidate.isRemoved()) {
                found.add(candidate);
            }
        }
        return found;
    }
}
