package net.ixvara.original.client;

import com.github.alexthe666.citadel.client.model.TabulaModel;

/**
 * The charge band travelling along the body: each {@link ActivationSegment} sits at a position from
 * the tail tip (0) to the head (1), and a sweep draws every segment the band lights, alone, at the
 * brightness {@link CircuitPulse#chargeAt} gives it.
 */
public final class ChargeWave {
	/**
	 * Built once per model; the mask groups the model's bones by their activation segment.
	 */
	private final BoneMask segments;

	private ChargeWave(BoneMask segments) {
		this.segments = segments;
	}

	public static ChargeWave of(TabulaModel model) {
		return new ChargeWave(BoneMask.byActivationSegment(model));
	}

	/**
	 * For each segment lit by a band centred at {@code centre}, shows only that segment's bones and
	 * hands the pass its brightness. Unlit segments are not drawn, and the model is whole again
	 * afterwards.
	 */
	public void sweep(float centre, Pass pass) {
		for (int segment = ActivationSegment.TAIL_TIP; segment <= ActivationSegment.HEAD; segment++) {
			// Dividing by HEAD puts the segment on the band's scale, from the tail tip at 0 to the
			// head at 1.
			float brightness = CircuitPulse.chargeAt(segment / (float) ActivationSegment.HEAD, centre);
			if (brightness <= 0.0F) {
				continue;
			}
			// The lambda needs an effectively final copy of the loop variable.
			int lit = segment;
			try {
				if (segments.keep(rank -> rank == lit)) {
					pass.draw(brightness);
				}
			} finally {
				// This runs even if the draw throws, so every segment's keep starts from the whole
				// model.
				segments.restore();
			}
		}
	}

	/** Draws the model as it is masked, at the given charge brightness. */
	@FunctionalInterface
	public interface Pass {
		void draw(float brightness);
	}
}
