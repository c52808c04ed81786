/*
 * Checks a start with default settings: over 20 s zombies spawn and some escape, hiding the
 * wallpaper saves the counters, and time spent hidden is not counted as play. It also checks that
 * each drawable id resolves to its own entry name and decodes.
 */
package dh.live.zomwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperStartTest {

	@Test
	public void startsInItsHostAndCountsEscapes() throws Exception {
		WallpaperHost host = new WallpaperHost();
		host.seconds(20);
		List<AniZomSprite> zombies = host.get("Zombies");
		assertTrue(zombies.size() > 5);
		// Escapes happen without any taps.
		assertTrue(MSZomWallpaper.stats.escaped > 0);

		host.engine.onVisibilityChanged(false);
		File file = new File(WallpaperHost.context().getFilesDir(), "STATS.dat");
		String saved = new String(Files.readAllBytes(file.toPath()));
		// Hiding writes STATS.dat; with no kills, the line starts with kills 0, then the escaped
		// count, then score 0.
		assertTrue(saved, saved.startsWith("0," + MSZomWallpaper.stats.escaped + ",0,"));

		double played = MSZomWallpaper.stats.timePlayed;
		// Ten minutes pass while hidden, yet after showing again and one frame, timePlayed has
		// moved by at most 1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		host.engine.onVisibilityChanged(true);
		host.frame();
		assertEquals(played, MSZomWallpaper.stats.timePlayed, 1.0);
	}

	@Test
	public void drawablesLoadByTheirCommittedIds() throws Exception {
		Resources res = WallpaperHost.context().getResources();
		int checked = 0;
		for (Field f : R.drawable.class.getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) continue; // the sandbox adds a field of its own
			assertEquals(f.getName(), res.getResourceEntryName(f.getInt(null)));
			assertNotNull(f.getName(), BitmapFactory.decodeResource(res, f.getInt(null)));
			checked++;
		}
		// 41 static drawable fields; hdbackground1 decodes 900 px wide.
		assertEquals(41, checked);
		assertEquals(900, BitmapFactory.decodeResource(res, R.drawable.hdbackground1).getWidth());
	}
}
