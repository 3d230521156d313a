package testsupport;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared test helpers: waiting on worker threads, and what a screen shows. */
public final class Robo {
	private Robo() {
	}

	/**
	 * Runs the main looper, its clock moving with real time, until the condition holds or 15 s
	 * pass. Worker threads post their replies to the main looper, so a reply is seen here.
	 */
	public static boolean waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		ShadowLooper.idleMainLooper();
		return condition.getAsBoolean();
	}

	/** The body of a GET of the URL (as a web view of the app loads it), or null when not 200. */
	public static String fetch(String url) throws java.io.IOException {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		if (c.getResponseCode() != 200)
			return null;
		try (java.io.InputStream in = c.getInputStream()) {
			return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** The texts of every shown TextView (buttons included), one a line. */
	public static String visibleTexts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/**
	 * Writes target/start/NAME.png (needs @GraphicsMode(NATIVE) on the test class) and
	 * target/start/NAME.txt with the visible texts.
	 */
	public static void snapshot(Activity activity, String name) throws Exception {
		File dir = new File("target/start");
		dir.mkdirs();
		View v = activity.getWindow().getDecorView();
		if (v.getWidth() > 0 && v.getHeight() > 0) {
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, name + ".txt")), StandardCharsets.UTF_8)) {
			w.write(visibleTexts(v));
		}
	}
}
