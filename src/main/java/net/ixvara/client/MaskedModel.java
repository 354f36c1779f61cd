package net.ixvara.client;

import com.iafenvoy.uranus.client.model.AdvancedModelBox;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.iafenvoy.uranus.client.model.TabulaModelRenderUtils;
import com.iafenvoy.uranus.client.model.basic.BasicModelPart;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.compat.uranus.UranusVertex;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Vector3f;

/**
 * Two views of a dragon body for masked effect skins. The body view carries solid
 * cubes; the panel view carries the thin panel plates. Each is alpha-clipped by its
 * own mask.
 */
public final class MaskedModel {
    /** Clipped faces for one model part, split into solid and panel faces. */
    private record Node(AdvancedModelBox box, List<AlphaMesh.Face> body, List<AlphaMesh.Face> panels,
                        List<Node> children) {}

    private final List<Node> roots;

    private MaskedModel(List<Node> roots) {
        this.roots = roots;
    }

    /**
     * Builds the effect shell. {@code surfaceOffset} moves each face outward before clipping.
     */
    public static MaskedModel of(TabulaModel<?> model, AlphaMask bodyMask, AlphaMask panelMask, float zPad, float surfaceOffset) {
        // NaN, infinite and negative offsets are rejected before any geometry is built.
        if (!Float.isFinite(surfaceOffset) || surfaceOffset < 0) {
            throw new IllegalArgumentException("Invalid surface offset");
        }
        List<Node> nodes = new ArrayList<>();
        for (AdvancedModelBox root : model.getRootBox()) nodes.add(build(root, bodyMask, panelMask, zPad, surfaceOffset));
        // The node list is copied, so the model is immutable after construction.
        return new MaskedModel(List.copyOf(nodes));
    }

    public static MaskedModel of(TabulaModel<?> model, AlphaMask bodyMask, AlphaMask panelMask, float zPad) {
        return of(model, bodyMask, panelMask, zPad, 0f);
    }

    private static Node build(AdvancedModelBox box, AlphaMask bodyMask, AlphaMask panelMask, float zPad, float surfaceOffset) {
        List<AlphaMesh.Face> body = new ArrayList<>();
        List<AlphaMesh.Face> panels = new ArrayList<>();
        for (TabulaModelRenderUtils.ModelBox cube : box.cubeList) {
            // A cube with zero extent on any axis is a panel plate and is clipped against the
            // panel mask.
            boolean flat = cube.posX1 == cube.posX2 || cube.posY1 == cube.posY2 || cube.posZ1 == cube.posZ2;
            for (TabulaModelRenderUtils.TexturedQuad quad : cube.quads) {
                AlphaMesh.Face source = face(quad).offset(surfaceOffset);
                List<AlphaMesh.Face> visible = AlphaMesh.clip(source, flat ? panelMask : bodyMask);
                // Faces the mask fully hides are dropped, and a flat cube with no covered face is
                // never extruded.
                if (visible.isEmpty()) continue;
                // A zero-depth source face with any mask coverage is extruded into a thin
                // volume; solid faces are kept as clipped.
                if (flat && zPad > 0) {
                    panels.addAll(AlphaMesh.extrude(source, panelMask, zPad));
                    // One extrusion covers the whole plate, so the cube's remaining quads are
                    // skipped.
                    break;
                }
                (flat ? panels : body).addAll(visible);
            }
        }
        List<Node> children = new ArrayList<>();
        for (BasicModelPart child : box.childModels) {
            if (child instanceof AdvancedModelBox c) children.add(build(c, bodyMask, panelMask, zPad, surfaceOffset));
        }
        return new Node(box, List.copyOf(body), List.copyOf(panels), List.copyOf(children));
    }

    /** Vertical extent of the rendered shell. */
    public record HeightRange(float min, float max) {}

    /** Computes the vertical range covered by the clipped effect shell; zero when nothing is drawn. */
    public HeightRange heights(PoseStack poses, float scale) {
        HeightConsumer consumer = new HeightConsumer();
        // Color -1 and light 0 are placeholders, because the height consumer reads only positions.
        render(poses, consumer, consumer, 0, -1, scale);
        // An untouched minimum means no vertex was emitted.
        return consumer.min == Float.POSITIVE_INFINITY
                ? new HeightRange(0, 0)
                : new HeightRange(consumer.min, consumer.max);
    }

    private static void render(Node node, PoseStack pose, VertexConsumer body, VertexConsumer panels,
                               int light, int color, float scale, float maxBodyHeight) {
        AdvancedModelBox box = node.box;
        // Hidden bones skip their children as well.
        if (!box.showModel) return;
        pose.pushPose();
        try {
            box.translateAndRotate(pose);
            // Growth scales only this node's solid faces; panels and children keep the bone's transform.
            pose.pushPose();
            try {
                pose.scale(scale, scale, scale);
                draw(node.body, pose.last(), body, light, color, maxBodyHeight);
            } finally {
                pose.popPose();
            }
            draw(node.panels, pose.last(), panels, light, color, maxBodyHeight);
            // A bone that does not scale its children has its own scale undone before drawing them.
            if (!box.scaleChildren) pose.scale(1f / Math.max(box.scaleX, 1.0e-4f), 1f / Math.max(box.scaleY, 1.0e-4f), 1f / Math.max(box.scaleZ, 1.0e-4f));
            for (Node child : node.children) render(child, pose, body, panels, light, color, scale, maxBodyHeight);
        } finally {
            pose.popPose();
        }
    }

