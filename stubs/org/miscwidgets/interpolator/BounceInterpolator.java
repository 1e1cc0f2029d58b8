/** Stand-in for android-misc-widgets' BounceInterpolator: a bouncing ease in, out or both (own code, called members only). */
package org.miscwidgets.interpolator;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {

	private final EasingType.Type type;

	public BounceInterpolator(EasingType.Type type) {
		this.type = type;
	}

	@Override
	public float getInterpolation(float t) {
		switch (type) {
		case IN:
			return 1 - out(1 - t);
		case INOUT:
			return t < 0.5f ? (1 - out(1 - 2 * t)) / 2 : out(2 * t - 1) / 2 + 0.5f;
		default:
			return out(t);
		}
	}

	/** Falls to 1 and bounces three times with shrinking height. */
	private static float out(float t) {
		final float k = 7.5625f;
		if (t < 1 / 2.75f) {
			return k * t * t;
		} else if (t < 2 / 2.75f) {
			t -= 1.5f / 2.75f;
			return k * t * t + 0.75f;
		} else if (t < 2.5f / 2.75f) {
			t -= 2.25f / 2.75f;
			return k * t * t + 0.9375f;
		}
		t -= 2.625f / 2.75f;
		return k * t * t + 0.984375f;
	}
}
