/*
 * Builds the settings screen from zom_settings inside the wallpaper's own named preferences file.
 * Clicking the user background row starts the system image picker. onActivityResult then resolves
 * the returned content URI to a file path through the media store's DATA column and hands it to
 * UserBackgroundPreference.
 */
package dh.live.zomwallpaper;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;

/**
 * The wallpaper's settings screen, opened by the wallpaper picker. It edits the preferences file
 * that CubeEngine listens to.
 */
public class MSZomWallpaperSettings extends PreferenceActivity {
	/**
	 * Request code that ties the picker's answer back to this screen in onActivityResult.
	 */
	private static final int PICK_BACKGROUND = 1;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must run before addPreferencesFromResource so the rows read and write this file instead
		// of the default one.
		getPreferenceManager().setSharedPreferencesName(MSZomWallpaper.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.zom_settings);
		findPreference("zom_userbackground").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_BACKGROUND);
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	//Stores the file path of the image picked for the user background.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, an empty result or another request code leaves the stored path as it
		// was.
		if (requestCode == PICK_BACKGROUND && resultCode == RESULT_OK && data != null) {
			String[] columns = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(), columns, null, null, null);
			if (cursor != null) {
				// Only column 0 (DATA) of the first row is used; an empty cursor stores nothing.
				if (cursor.moveToFirst())
					((UserBackgroundPreference) findPreference("zom_userbackground")).setPersistantValue(cursor.getString(0));
				cursor.close();
			}
		}
	}
}
