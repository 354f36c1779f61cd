/*
 * Builds a render-ready copy of a Tabula model whose quads are trimmed against alpha masks, then
 * draws that copy using the model's live bone transforms. Construction walks each root bone
 * recursively and sorts each cube's quads into solid faces, clipped by the body mask, and flat
 * panel faces, clipped or extruded with the panel mask. These go into an immutable Node tree.
 * Rendering walks the same tree, pushing the pose for each bone, scaling only solids by the growth
 * factor, and optionally discarding geometry above a world-space height. heights reuses that walk
 * with a sink that records only Y values.
 */
package net.ixvara.original.client;

import com.github.alexthe666.citadel.client.model.AdvancedModelBox;
import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.citadel.client.model.TabulaModelRenderUtils;
import com.github.alexthe666.citadel.client.model.basic.BasicModelPart;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.original.compat.citadel.CitadelGeometry;
import net.ixvara.original.compat.citadel.CitadelModels;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.FastColor;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class MaskedModel {
    private final List<Node> roots;

    private MaskedModel(List<Node> roots) {
        this.roots = roots;
    }

    /**
     * This overload keeps faces on the cube surface, with an offset of 0.
     */
    public static MaskedModel of(TabulaModel model, AlphaMask bodyMask, AlphaMask panelMask, float panelThickness) {
        return of(model, bodyMask, panelMask, panelThickness, 0.0F);
    }

    public static MaskedModel of(
            TabulaModel model,
            AlphaMask bodyMask,
            AlphaMask panelMask,
            float panelThickness,
            float surfaceOffset
    ) {
        // A NaN, infinite or negative offset is rejected before any geometry is built.
        if (!Float.isFinite(surfaceOffset) || surfaceOffset < 0.0F) {
            throw new IllegalArgumentException("Invalid surface offset");
        }
        List<Node> roots = new ArrayList<>();
        for (AdvancedModelBox root : CitadelModels.roots(model)) {
            roots.add(build(root, bodyMask, panelMask, panelThickness, surfaceOffset));
        }
        return new MaskedModel(List.copyOf(roots));
    }

    private static Node build(
            AdvancedModelBox bone,
            AlphaMask bodyMask,
            AlphaMask panelMask,
            float panelThickness,
            float surfaceOffset
    ) {
        List<AlphaMesh.Face> solids = new ArrayList<>();
        List<AlphaMesh.Face> panels = new ArrayList<>();
        for (TabulaModelRenderUtils.ModelBox cube : bone.cubeList) {
            // A cube with zero extent on any axis, for example X running from 2 to 2, is a flat
            // panel and is clipped with the panel mask instead of the body mask.
            boolean panel = cube.posX1 == cube.posX2
                    || cube.posY1 == cube.posY2
                    || cube.posZ1 == cube.posZ2;
            for (Object quad : cube.quads) {
                AlphaMesh.Face face = face(quad).offset(surfaceOffset);
                List<AlphaMesh.Face> clipped = AlphaMesh.clip(face, panel ? panelMask : bodyMask);
                // Quads whose clip leaves nothing are dropped, which also keeps a fully masked
                // panel from being extruded.
                if (clipped.isEmpty()) {
                    continue;
                }
                // With a positive thickness, the offset face is extruded against the panel mask.
                // The break then ends this cube after the first quad that survives clipping, so a
                // flat cube adds one extrusion rather than one per quad.
                if (panel && panelThickness > 0.0F) {
                    panels.addAll(AlphaMesh.extrude(face, panelMask, panelThickness));
                    break;
                }
                (panel ? panels : solids).addAll(clipped);
            }
        }
        List<Node> children = new ArrayList<>();
        // Child parts that are not AdvancedModelBox are left out, together with all their
        // descendants.
        for (BasicModelPart child : bone.childModels) {
            if (child instanceof AdvancedModelBox advanced) {
                children.add(build(advanced, bodyMask, panelMask, panelThickness, surfaceOffset));
            }
        }
        return new Node(bone, List.copyOf(solids), List.copyOf(panels), List.copyOf(children));
    }

    /**
     * Reads the quad's first four vertices and its normal; the quad must expose at least four
     * vertices or the indexing fails.
     */
    private static AlphaMesh.Face face(Object quad) {
        Object[] v = CitadelGeometry.vertices(quad);
        Vector3f normal = CitadelGeometry.normal(quad);
        return new AlphaMesh.Face(
                vertex(v[0]),
                vertex(v[1]),
                vertex(v[2]),
                vertex(v[3]),
                normal.x(),
                normal.y(),
                normal.z()
        );
    }

    private static AlphaMesh.Vertex vertex(Object vertex) {
        Vector3f position = CitadelGeometry.position(vertex);
        return new AlphaMesh.Vertex(
                position.x(),
                position.y(),
                position.z(),
                CitadelGeometry.textureU(vertex),
                CitadelGeometry.textureV(vertex)
        );
    }

    /**
     * An infinite maxY turns off height clipping, so every face of every visible bone is emitted.
     */
    public void render(
            PoseStack poses,
            VertexConsumer body,
            VertexConsumer panels,
            int light,
            int color,
            float growth
    ) {
        renderBelow(
                poses,
                body,
                panels,
                light,
                color,
                growth,
                Float.POSITIVE_INFINITY
        );
    }

    public record HeightRange(float min, float max) {
    }

    public HeightRange heights(PoseStack poses, float growth) {
        HeightConsumer sink = new HeightConsumer();
        // Light 0 and colour -1 are passed only to satisfy the signature, since this sink ignores
        // them. If no visible bone emits a vertex, min stays infinite and the range collapses to
        // 0..0.
        render(poses, sink, sink, 0, -1, growth);
        return sink.min == Float.POSITIVE_INFINITY
                ? new HeightRange(0.0F, 0.0F)
                : new HeightRange(sink.min, sink.max);
    }

    public void renderBelow(
            PoseStack poses,
            VertexConsumer body,
            VertexConsumer panels,
            int light,
            int color,
            float growth,
            float maxY
    ) {
        for (Node root : roots) {
            render(root, poses, body, panels, light, color, growth, maxY);
        }
    }

    private static void render(
            Node node,
            PoseStack poses,
            VertexConsumer body,
            VertexConsumer panels,
            int light,
            int color,
            float growth,
            float maxY
    ) {
        AdvancedModelBox bone = node.bone;
        // A hidden bone skips its whole subtree, because the recursion into children happens below
        // this return.
        if (!bone.showModel) {
            return;
        }
        // The outer push undoes this bone's transform before its siblings are drawn. try/finally
        // keeps pushes and pops paired even if drawing throws.
        poses.m_85836_();
        try {
            bone.translateAndRotate(poses);
            // The inner push confines the growth scale to solids, so panels are drawn at the
            // bone's own scale and children never inherit growth.
            poses.m_85836_();
            try {
                poses.m_85841_(growth, growth, growth);
                draw(node.solids, poses.m_85850_(), body, light, color, maxY);
            } finally {
                poses.m_85849_();
            }
            draw(node.panels, poses.m_85850_(), panels, light, color, maxY);
            // When a bone's scale must not reach its children, that scale is divided back out. The
            // 0.0001 floor avoids dividing by zero, so a scaleX of 2 gives 0.5 and a scaleX of 0
            // gives 10000.
            if (!bone.scaleChildren) {
                poses.m_85841_(
                        1.0F / Math.max(bone.scaleX, 0.0001F),
                        1.0F / Math.max(bone.scaleY, 0.0001F),
                        1.0F / Math.max(bone.scaleZ, 0.0001F)
                );
            }
            for (Node child : node.children) {
                render(child, poses, body, panels, light, color, growth, maxY);
            }
        } finally {
            poses.m_85849_();
        }
    }

    private static void draw(
            List<AlphaMesh.Face> faces,
            PoseStack.Pose pose,
            VertexConsumer sink,
            int light,
            int color,
            float maxY
    ) {
        // A null sink skips that face list, so a caller can draw only solids or only panels.
        if (sink == null) {
            return;
        }
        Vector3f normal = new Vector3f();
        Vector3f position = new Vector3f();
        for (AlphaMesh.Face face : faces) {
            // The normal is transformed once per face by the pose's normal matrix and shared by
            // all four vertices.
            normal.set(face.nx(), face.ny(), face.nz()).mul(pose.m_252943_());
            // An infinite maxY skips computing vertex heights entirely.
            if (maxY == Float.POSITIVE_INFINITY) {
                emit(face.a(), pose, sink, light, color, normal, position);
                emit(face.b(), pose, sink, light, color, normal, position);
                emit(face.c(), pose, sink, light, color, normal, position);
                emit(face.d(), pose, sink, light, color, normal, position);
            } else {
                float ha = height(face.a(), pose);
                float hb = height(face.b(), pose);
                float hc = height(face.c(), pose);
                float hd = height(face.d(), pose);
                float min = Math.min(Math.min(ha, hb), Math.min(hc, hd));
                // If every corner lies above maxY, the face is culled; for example, heights of 1.2
                // to 1.5 with a maxY of 1.0.
                if (min > maxY) {
                    continue;
                }
                float max = Math.max(Math.max(ha, hb), Math.max(hc, hd));
                // A face that straddles maxY is handed to belowHeight with the same height
                // function used for this test, so the cut and the cull agree on each vertex's
                // height.
                if (max > maxY) {
                    for (AlphaMesh.Face clipped : AlphaMesh.belowHeight(
                            face,
                            maxY,
                            vertex -> height(vertex, pose)
                    )) {
                        emit(clipped.a(), pose, sink, light, color, normal, position);
                        emit(clipped.b(), pose, sink, light, color, normal, position);
                        emit(clipped.c(), pose, sink, light, color, normal, position);
                        emit(clipped.d(), pose, sink, light, color, normal, position);
                    }
                } else {
                    // A face lying entirely at or below maxY, for example heights of 0.2 to 0.9
                    // with a maxY of 1.0, is emitted unchanged.
                    emit(face.a(), pose, sink, light, color, normal, position);
                    emit(face.b(), pose, sink, light, color, normal, position);
                    emit(face.c(), pose, sink, light, color, normal, position);
                    emit(face.d(), pose, sink, light, color, normal, position);
                }
            }
        }
    }

    // Transformed Y of a vertex; model coordinates are in 1/16 units.
    private static float height(AlphaMesh.Vertex vertex, PoseStack.Pose pose) {
        Matrix4f matrix = pose.m_252922_();
        // This matches the Y that emit produces, which is row 1 of the matrix applied to the
        // position, plus translation. An identity pose with y of 8 gives 0.5, so maxY is compared
        // in the same units the sink receives.
        return (matrix.m01() * vertex.x()
                + matrix.m11() * vertex.y()
                + matrix.m21() * vertex.z()) / 16.0F + matrix.m31();
    }

    /**
     * A sink used for measuring. Only the position call records anything; the other attribute
     * calls return the sink so that emit's chained calls still complete.
     */
    private static final class HeightConsumer implements VertexConsumer {
        /**
         * The bounds start at opposite infinities so the first vertex sets both. heights treats a
         * min that is still infinite as meaning nothing was emitted.
         */
        float min = Float.POSITIVE_INFINITY;
        float max = Float.NEGATIVE_INFINITY;

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            // y arrives already scaled and transformed by emit, so the range is in the same units
            // as maxY.
            min = Math.min(min, (float) y);
            max = Math.max(max, (float) y);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            return this;
        }

        public VertexConsumer m_7122_(int u, int v) {
            return this;
        }

        public VertexConsumer m_7120_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            return this;
        }

        @Override
        public void m_5752_() {
        }

        public void m_7404_(int red, int green, int blue, int alpha) {
        }

        public void m_141991_() {
        }
    }

    /**
     * Converts a model vertex from 1/16 units through the pose matrix. It then writes position,
     * colour channels split from the packed colour, texture coordinates, overlay, light and the
     * shared normal as one chained vertex.
     */
    private static void emit(
            AlphaMesh.Vertex vertex,
            PoseStack.Pose pose,
            VertexConsumer sink,
            int light,
            int color,
            Vector3f normal,
            Vector3f position
    ) {
        // position is the caller's scratch vector, overwritten for each vertex instead of
        // allocating a new one.
        position.set(vertex.x() / 16.0F, vertex.y() / 16.0F, vertex.z() / 16.0F)
                .mulPosition(pose.m_252922_());
        sink.m_5483_(position.x(), position.y(), position.z())
                .m_6122_(
                        FastColor.ARGB32.m_13665_(color),
                        FastColor.ARGB32.m_13667_(color),
                        FastColor.ARGB32.m_13669_(color),
                        FastColor.ARGB32.m_13655_(color)
                )
                .m_7421_(vertex.u(), vertex.v())
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_5601_(normal.x(), normal.y(), normal.z())
                .m_5752_();
    }

    /**
     * Holds the bone itself rather than a snapshot of its transform, so each render picks up the
     * bone's current pose and visibility while the face lists stay fixed.
     */
    private record Node(
            AdvancedModelBox bone,
            List<AlphaMesh.Face> solids,
            List<AlphaMesh.Face> panels,
            List<Node> children
    ) {
    }
}
