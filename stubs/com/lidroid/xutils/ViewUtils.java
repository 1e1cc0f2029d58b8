/** Stand-in for xUtils 2's ViewUtils: sets @ViewInject fields from findViewById (own code, called members only). */
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity, null);
	}

	public static void inject(Object handler, View view) {
		inject(handler, null, view);
	}

	/** Each @ViewInject field of the object's class and its own superclasses gets the view of that id,
	 *  only if the view exists and its type fits the field; otherwise the field is left alone. */
	private static void inject(Object handler, Activity activity, View root) {
		for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			for (Field field : c.getDeclaredFields()) {
				// Only @ViewInject is handled; the SDK's ViewUtils also injects resources and
				// binds event annotations such as @OnClick.
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View v = activity != null ? activity.findViewById(inject.value()) : root.findViewById(inject.value());
				if (v != null && field.getType().isInstance(v)) {
					try {
						field.setAccessible(true);
						field.set(handler, v);
					} catch (IllegalAccessException e) {
						// left null, as for a missing view
					}
				}
			}
		}
	}
}
