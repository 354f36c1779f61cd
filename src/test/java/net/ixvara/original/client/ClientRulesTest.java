/*
 * Checks the client-side rules on a tiny Tabula model built from JSON in memory. BoneMask maps
 * progress to a rank and hides bones by tree depth or by activation segment. ChargeWave draws each
 * lit segment in its own pass. ScreenShake fades and caps the camera angles. ScreenShake's state
 * is static and driven only by ticks, so its test first runs enough ticks to clear any shake left
 * by another test.
 */
package net.ixvara.original.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.citadel.client.model.TabulaModelHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.Test;

/** The rules under the renderers and the shake: BoneMask's ranking, ChargeWave's sweep, the shake's fade. */
class ClientRulesTest {

    /**
     * Every cube is 2 by 2 by 2, centred on its pivot, with its children nested as JSON.
     */
    private static String cube(String name, String... children) {
        return "{\"name\": \"" + name + "\", \"dimensions\": [2, 2, 2], \"offset\": [-1, -1, -1], \"children\": ["
                + String.join(", ", children) + "]}";
    }

    /** BodyUpper with a neck (Neck1, Neck3, Head) and a tail (Tail1, Tail5): depths 0 to 3. */
    private static TabulaModel dragon() {
        String json = "{\"textureWidth\": 64, \"textureHeight\": 64, \"cubes\": [" + cube("BodyUpper",
                cube("Neck1", cube("Neck3", cube("Head"))), cube("Tail1", cube("Tail5"))) + "]}";
        // The model is parsed from bytes, so no resource files are needed.
        return new TabulaModel(TabulaModelHandler.INSTANCE.loadTabulaModel(
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))), null);
    }

    /** The bones that still have cubes to draw. */
    private static Set<String> shown(TabulaModel model) {
        // A sorted set keeps failure messages in a stable order; equality with Set.of does not
        // depend on the order.
        Set<String> names = new TreeSet<>();
        model.getCubes().forEach((name, box) -> {
            // A hidden bone keeps its entry in the map but has an empty cube list.
            if (!box.cubeList.isEmpty()) {
                names.add(name);
            }
        });
        return names;
    }

    @Test
    void boneMaskRanksByDepthOrBySegmentAndRestores() {
        TabulaModel model = dragon();
        BoneMask depth = BoneMask.byTreeDepth(model);
        // With depths 0 to 3, progress 0 gives rank -1 (nothing), 0.25 gives rank 0, 0.3 gives
        // rank 1, and 1.0 gives rank 3.
        assertEquals(-1, depth.rankAtProgress(0.0F));
        assertEquals(0, depth.rankAtProgress(0.25F));
        assertEquals(1, depth.rankAtProgress(0.3F));
        assertEquals(3, depth.rankAtProgress(1.0F));
        // keepAtMost(1) keeps depths 0 and 1. The following keepAbove(1) shows exactly depths 2
        // and 3, not an empty set, so each call replaces the last mask rather than adding to it.
        depth.keepAtMost(1);
        assertEquals(Set.of("BodyUpper", "Neck1", "Tail1"), shown(model));
        depth.keepAbove(1);
        assertEquals(Set.of("Head", "Neck3", "Tail5"), shown(model));
        depth.restore();
        assertEquals(6, shown(model).size());

        BoneMask segments = BoneMask.byActivationSegment(model);
        // Only Tail5 survives keepAtMost(TAIL_TIP), so the tail tip is the lowest segment.
        // keepAtMost(BODY) also keeps both tail bones, so the tail ranks at or below the body.
        segments.keepAtMost(ActivationSegment.TAIL_TIP);
        assertEquals(Set.of("Tail5"), shown(model));
        segments.keepAbove(ActivationSegment.NECK_UPPER);
        assertEquals(Set.of("Head"), shown(model));
        segments.keepAtMost(ActivationSegment.BODY);
        assertEquals(Set.of("BodyUpper", "Tail1", "Tail5"), shown(model));
        segments.restore();
        assertEquals(6, shown(model).size());
    }

    @Test
    void chargeWaveDrawsEachLitSegmentAloneAndLeavesTheModelWhole() {
        TabulaModel model = dragon();
        ChargeWave wave = ChargeWave.of(model);
        List<Set<String>> passes = new ArrayList<>();
        List<Float> brightness = new ArrayList<>();
        // A band centred on the head lights the head fully and, in its trail, the upper neck.
        wave.sweep(1.0F, lit -> {
            passes.add(shown(model));
            brightness.add(lit);
        });
        assertEquals(List.of(Set.of("Neck3"), Set.of("Head")), passes);
        assertTrue(brightness.get(0) > 0.0F && brightness.get(0) < brightness.get(1));
        // After the sweep, all six bones are drawn again.
        assertEquals(6, shown(model).size());

        passes.clear();
        // Progress 0 lights only the tail tip; negative progress lights nothing.
        wave.sweep(0.0F, lit -> passes.add(shown(model)));
        assertEquals(List.of(Set.of("Tail5")), passes);
        passes.clear();
        wave.sweep(-1.0F, lit -> passes.add(shown(model)));
        assertEquals(List.of(), passes);
    }

    /** The largest angle a frame gets, over many frames. */
    private static float peakAngle() {
        float peak = 0.0F;
        // Sampling 200 fresh events reads the highest yaw, pitch or roll the shake gives. No ticks
        // pass while sampling.
        for (int frame = 0; frame < 200; frame++) {
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(0.0F, 0.0F, 0.0F);
            ScreenShake.onCameraAngles(angles);
            peak = Math.max(peak, Math.max(Math.abs(angles.getYaw()),
                    Math.max(Math.abs(angles.getPitch()), Math.abs(angles.getRoll()))));
        }
        return peak;
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each tick sends a START and then an END event.
            ScreenShake.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            ScreenShake.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    @Test
    void shakeFadesQuadraticallyAndAWeakerOneWaits() {
        // 100 ticks let any shake started by another test run out first.
        tick(100);
        ScreenShake.begin(8.0F, 10);
        // A strength 8 shake peaks above 6 and at most 8.
        float start = peakAngle();
        assertTrue(start > 6.0F && start <= 8.0F, "peak " + start);
        // Halfway through its 10 ticks, the strength left is 8 × 0.5² = 2, so the peak lies
        // between 1.5 and 2.
        tick(5);
        float half = peakAngle();
        assertTrue(half > 1.5F && half <= 2.0F, "half-way peak " + half);
        // A weaker shake does not replace the running one, so the shake still ends on time.
        ScreenShake.begin(3.0F, 40);
        // Five more ticks end the original 10. The weaker shake never took over, so nothing moves.
        tick(5);
        assertEquals(0.0F, peakAngle());
        // Capped at 10 degrees.
        ScreenShake.begin(30.0F, 4);
        // A shake of strength 30 still turns the camera by at most 10 degrees, and it ends after
        // its 4 ticks.
        assertTrue(peakAngle() <= 10.0F);
        tick(4);
        assertEquals(0.0F, peakAngle());
    }
}
