/*
 * Drives the app from its launcher entry to the first screen that starts nothing further, then
 * records that screen. start builds each activity from the intent the previous one fired.
 * nextStarted polls for the next started activity through repeated settle rounds, and printTexts
 * walks the final view tree depth-first. The server, location and device id come from the
 * inherited setup.
 */
package com.jaldaza.daihuo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part only. With the replacement server on 127.0.0.1 (AppTestCase), it launches the
 * manifest's launcher activity, follows each activity the app starts until none comes, then writes a screenshot of
 * the screen it stopped at to target/ and prints the texts on it. Not a test: run it with mvn test -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		System.out.println("Replacement server at " + System.getProperty("daihuo.host"));
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		Activity screen = null;
		// Each pass runs the activity through setup with the intent that started it. The assertion
		// above guarantees at least one pass, so screen is never null below.
		while (intent != null) {
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			System.out.println("started " + screen.getClass().getSimpleName());
			// An activity that starts nothing within about 5 seconds ends the chain, and the last
			// one built is the screen captured.
			intent = nextStarted(5000);
		}
		View root = screen.getWindow().getDecorView();
		// Draws the decor view at its laid-out size into an ARGB bitmap, saved as a lossless PNG
		// named after the activity.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-" + screen.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + screen.getClass().getSimpleName() + " (" + file + "):");
		printTexts(root);
	}

	private Intent nextStarted(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			settle();
			Intent intent = startedIntent();
			if (intent != null) {
				return intent;
			}
		}
		return null;
	}

	private static void printTexts(View view) {
		// A hidden view and everything under it are skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Non-empty text is printed as is, an empty EditText prints its hint in brackets, and
			// any other empty view prints nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
			if (shown.length() > 0) {
				System.out.println("  " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
