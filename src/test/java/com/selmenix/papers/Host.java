package com.selmenix.papers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selmenix.papers.data.PStructure;
import com.selmenix.papers.ui.ListAdapter;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.WallpaperServer;

/**
 * The host's part for the tests and the start: the server stand-in and the main looper.
 */
public class Host {

	/** Starts the server stand-in once for this JVM, on the port the app's setting names. */
	public static void startServer() throws Exception {
		if (System.getProperty("papers.server") == null) {
			new WallpaperServer(new File("stubs/data"), 18080).start();
			System.setProperty("papers.server", "up");
		}
	}

	/** Runs the main looper, its clock moving on, until the condition holds or about 20 s pass. */
	public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	private static long lastTap = 0;

	/**
	 * Taps as a person would, more than the click interval after the last tap. Robolectric sets its
	 * clock back for each test; this keeps the taps of all tests in order on it.
	 */
	public static void tap(Runnable tap) {
		long wait = lastTap + 1000 - SystemClock.uptimeMillis();
		if (wait > 0) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
		}
		tap.run();
		lastTap = SystemClock.uptimeMillis();
	}

	/** MainActivity as the launcher or a tag row starts it, once its first page is in. */
	public static MainActivity startMain(Intent intent) throws Exception {
		startServer();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		waitUntil(() -> !posts(activity).isEmpty() && ((ListView) activity.findViewById(R.id.lvMenu)).getCount() > 0);
		return activity;
	}

	public static ListView grid(Activity activity) {
		return (ListView) ((ViewGroup) activity.findViewById(R.id.contents_layout)).getChildAt(0);
	}

	/** The posts the grid holds, in order. */
	public static List<PStructure.Post> posts(Activity activity) {
		ListAdapter adapter = (ListAdapter) grid(activity).getAdapter();
		List<PStructure.Post> posts = new ArrayList<PStructure.Post>();
		for (int i = 0; i < adapter.getCount() * 3; i++) {
			try {
				posts.add(adapter.getItem(i));
			} catch (IndexOutOfBoundsException e) {
				break;
			}
		}
		return posts;
	}

	public static void screenshot(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
