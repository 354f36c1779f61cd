package net.ixvara.original.compat.iaf;

import com.github.alexthe666.iceandfire.entity.EntityDragonBase;
import com.github.alexthe666.iceandfire.entity.EntityMutlipartPart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** Multipart targeting for an Ice and Fire dragon. A hit belongs to the
 * dragon when it is the dragon itself, a part whose parent UUID is the
 * dragon's, or a part the dragon reports as its own. */
public final class IafDragonParts {
	private IafDragonParts() {
	}

	public static boolean isPartOf(Entity owner, Entity hit) {
		if (owner == null || hit == null) {
			return false;
		}
		if (hit == owner) {
			return true;
		}
		// Parts are matched by the parent UUID first, with no call into the dragon.
		if (hit instanceof EntityMutlipartPart part && owner.m_20148_().equals(part.getParentId())) {
			return true;
		}
		return owner instanceof EntityDragonBase dragon && dragon.isPart(hit);
	}

	/** Bounding boxes of the body and every part found around it. */
	public static List<AABB> surfaces(EntityDragonBase dragon) {
		List<AABB> surfaces = new ArrayList<>();
		surfaces.add(dragon.m_20191_());
		for (Entity part : parts(dragon)) {
			surfaces.add(part.m_20191_());
		}
		return surfaces;
	}

	/** One box enclosing the body and every part found around it. */
	public static AABB queryBox(EntityDragonBase dragon) {
		// Starts from the body and grows by the union with each part's box.
		AABB box = dragon.m_20191_();
		for (Entity part : parts(dragon)) {
			box = box.m_82367_(part.m_20191_());
		}
		return box;
	}

	/** Parts of this dragon, searched within a radius derived from its
	 * current render size. */
	private static List<Entity> parts(EntityDragonBase dragon) {
		float scale = IafDragonSize.modelScale(dragon.getDragonStage(), dragon.getAgeInDays());
		// The search radius grows with the rendered size, so parts of a large dragon still fall
		// inside the inflated box.
		double radius = PartScan.radius(scale, dragon.m_20205_());
		return dragon.m_9236_().m_6249_(dragon, dragon.m_20191_().m_82400_(radius),
				candidate -> !candidate.m_213877_() && isPartOf(dragon, candidate));
	}
}
