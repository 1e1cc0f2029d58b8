/** Stand-in for android-misc-widgets' EasingType: the easing directions (own code, called members only). */
package org.miscwidgets.interpolator;

public class EasingType {

	public enum Type {
		IN, OUT, INOUT
	}
}
