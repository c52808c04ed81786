package dh.live.zomwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Test helper: plays the system's part for the wallpaper. It creates the service, takes its engine
 * from onCreateEngine(), gives it a 480x800 surface through the Engine callbacks and runs frames as
 * drawFrame does with the surface's canvas (Draw, then Update), moving the looper's clock 40 ms a frame.
 */
class WallpaperHost {
	final ServiceController<MSZomWallpaper> service;
	final MSZomWallpaper.CubeEngine engine;
	final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

	WallpaperHost() {
		service = Robolectric.buildService(MSZomWallpaper.class).create();
		engine = (MSZomWallpaper.CubeEngine) service.get().onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores settings in the preferences file the engine reads, e.g. prefs("zom_tank", true). */
	static void prefs(Object... keyValues) {
		android.content.SharedPreferences.Editor e = context().getSharedPreferences(MSZomWallpaper.SHARED_PREFS_NAME, 0).edit();
		for (int i = 0; i < keyValues.length; i += 2) {
			String key = (String) keyValues[i];
			Object v = keyValues[i + 1];
			if (v instanceof Boolean) e.putBoolean(key, (Boolean) v);
			else if (v instanceof Integer) e.putInt(key, (Integer) v);
			else e.putString(key, (String) v);
		}
		e.commit();
	}

	/** Installs the pro package, as only a test's own call may. */
	static void installPro() {
		PackageInfo info = new PackageInfo();
		info.packageName = "dh.live.zomwallpaperpro";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(context().getPackageManager()).installPackage(info);
	}

	void frame() {
		engine.Draw(canvas);
		engine.Update();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
	}

	void seconds(double s) {
		for (int i = 0; i < s * 25; i++) frame();
	}

	void tap(float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Adds a zombie standing at (x, y), as createZombie makes them. */
	AniZomSprite zombieAt(float x, float y) {
		engine.createZombie(x, y);
		java.util.List<AniZomSprite> zombies = get("Zombies");
		return zombies.get(zombies.size() - 1);
	}

	@SuppressWarnings("unchecked")
	<T> T get(String field) {
		return (T) field(engine, field);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException ex) {
			throw new AssertionError(ex);
		}
	}
}