    private static final class HeightConsumer implements VertexConsumer {
        float min = Float.POSITIVE_INFINITY;
        float max = Float.NEGATIVE_INFINITY;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            min = Math.min(min, y);
            max = Math.max(max, y);
            return this;
        }

        @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer setUv(float u, float v) { return this; }
        @Override public VertexConsumer setUv1(int u, int v) { return this; }
        @Override public VertexConsumer setUv2(int u, int v) { return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
    }

    /** Draws the whole clipped effect shell. */
    public void render(PoseStack pose, VertexConsumer body, VertexConsumer panels, int light, int color, float scale) {
        renderBelow(pose, body, panels, light, color, scale, Float.POSITIVE_INFINITY);
    }

    /**
     * Draws only the portion of each clipped effect face below {@code maxBodyHeight}.
     */
    public void renderBelow(PoseStack pose, VertexConsumer body, VertexConsumer panels, int light, int color, float scale, float maxBodyHeight) {
        for (Node node : roots) render(node, pose, body, panels, light, color, scale, maxBodyHeight);
    }

    private static void draw(List<AlphaMesh.Face> faces, PoseStack.Pose pose, VertexConsumer consumer,
                             int light, int color, float maxBodyHeight) {
        // No sink for this set of faces.
        if (consumer == null) return;
        Vector3f rotated = new Vector3f();
        Vector3f position = new Vector3f();
        for (AlphaMesh.Face face : faces) {
            // Normals go through the normal matrix, not the pose matrix, so non-uniform scale
            // keeps them correct.
            rotated.set(face.nx(), face.ny(), face.nz()).mul(pose.normal());
            // With a height limit, faces entirely above it are skipped and faces crossing it are cut.
            if (maxBodyHeight != Float.POSITIVE_INFINITY) {
                float ay = height(face.a(), pose);
                float by = height(face.b(), pose);
                float cy = height(face.c(), pose);
                float dy = height(face.d(), pose);
                // The face lies wholly above the cap and is skipped.
                if (Math.min(Math.min(ay, by), Math.min(cy, dy)) > maxBodyHeight) continue;
                if (Math.max(Math.max(ay, by), Math.max(cy, dy)) > maxBodyHeight) {
                    for (AlphaMesh.Face accepted : AlphaMesh.belowHeight(face, maxBodyHeight, vertex -> height(vertex, pose))) {
                        emit(accepted.a(), pose, consumer, light, color, rotated, position);
                        emit(accepted.b(), pose, consumer, light, color, rotated, position);
                        emit(accepted.c(), pose, consumer, light, color, rotated, position);
                        emit(accepted.d(), pose, consumer, light, color, rotated, position);
                    }
                    continue;
                }
            }
            emit(face.a(), pose, consumer, light, color, rotated, position);
            emit(face.b(), pose, consumer, light, color, rotated, position);
            emit(face.c(), pose, consumer, light, color, rotated, position);
            emit(face.d(), pose, consumer, light, color, rotated, position);
        }
    }

    private static float height(AlphaMesh.Vertex vertex, PoseStack.Pose pose) {
        var matrix = pose.pose();
        // World Y of a pixel-space vertex: the Y row of the pose matrix applied to the position
        // scaled by 1/16, plus the Y translation.
        return (matrix.m01() * vertex.x() + matrix.m11() * vertex.y() + matrix.m21() * vertex.z()) / 16f + matrix.m31();
    }

    private static AlphaMesh.Face face(TabulaModelRenderUtils.TexturedQuad quad) {
        TabulaModelRenderUtils.PositionTextureVertex[] v = quad.vertexPositions;
        return new AlphaMesh.Face(vertex(v[0]), vertex(v[1]), vertex(v[2]), vertex(v[3]),
                quad.normal.x(), quad.normal.y(), quad.normal.z());
    }

    private static AlphaMesh.Vertex vertex(TabulaModelRenderUtils.PositionTextureVertex v) {
        Vector3f p = UranusVertex.position(v);
        return new AlphaMesh.Vertex(p.x(), p.y(), p.z(), UranusVertex.textureU(v), UranusVertex.textureV(v));
    }

    private static void emit(AlphaMesh.Vertex v, PoseStack.Pose pose, VertexConsumer consumer,
                             int light, int color, Vector3f rotated, Vector3f position) {
        // Model coordinates are in pixels; scale to blocks before transforming.
        position.set(v.x() / 16f, v.y() / 16f, v.z() / 16f).mulPosition(pose.pose());
        consumer.addVertex(position.x(), position.y(), position.z(), color, v.u(), v.v(),
                OverlayTexture.NO_OVERLAY, light, rotated.x(), rotated.y(), rotated.z());
    }
}
