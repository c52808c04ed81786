package dh.live.zomwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.nio.file.Files;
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
		assertTrue(MSZomWallpaper.stats.escaped > 0);

		host.engine.onVisibilityChanged(false);
		File file = new File(WallpaperHost.context().getFilesDir(), "STATS.dat");
		String saved = new String(Files.readAllBytes(file.toPath()));
		assertTrue(saved, saved.startsWith("0," + MSZomWallpaper.stats.escaped + ",0,"));
	}

	@Test
	public void drawablesLoadByTheirCommittedIds() {
		Bitmap background = BitmapFactory.decodeResource(WallpaperHost.context().getResources(), R.drawable.hdbackground1);
		assertEquals(900, background.getWidth());
		assertEquals("res/drawable/cloud4.png", WallpaperHost.context().getResources().getString(R.drawable.cloud4));
		assertEquals("dh.live.zomwallpaper:drawable/zomdeath", WallpaperHost.context().getResources().getResourceName(R.drawable.zomdeath));
	}
}
