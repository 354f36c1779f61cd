/*
 * Rebuilds a Tabula dragon model as a tree of Nodes that mirrors its bones. Each quad, read
 * through CitadelGeometry, is pushed out by the surface offset and clipped to the body or panel
 * AlphaMask. At render time the tree is walked with the bones' own transforms, sending solid faces
 * and plane faces to separate consumers. renderBelow additionally cuts away geometry above a local
 * height. heights() reuses the same render path with a consumer that only records y values. The
 * tree is built once and never changed afterwards.
 */
package net.ixvara.ce.client;

import com.iafenvoy.uranus.client.model.AdvancedModelBox;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.iafenvoy.uranus.client.model.TabulaModelRenderUtils;
import com.iafenvoy.uranus.client.model.basic.BasicModelPart;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.ce.compat.citadel.CitadelGeometry;
import net.ixvara.ce.compat.citadel.CitadelModels;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.FastColor;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * One dragon rebuilt as a cube tree: every cube face is clipped to the
 * alpha of a texture mask, the body mask for solid cubes and the panel
 * mask for flat ones. Fully transparent fragments are dropped. With a
 * thickness given, a flat cube extrudes into a slim solid instead.
 */
public final class MaskedModel {
    private final List<Node> roots;

    private MaskedModel(List<Node> roots) {
        this.roots = roots;
    }

    /**
     * The surface offset must be finite and at least 0, otherwise construction fails; each quad is
     * moved outward by it before clipping.
     */
    public static MaskedModel of(TabulaModel model, AlphaMask body, AlphaMask panels, float thickness,
            float surfaceOffset) {
        if (!Float.isFinite(surfaceOffset) || surfaceOffset < 0.0F) {
            throw new IllegalArgumentException("Invalid surface offset");
        }
        List<Node> roots = new ArrayList<>();
        for (AdvancedModelBox bone : CitadelModels.roots(model))
            roots.add(build(bone, body, panels, thickness, surfaceOffset));
        return new MaskedModel(List.copyOf(roots));
    }

    public record HeightRange(float min, float max) {
    }

    /**
     * Renders both passes into one HeightConsumer; the light and colour are ignored there. The
     * result is y in pose space after growth. If nothing was emitted, for example because every
     * face was clipped away or the root bones are hidden, it returns (0, 0).
     */
    public HeightRange heights(PoseStack poses, float growth) {
        HeightConsumer bounds = new HeightConsumer();
        this.render(poses, bounds, bounds, 0, -1, growth);
        return bounds.min == Float.POSITIVE_INFINITY
                ? new HeightRange(0.0F, 0.0F) : new HeightRange(bounds.min, bounds.max);
    }

    /**
     * Same as the five-argument form with no surface offset.
     */
    public static MaskedModel of(TabulaModel model, AlphaMask body, AlphaMask panels, float thickness) {
        return of(model, body, panels, thickness, 0.0F);
    }

    private static Node build(AdvancedModelBox bone, AlphaMask body, AlphaMask panels, float thickness,
                              float surfaceOffset) {
        List<AlphaMesh.Face> solids = new ArrayList<>();
        List<AlphaMesh.Face> planes = new ArrayList<>();
        for (TabulaModelRenderUtils.ModelBox cube : bone.cubeList) {
            // A cube with zero extent on any axis counts as a flat panel.
            boolean thin = cube.posX1 == cube.posX2 || cube.posY1 == cube.posY2 || cube.posZ1 == cube.posZ2;
            for (Object quad : cube.quads) {
                AlphaMesh.Face source = face(quad).offset(surfaceOffset);
                // Flat cubes are clipped to the panel mask and all other cubes to the body mask; a
                // quad with fully transparent alpha yields no fragments and is skipped.
                List<AlphaMesh.Face> clipped = AlphaMesh.clip(source, thin ? panels : body);
                if (clipped.isEmpty())
                    continue;
                // Solid cubes, and flat cubes when thickness is 0 or less, keep their clipped
                // fragments.
                if (!thin || thickness <= 0.0F)
                    (thin ? planes : solids).addAll(clipped);
                else {
                    // one extruded face already forms the whole slab of a flat cube
                    planes.addAll(AlphaMesh.extrude(source, panels, thickness));
                    break;
                }
            }
        }
        List<Node> children = new ArrayList<>();
        // Child parts that are not AdvancedModelBox are not carried into the tree.
        for (BasicModelPart part : bone.childModels) {
            if (part instanceof AdvancedModelBox child)
                children.add(build(child, body, panels, thickness, surfaceOffset));
        }
        return new Node(bone, List.copyOf(solids), List.copyOf(planes), List.copyOf(children));
    }

