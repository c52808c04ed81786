/*
 * Drives the real settings activity as the wallpaper picker opens it, reaching it through the
 * settings activity named in the wallpaper's metadata. Tests click rows and dialog buttons, then
 * check both the stored preference and a WallpaperHost engine running in the same process. click
 * performs a row's click and returns its dialog if it has one. ok presses the positive button,
 * then settle lets the main looper run 100 ms so posted work finishes. PickedImages answers media
 * store queries so a picker result resolves to a real file path.
 */
package dh.live.zomwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Every key the settings XML is expected to define; the first test checks each row exists.
	 */
	static final String[] KEYS = { "zom_numzombies", "zom_size", "zom_speed", "zom_deathanimation",
			"zom_killcount", "zom_bombers", "zom_toucharea", "zom_marker", "zom_tank", "zom_tankX",
			"zom_tankY", "zom_heliAlpha", "zom_backgroundpicker", "zom_helicopter", "zom_heliX",
			"zom_heliY", "zom_nuke", "zom_backgroundtoggle", "zom_userbackground", "zom_clouds",
			"zom_civs", "zom_civfreq", "zom_stats" };

	/** Opens the settings activity named by the wallpaper's description, as the picker does. */
	static MSZomWallpaperSettings openSettings() throws Exception {
		// Finds the wallpaper service by its interface action; WallpaperInfo then reads the
		// settings activity name from its metadata.
		Intent service = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage("dh.live.zomwallpaper");
		WallpaperInfo info = new WallpaperInfo(WallpaperHost.context(), WallpaperHost.context()
				.getPackageManager().queryIntentServices(service, PackageManager.GET_META_DATA).get(0));
		Intent open = new Intent().setClassName(info.getPackageName(), info.getSettingsActivity());
		return (MSZomWallpaperSettings) Robolectric.buildActivity(MSZomWallpaperSettings.class, open).setup().get();
	}

	static AlertDialog click(MSZomWallpaperSettings settings, String key) {
		Preference row = settings.findPreference(key);
		// Opens the dialog of a dialog row and flips a check box row.
		row.performClick(settings.getPreferenceScreen());
		// Gives null for rows without a dialog, such as check boxes.
		return row instanceof DialogPreference ? (AlertDialog) ((DialogPreference) row).getDialog() : null;
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE.
		return WallpaperHost.context().getSharedPreferences(MSZomWallpaper.SHARED_PREFS_NAME, 0);
	}

	@Test
	public void rowsStoreTheirValuesAndTheRunningEngineAppliesThem() throws Exception {
		WallpaperHost host = new WallpaperHost();
		MSZomWallpaperSettings settings = openSettings();
		for (String key : KEYS) assertNotNull(key, settings.findPreference(key));

		AlertDialog dialog = click(settings, "zom_numzombies");
		SeekBar bar = dialog.findViewById(R.id.seekbar);
		// The bar's max of 50 comes from the row's android:max.
		assertEquals(50, bar.getMax());
		bar.setProgress(10);
		ok(dialog);
		assertEquals(10, prefs().getInt("zom_numzombies", 0));
		// The running service picks up the stored value without a restart.
		assertEquals(10, (int) WallpaperHost.field(host.service.get(), "MAX_ZOMBIES"));

		dialog = click(settings, "zom_backgroundpicker");
		Gallery gallery = dialog.findViewById(R.id.gallery);
		// Eleven thumbnails, each framed by the theme's gallery item background.
		assertEquals(11, gallery.getAdapter().getCount());
		assertNotNull(gallery.getAdapter().getView(0, null, gallery).getBackground());
		gallery.setSelection(5);
		ok(dialog);
		assertEquals(5, prefs().getInt("zom_backgroundpicker", 0));
		assertEquals(5, (int) host.get("currentBackground"));

		dialog = click(settings, "zom_marker");
		shadowOf(dialog).clickOnItem(2);
		dialog.dismiss(); // what the decor view's posted dismiss does; its window is never attached here
		settle();
		assertEquals("2", ((ListPreference) settings.findPreference("zom_marker")).getValue());
		assertEquals(2, (int) host.get("bombMarker"));

		// A check box row has no dialog; one click turns it from unchecked to checked.
		click(settings, "zom_tank");
		assertTrue(((CheckBoxPreference) settings.findPreference("zom_tank")).isChecked());
		assertTrue(prefs().getBoolean("zom_tank", false));
		host.seconds(0.2);
		// The same tap point that starts the tank in GameJobsTest.
		host.tap(430, 80);
		assertEquals(0, ((Tank) host.get("tank")).state);
	}

	@Test
	public void statsRowListsTheSavedCountersAndResetsThem() throws Exception {
		WallpaperHost host = new WallpaperHost();
		Stats stats = MSZomWallpaper.stats;
		stats.kills = 12;
		stats.score = 60;
		stats.timePlayed = 93784.5;
		stats.civsEscaped = 3;
		// Destroying the surface saves the counters before the settings open.
		host.engine.onSurfaceDestroyed(host.engine.getSurfaceHolder());

		MSZomWallpaperSettings settings = openSettings();
		click(settings, "zom_stats");
		LinearLayout list = WallpaperHost.field(settings.findPreference("zom_stats"), "layout");
		// Ten counter lines, plus a reset entry at index 10.
		assertEquals(11, list.getChildCount());
		assertEquals("Zombies Killed: 12", text(list, 0));
		assertEquals("Score: 60", text(list, 2));
		// 93784.5 s = 86400 s (1 day) + 7384.5 s, which is 2 h 3 min 4.5 s; the fraction is
		// dropped.
		assertEquals("Time Played: 1 Days 02:03:04", text(list, 3));
		assertEquals("Civilians Escaped: 3", text(list, 9));

		// The reset entry zeroes the listed counters and writes a zero line to STATS.dat in the
		// saved format, with timePlayed as 0.0.
		list.getChildAt(10).performClick();
		assertEquals("Zombies Killed: 0", text(list, 0));
		assertEquals("Civilians Escaped: 0", text(list, 9));
		File file = new File(WallpaperHost.context().getFilesDir(), "STATS.dat");
		assertEquals("0,0,0,0.0,0,0,0,0,0,0.", new String(Files.readAllBytes(file.toPath())));
	}

	private static String text(LinearLayout list, int i) {
		return ((TextView) list.getChildAt(i)).getText().toString();
	}

	/** Test helper: the media store, answering the DATA column of one picked image. */
	public static class PickedImages extends ContentProvider {
		/**
		 * Static, so the test can set it before Robolectric creates the provider.
		 */
		static String path;

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Returns one row for whatever columns are asked, with the path in the first; the
			// settings screen asks for DATA only.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { path });
			return cursor;
		}
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void pickedImageBecomesTheBackgroundOnlyWithTheProPackage() throws Exception {
		File image = new File(WallpaperHost.context().getFilesDir(), "picked.png");
		Files.copy(Paths.get("src/main/res/drawable/hdbackground3.png"), image.toPath());
		PickedImages.path = image.getPath();
		// Registered under the media store authority, so queries on media URIs reach this
		// provider.
		Robolectric.setupContentProvider(PickedImages.class, MediaStore.AUTHORITY);
		WallpaperHost.prefs("zom_backgroundtoggle", true);
		WallpaperHost host = new WallpaperHost();

		MSZomWallpaperSettings settings = openSettings();
		click(settings, "zom_userbackground");
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivering RESULT_OK with a media URI runs onActivityResult; the appended id does not
		// matter, because the provider ignores the URI.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		assertEquals(image.getPath(), prefs().getString("zom_userbackground", ""));
		// Without pro the stored path is not applied, and the background stays at stock 0.
		assertEquals(0, (int) host.get("currentBackground"));

		WallpaperHost.installPro();
		// Two clicks turn the toggle off and on again, rewriting the preference so the engine, now
		// with pro, switches to the user image.
		click(settings, "zom_backgroundtoggle");
		click(settings, "zom_backgroundtoggle");
		assertEquals(11, (int) host.get("currentBackground"));
		assertEquals(480, ((android.graphics.Bitmap) host.get("tempBackground")).getWidth());
	}
}
