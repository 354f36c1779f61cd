package net.ixvara.ce.client;

import com.iafenvoy.uranus.client.model.AdvancedModelBox;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.iafenvoy.uranus.client.model.TabulaModelRenderUtils;
import com.iafenvoy.uranus.client.model.basic.BasicModelPart;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;

import net.ixvara.ce.compat.citadel.CitadelModels;

/**
 * Ranks every bone of a Tabula model and hides the bones on one side of a rank.
 *
 * <p>A bone is hidden by emptying its own cube list, not by clearing showModel: a hidden bone
 * still places and draws its children, so a built child can show under an unbuilt parent.
 * {@link #restore()} puts every cube back.
 */
public final class BoneMask {
    private final List<Bone> bones;
    /** The highest rank of any bone, or -1 for a model with no bones. */
    private final int maxRank;
    /**
     * Set only when keep actually empties a bone, so restore does nothing after a mask that hid
     * nothing.
     */
    private boolean masked;

    private BoneMask(List<Bone> bones) {
        this.bones = bones;
        int max = -1;
        for (Bone bone : bones) {
            // Starting at -1 leaves maxRank at -1 for a model with no bones, which rankAtProgress
            // treats as nothing to build.
            max = Math.max(max, bone.rank);
        }
        this.maxRank = max;
    }

    /** Ranks each bone by its depth in the bone tree: the roots are 0, their children 1, and so on. */
    public static BoneMask byTreeDepth(TabulaModel model) {
        List<Bone> bones = new ArrayList<>();
        for (AdvancedModelBox root : CitadelModels.roots(model)) {
            collect(root, 0, null, bones);
        }
        return new BoneMask(bones);
    }

    /**
     * Ranks each bone by its {@link ActivationSegment}, from the tail tip (0) to the head (7), read
     * from its cube name; a bone with no name counts as body.
     */
    public static BoneMask byActivationSegment(TabulaModel model) {
        Map<AdvancedModelBox, String> names = new IdentityHashMap<>();
        Map<String, AdvancedModelBox> cubes = model.getCubes();
        // Inverts the name-to-box map, keyed by object identity, so each box keeps its own name
        // even if two boxes compare equal.
        cubes.forEach((name, box) -> names.put(box, name));
        List<Bone> bones = new ArrayList<>();
        for (AdvancedModelBox root : CitadelModels.roots(model)) {
            collect(root, 0, names, bones);
        }
        return new BoneMask(bones);
    }

    /** With no names, the rank is the depth; with names, the activation segment of the bone's name. */
    private static void collect(AdvancedModelBox box, int depth, Map<AdvancedModelBox, String> names,
            List<Bone> bones) {
        String name = names == null ? null : names.get(box);
        int rank = names == null ? depth : name == null ? ActivationSegment.BODY : ActivationSegment.of(name);
        // The cube list is copied now, and restore rebuilds each box from this copy. Cubes added
        // to a box after the mask is built are dropped on the next restore that follows a mask.
        bones.add(new Bone(box, rank, new ArrayList<>(box.cubeList)));
        for (BasicModelPart child : box.childModels) {
            // Children that are not AdvancedModelBox are neither ranked nor masked, and their
            // subtrees are never visited.
            if (child instanceof AdvancedModelBox advanced) {
                collect(advanced, depth + 1, names, bones);
            }
        }
    }

    /**
     * The highest rank built at a fill progress of 0 to 1, or -1 when nothing is built yet. The
     * ranks are shared out evenly: with ranks 0 to 9, progress 0.05 builds rank 0 and 1 builds all.
     */
    public int rankAtProgress(float progress) {
        if (progress <= 0.0F || maxRank < 0) {
            return -1;
        }
        int levels = maxRank + 1;
        // With maxRank 9 there are 10 levels: progress 0.31 gives ceil(3.1) - 1 = rank 3. Any
        // progress above 1 is clamped and gives rank 9.
        return Math.min(maxRank, (int) Math.ceil(Math.min(progress, 1.0F) * levels) - 1);
    }

    /** Shows only the bones ranked at or below {@code rank}. */
    public void keepAtMost(int rank) {
        keep(boneRank -> boneRank <= rank);
    }

    /** Shows only the bones ranked above {@code rank}. */
    public void keepAbove(int rank) {
        keep(boneRank -> boneRank > rank);
    }

    /**
     * Shows only the bones whose rank passes {@code shown}, after undoing any earlier mask. Returns
     * whether any bone is still shown.
     */
    boolean keep(IntPredicate shown) {
        // Starting from full cube lists means a second mask never keeps bones that the first one
        // hid.
        restore();
        boolean any = false;
        for (Bone bone : bones) {
            if (shown.test(bone.rank)) {
                any = true;
            } else {
                bone.box.cubeList.clear();
                masked = true;
            }
        }
        // False when no bone passes, so a caller can skip a draw that would show nothing.
        return any;
    }

    /** Puts back every cube taken away by the last mask. */
    public void restore() {
        if (!masked) {
            return;
        }
        for (Bone bone : bones) {
            // Every bone, shown or not, goes back to its snapshot. Clearing first keeps the cubes
            // from being doubled.
            bone.box.cubeList.clear();
            bone.box.cubeList.addAll(bone.cubes);
        }
        masked = false;
    }

    /** One bone, its rank and the cubes it had when the mask was built. */
    private record Bone(AdvancedModelBox box, int rank, List<TabulaModelRenderUtils.ModelBox> cubes) {
    }
}
