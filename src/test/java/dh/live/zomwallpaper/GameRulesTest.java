/*
 * Checks the rules the jobs depend on: how settings become sizes, speeds, button rects and alpha;
 * when a user image replaces the stock background; how launcher paging scrolls the background; how
 * a saved stats line is parsed; and how the bomber aims and steps through its bomb states.
 * Preferences written after a host is built show up in its fields without a new host, so the
 * running engine follows preference changes.
 */
package dh.live.zomwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The rules that the wallpaper's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	@Test
	public void settingsMapOntoSizeSpeedButtonsAndAlpha() {
		WallpaperHost.prefs("zom_size", 100, "zom_speed", 100, "zom_heliX", 50, "zom_heliY", 50,
				"zom_tankX", 0, "zom_tankY", 100, "zom_heliAlpha", 100, "zom_marker", "2");
		WallpaperHost host = new WallpaperHost();
		// Size 100 gives 2.7 and size 0 gives 1.7; pedestrians scale 3.0 at size 100.
		assertEquals(2.7f, (float) host.get("zomSize"), 1e-5f);
		assertEquals(3.0f, ((Pedestrian) host.get("ped")).scale, 1e-5f);
		// Speed 100 gives 10, and speed 2 gives 3.
		assertEquals(10, (int) host.get("zomSpeed"));
		// Buttons are 100 px squares. The left edge is X% of 380 (480 minus the width) and the top
		// is Y% of 600: heli 50/50 gives (190, 300), tank 0/100 gives (0, 600), and tank 100/6
		// gives (380, 36).
		assertEquals(new Rect(190, 300, 290, 400), host.get("hButton"));
		assertEquals(new Rect(0, 600, 100, 700), host.get("tButton"));
		// Alpha is a percent of 255: 100 gives 255 and 40 gives 102.
		assertEquals(255, ((Paint) host.get("btnPaint")).getAlpha());
		// The marker is stored as the string "2" and read as the int 2.
		assertEquals(2, (int) host.get("bombMarker"));

		WallpaperHost.prefs("zom_size", 0, "zom_speed", 2, "zom_heliAlpha", 40, "zom_tankX", 100, "zom_tankY", 6);
		assertEquals(1.7f, (float) host.get("zomSize"), 1e-5f);
		assertEquals(3, (int) host.get("zomSpeed"));
		assertEquals(102, ((Paint) host.get("btnPaint")).getAlpha());
		assertEquals(new Rect(380, 36, 480, 136), host.get("tButton"));
	}

	@Test
	public void ownBackgroundNeedsToggleProAndPath() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null, as on Android
		File image = new File(WallpaperHost.context().getFilesDir(), "own.png");
		// A stock drawable copied to app storage plays the user's image.
		Files.copy(Paths.get("src/main/res/drawable/hdbackground2.png"), image.toPath());
		WallpaperHost.prefs("zom_backgroundpicker", 4, "zom_backgroundtoggle", true, "zom_userbackground", image.getPath());
		WallpaperHost host = new WallpaperHost();
		// Without pro, the toggle and the path still leave the picked stock background 4.
		assertEquals(4, (int) host.get("currentBackground"));

		WallpaperHost.installPro();
		// Even with pro, an empty path keeps background 4.
		WallpaperHost.prefs("zom_userbackground", "");
		assertEquals(4, (int) host.get("currentBackground"));
		WallpaperHost.prefs("zom_userbackground", image.getPath());
		// Index 11, one past the stock 0–10, marks the user image; it is loaded 480 wide, while
		// the stock one here is 1200 wide.
		assertEquals(11, (int) host.get("currentBackground"));
		assertEquals(480, ((Bitmap) host.get("tempBackground")).getWidth());
		WallpaperHost.prefs("zom_backgroundtoggle", false);
		assertEquals(4, (int) host.get("currentBackground"));
		assertEquals(1200, ((Bitmap) host.get("tempBackground")).getWidth());
		// When the path names a missing file, a surface change leaves the stock bitmap in place.
		WallpaperHost.prefs("zom_backgroundtoggle", true, "zom_userbackground", image.getPath() + ".gone");
		host.engine.onSurfaceChanged(host.engine.getSurfaceHolder(), 1, 480, 800);
		assertEquals(1200, ((Bitmap) host.get("tempBackground")).getWidth());
	}

	@Test
	public void homeScreenPagingScrollsTheBackgroundOnlyInPortrait() {
		WallpaperHost host = new WallpaperHost();
		// Arguments are xOffset 0.5, yOffset 0, xStep 0.25, yStep 0, xPixels -240, yPixels 0. In
		// portrait 480x800 the background is drawn at x -150; in landscape 800x480 it is drawn at
		// 0.
		host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -240, 0);
		assertEquals(-150f, backgroundX(host, 480, 800), 1e-3f);
		host.engine.onSurfaceChanged(host.engine.getSurfaceHolder(), 1, 800, 480);
		assertEquals(0f, backgroundX(host, 800, 480), 1e-3f);
	}

	/** Where Draw puts the background: its first bitmap drawn at a point. */
	private static float backgroundX(WallpaperHost host, int width, int height) {
		// NaN means nothing has been drawn yet, so only the first drawBitmap's left is kept; NaN
		// is returned if Draw draws no bitmap.
		float[] x = { Float.NaN };
		host.engine.Draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				if (Float.isNaN(x[0])) x[0] = left;
			}
		});
		return x[0];
	}

	@Test
	public void statsParseTheSavedLineUpToItsEnd() {
		Stats stats = new Stats(WallpaperHost.context());
		// The fields are kills, escaped, score, timePlayed, bombs, tanks, helis, nukes, civsTurned
		// and civsEscaped. The "." ends the line, and the NULs after it are ignored.
		stats.ParseInputBuffer("3,1,15,1234.5678,2,1,6,1,4,5.\0\0\0");
		assertEquals(3, stats.kills);
		assertEquals(1, stats.escaped);
		assertEquals(15, stats.score);
		assertEquals(1234.5678, stats.timePlayed, 0.0);
		assertEquals(2, stats.bombsUsed);
		assertEquals(1, stats.tanksUsed);
		assertEquals(6, stats.helisUsed);
		assertEquals(1, stats.nukesUsed);
		assertEquals(4, stats.civsTurned);
		assertEquals(5, stats.civsEscaped);

		// Two loads in a row leave the parsed counters in place.
		stats.LoadStats();
		stats.LoadStats();
		assertEquals(3, stats.kills);
	}

	@Test
	public void bomberPullsHighTargetsDownAndExplodesOnce() {
		android.content.res.Resources res = WallpaperHost.context().getResources();
		Bitmap img = BitmapFactory.decodeResource(res, R.drawable.plane);
		Bomber bomber = new Bomber(img, res, new PointF(240, 100), new PointF(530, 50));
		bomber.Initialize(110, 48, 22, 0, 0, 0);
		bomber.setBitmaps(img, img, img);
		// The bounds reach 150 px past each side of the 480 px screen.
		Rect bounds = new Rect(-150, 0, 630, 800);
		bomber.Update(0.04, 480, bounds);
		// One 0.04 s update moves the target down to a y between 541 and 725.
		assertTrue(bomber.targetPosition.y >= 541 && bomber.targetPosition.y <= 725);
		int[] seen = new int[4];
		// Runs at most 200 updates. bombState stays or rises by one per update, and in state 2 the
		// bomb is below the target.
		for (int i = 0; i < 200 && bomber.isAlive; i++) {
			int before = bomber.bombState;
			bomber.Update(0.04, 480, bounds);
			assertTrue(bomber.bombState == before || bomber.bombState == before + 1);
			seen[bomber.bombState]++;
			if (bomber.bombState == 2) assertTrue(bomber.bombPosition.y > bomber.targetPosition.y);
		}
		assertEquals(3, bomber.bombState);
		// The bomber ends in state 3 after exactly 24 updates in state 2 (0.96 s), so it explodes
		// once.
		assertEquals(24, seen[2]);
	}
}
