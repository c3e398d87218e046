package com.gallano.weidaijia;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Drives the app's screens in Robolectric as a person would, waiting for the server's answers. */
public class Screens {

	/** Runs the main looper until condition holds (the app calls the server on its own threads). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 15 seconds of wall-clock time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idles before each check, so results already posted to the main thread are applied
			// first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Real time for the app's background threads, then 20 ms of looper time so delayed
			// posts can run.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/** Waits for the next screen the app starts, and starts it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> screen) throws Exception {
		// An array, because the lambda can only capture effectively final locals.
		final Intent[] started = new Intent[1];
		waitUntil(() -> {
			// getNextStartedActivity removes the intent from the queue, so intents for other
			// screens are dropped while waiting.
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
				started[0] = i;
			}
			return started[0] != null;
		});
		return start(screen, started[0]);
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).create();
		// A screen that finishes itself in onCreate goes no further through its lifecycle.
		if (!c.get().isFinishing()) {
			c.start().postCreate(null).resume().visible();
		}
		return c.get();
	}

	/** Taps the view as a finger does: a touch at its centre on screen, dispatched to its window. */
	public static void tap(View v) throws Exception {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// An always-true condition idles the main looper once, letting the tap's effects run.
		waitUntil(() -> true);
	}

	/** The screen comes back to the front (as after another screen over it). */
	public static void resume(Activity a) {
		// Pause and then resume, as when a screen on top of it closes.
		Instrumentation i = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnResume(a);
	}

	/** The views of the screen with their texts, one a line. */
	public static String dump(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		dump(activity.getWindow().getDecorView(), "  ", out);
		return out.toString();
	}

	private static void dump(View v, String indent, StringBuilder out) {
		// Hidden views are skipped together with all of their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(indent).append(v.getClass().getSimpleName()).append(' ').append(name(v)).append(" \"")
					.append(((TextView) v).getText()).append("\"\n");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), indent, out);
			}
		}
	}

	private static String name(View v) {
		// App resource ids have 0x7f in their top byte; framework and generated ids get no name.
		return (v.getId() >>> 24) == 0x7f ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
	}

	/** Writes a picture of the screen to target/screenshots/name.png (needs NATIVE graphics). */
	public static File shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// At least 1×1, because createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