    private static AlphaMesh.Face face(Object quad) {
        // Each quad is read as four vertices plus one face normal.
        Object[] v = CitadelGeometry.vertices(quad);
        Vector3f n = CitadelGeometry.normal(quad);
        return new AlphaMesh.Face(vertex(v[0]), vertex(v[1]), vertex(v[2]), vertex(v[3]), n.x(), n.y(), n.z());
    }

    private static AlphaMesh.Vertex vertex(Object vertex) {
        Vector3f p = CitadelGeometry.position(vertex);
        return new AlphaMesh.Vertex(p.x(), p.y(), p.z(),
                CitadelGeometry.textureU(vertex), CitadelGeometry.textureV(vertex));
    }

    public void render(PoseStack poses, VertexConsumer body, VertexConsumer panels, int light, int color,
                       float growth) {
        this.renderBelow(poses, body, panels, light, color, growth, Float.POSITIVE_INFINITY);
    }

    public void renderBelow(PoseStack poses, VertexConsumer body, VertexConsumer panels, int light, int color,
            float growth, float maxLocalHeight) {
        for (Node root : this.roots) render(root, poses, body, panels, light, color, growth, maxLocalHeight);
    }

    private static void render(Node node, PoseStack poses, VertexConsumer body, VertexConsumer panels,
                               int light, int color, float growth, float maxLocalHeight) {
        AdvancedModelBox bone = node.bone;
        // A hidden bone skips its whole subtree, children included.
        if (!bone.showModel) return;
        // Every push is paired with a pop in finally, so the shared pose stack stays balanced even
        // if drawing throws.
        poses.m_85836_();
        try {
            bone.translateAndRotate(poses);
            poses.m_85836_();
            try {
                // Growth applies only to solid faces; planes and children are drawn at the bone's
                // own scale.
                poses.m_85841_(growth, growth, growth);
                draw(node.solids, poses.m_85850_(), body, light, color, maxLocalHeight);
            } finally {
                poses.m_85849_();
            }
            draw(node.planes, poses.m_85850_(), panels, light, color, maxLocalHeight);
            // When the bone doesn't pass its scale on, the scale is undone before the children are
            // drawn. The 0.0001 floor avoids dividing by zero: a scale of 0 becomes a factor of
            // 10000.
            if (!bone.scaleChildren)
                poses.m_85841_(1F / Math.max(bone.scaleX, 0.0001F), 1F / Math.max(bone.scaleY, 0.0001F),
                        1F / Math.max(bone.scaleZ, 0.0001F));
            for (Node child : node.children) render(child, poses, body, panels, light, color, growth, maxLocalHeight);
        } finally {
            poses.m_85849_();
        }
    }

    private static void draw(List<AlphaMesh.Face> faces, PoseStack.Pose pose, VertexConsumer vertices,
                             int light, int color, float maxLocalHeight) {
        // A null consumer skips that pass, which is how callers draw body and panels separately.
        if (vertices == null) return;
        Vector3f normal = new Vector3f();
        Vector3f position = new Vector3f();
        for (AlphaMesh.Face face : faces) {
            // The normal is transformed once per face and shared by all four of its vertices.
            normal.set(face.nx(), face.ny(), face.nz()).mul(pose.m_252943_());
            if (maxLocalHeight != Float.POSITIVE_INFINITY) {
                float a = height(face.a(), pose);
                float b = height(face.b(), pose);
                float c = height(face.c(), pose);
                float d = height(face.d(), pose);
                // Faces entirely above the limit are dropped and faces entirely below it are
                // emitted unchanged. Faces that straddle it are cut by AlphaMesh.belowHeight,
                // using the same height function.
                if (Math.min(Math.min(a, b), Math.min(c, d)) > maxLocalHeight) continue;
                if (Math.max(Math.max(a, b), Math.max(c, d)) > maxLocalHeight) {
                    for (AlphaMesh.Face clipped : AlphaMesh.belowHeight(face, maxLocalHeight,
                            vertex -> height(vertex, pose))) {
                        emit(clipped.a(), pose, vertices, light, color, normal, position);
                        emit(clipped.b(), pose, vertices, light, color, normal, position);
                        emit(clipped.c(), pose, vertices, light, color, normal, position);
                        emit(clipped.d(), pose, vertices, light, color, normal, position);
                    }
                    continue;
                }
            }
            emit(face.a(), pose, vertices, light, color, normal, position);
            emit(face.b(), pose, vertices, light, color, normal, position);
            emit(face.c(), pose, vertices, light, color, normal, position);
            emit(face.d(), pose, vertices, light, color, normal, position);
        }
    }

    private static float height(AlphaMesh.Vertex vertex, PoseStack.Pose pose) {
        Matrix4f matrix = pose.m_252922_();
        // Gives the y coordinate after the pose: row 1 of the matrix times the position scaled
        // from pixels to blocks by 1/16, plus the translation. This matches what emit computes, so
        // the clipping and the emitted vertices agree.
        return (matrix.m01() * vertex.x() + matrix.m11() * vertex.y() + matrix.m21() * vertex.z()) / 16F
                + matrix.m31();
    }

    /**
     * Records only the vertical extent of the emitted positions; every other vertex attribute is
     * accepted and discarded.
     */
    private static final class HeightConsumer implements VertexConsumer {
        float min = Float.POSITIVE_INFINITY;
        float max = Float.NEGATIVE_INFINITY;

        @Override public VertexConsumer m_5483_(double x, double y, double z) {
            min = Math.min(min, (float) y);
            max = Math.max(max, (float) y);
            return this;
        }

        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) {
            return this;
        }

        @Override public VertexConsumer m_7421_(float u, float v) {
            return this;
        }

        @Override public VertexConsumer m_7122_(int u, int v) {
            return this;
        }

        @Override public VertexConsumer m_7120_(int u, int v) {
            return this;
        }

        @Override public VertexConsumer m_5601_(float x, float y, float z) {
            return this;
        }

        @Override public void m_5752_() {
        }

        @Override public void m_7404_(int r, int g, int b, int a) {
        }

        @Override public void m_141991_() {
        }
    }

    private static void emit(AlphaMesh.Vertex source, PoseStack.Pose pose, VertexConsumer vertices,
                             int light, int color, Vector3f normal, Vector3f position) {
        // Positions are stored in pixel units, so they are divided by 16 before the pose matrix is
        // applied.
        position.set(source.x() / 16F, source.y() / 16F, source.z() / 16F).mulPosition(pose.m_252922_());
        // The ARGB colour is split into red, green, blue and then alpha, the order this vertex
        // call takes; the overlay is the no-overlay value.
        vertices.m_5483_(position.x(), position.y(), position.z())
                .m_6122_(FastColor.ARGB32.m_13665_(color), FastColor.ARGB32.m_13667_(color),
                        FastColor.ARGB32.m_13669_(color), FastColor.ARGB32.m_13655_(color))
                .m_7421_(source.u(), source.v())
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_5601_(normal.x(), normal.y(), normal.z())
                .m_5752_();
    }

    /**
     * One bone with its solid faces (scaled by growth), plane faces (unscaled) and child nodes.
     */
    private record Node(AdvancedModelBox bone, List<AlphaMesh.Face> solids,
                        List<AlphaMesh.Face> planes, List<Node> children) {
    }
}
