/*
 * Runs one job the user can trigger per test. Each test writes preferences with
 * WallpaperHost.prefs before building a host, advances 25 frames per simulated second, taps or
 * sends launcher commands, and reads the engine's private fields by reflection. Results are
 * checked in the static MSZomWallpaper.stats. zom_numzombies is 0 so the counted kills come from
 * the zombies the test places. The helicopter, nuke and clouds tests first build a host without
 * the pro package and show the job does nothing, then call installPro and build a second host.
 */
package dh.live.zomwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One test for each thing the wallpaper lets a user do, run as Android runs the engine. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

	@Test
	public void bomberTapDropsOneBombThatKillsWhatItCovers() {
		WallpaperHost.prefs("zom_bombers", 1, "zom_numzombies", 0);
		WallpaperHost host = new WallpaperHost();
		// 0.2 s is 5 frames, so the engine runs a few frames before the taps.
		host.seconds(0.2);
		List<Bomber> bombers = host.get("bombers");
		Stats stats = MSZomWallpaper.stats;
		// A tap at y 300 drops nothing; of the two taps at y 700, only one bomber results.
		host.tap(240, 300);
		assertEquals(0, bombers.size());
		assertEquals(0, stats.bombsUsed);
		host.tap(240, 700);
		host.tap(100, 700);
		assertEquals(1, bombers.size());

		Bomber bomber = bombers.get(0);
		// Waits at most 200 frames (8 s) for bombState 2, and the explosion position is read from
		// that point.
		for (int i = 0; i < 200 && bomber.bombState != 2; i++) host.frame();
		PointF at = bomber.explosion.position;
		// Two zombies sit inside the blast, offset from its position, and a third sits 300 px to
		// the left, outside it.
		host.zombieAt(at.x + 55, at.y + 110);
		host.zombieAt(at.x + 60, at.y + 90);
		AniZomSprite away = host.zombieAt(at.x - 300, at.y + 110);
		host.frame();
		// One frame in, the explosion is at frame 3 or earlier and nothing has been killed yet;
		// the kills are counted during the next 2 s.
		assertTrue(bomber.getExplosionCurFrame() <= 3);
		assertEquals(0, stats.kills);
		host.seconds(2);
		assertTrue(bombers.isEmpty());
		List<AniZomSprite> zombies = host.get("Zombies");
		assertEquals(List.of(away), zombies);
		// 2 kills giving a score of 10 means a bomb kill is worth 5 points.
		assertEquals(2, stats.kills);
		assertEquals(10, stats.score);
		assertEquals(1, stats.bombsUsed);
	}

	@Test
	public void tankButtonSendsOneTankAcross() {
		WallpaperHost.prefs("zom_tank", true, "zom_numzombies", 0);
		WallpaperHost host = new WallpaperHost();
		host.seconds(0.2);
		host.zombieAt(200, 600);
		host.zombieAt(40, 580);
		// (430, 80) lies on the tank button at its default position. The first tap starts the tank
		// in state 0. The second tap 1 s later adds no use, since tanksUsed stays 1.
		host.tap(430, 80);
		Tank tank = host.get("tank");
		assertEquals(0, tank.state);
		host.seconds(1);
		host.tap(430, 80);
		host.seconds(5);
		assertEquals(1, tank.state);
		assertTrue(((List<?>) host.get("Zombies")).isEmpty());
		assertEquals(2, MSZomWallpaper.stats.kills);
		// Two tank kills giving 4 points means 2 points each; the empty bomber list shows the
		// button taps dropped no bomb.
		assertEquals(4, MSZomWallpaper.stats.score);
		assertEquals(1, MSZomWallpaper.stats.tanksUsed);
		assertTrue(((List<?>) host.get("bombers")).isEmpty());
	}

	@Test
	public void helicopterButtonFiresOnlyWithTheProPackage() {
		WallpaperHost.prefs("zom_helicopter", true, "zom_numzombies", 0);
		WallpaperHost unpaid = new WallpaperHost();
		unpaid.tap(50, 80);
		// Without the pro package the tap leaves the helicopter in state 3 and counts no use.
		assertEquals(3, ((Helicopter) unpaid.get("helicopter")).state);
		assertEquals(0, MSZomWallpaper.stats.helisUsed);

		WallpaperHost.installPro();
		WallpaperHost host = new WallpaperHost();
		host.seconds(0.2);
		// Eight zombies at x 0, 60, …, 420 along y 600.
		for (int x = 0; x < 480; x += 60) host.zombieAt(x, 600);
		host.tap(50, 80);
		Helicopter helicopter = host.get("helicopter");
		assertEquals(0, helicopter.state);
		host.seconds(8);
		Stats stats = MSZomWallpaper.stats;
		assertTrue(stats.kills > 0);
		// Each helicopter kill is worth 4 points.
		assertEquals(4 * stats.kills, stats.score);
		assertEquals(1, stats.helisUsed);
	}

	@Test
	public void homeScreenDropLaunchesOneNukeOnlyWithTheProPackage() {
		WallpaperHost.prefs("zom_nuke", true, "zom_numzombies", 0);
		WallpaperHost unpaid = new WallpaperHost();
		// The launcher's drop command is what launches a nuke.
		unpaid.engine.onCommand("android.home.drop", 0, 0, 0, null, false);
		assertFalse(((Nuke) unpaid.get("nuke")).isAlive);

		WallpaperHost.installPro();
		WallpaperHost host = new WallpaperHost();
		host.seconds(0.2);
		for (int x = 0; x < 300; x += 100) host.zombieAt(x, 600);
		host.engine.onCommand("android.home.drop", 0, 0, 0, null, false);
		Nuke nuke = host.get("nuke");
		assertTrue(nuke.isAlive);
		host.seconds(1);
		// A second drop while the nuke is alive does not count another launch, so nukesUsed stays
		// 1.
		host.engine.onCommand("android.home.drop", 0, 0, 0, null, false);
		host.seconds(4);
		assertFalse(nuke.isAlive);
		assertTrue(((List<?>) host.get("Zombies")).isEmpty());
		Stats stats = MSZomWallpaper.stats;
		// The three zombies at x 0, 100 and 200 are all killed, at 1 point each, and no death
		// animation is left after 4 s.
		assertEquals(3, stats.kills);
		assertEquals(3, stats.score);
		assertEquals(1, stats.nukesUsed);
		assertTrue(((List<?>) host.get("zomDeaths")).isEmpty());
	}

	@Test
	public void civiliansEscapeOrTurnIntoZombies() {
		WallpaperHost.installPro();
		WallpaperHost.prefs("zom_civs", true, "zom_civfreq", 7, "zom_numzombies", 0);
		WallpaperHost host = new WallpaperHost();
		host.seconds(15);
		Stats stats = MSZomWallpaper.stats;
		assertTrue(stats.civsEscaped > 0);
		// Escapes are the only source of points here, at 15 points each; no zombies exist yet, so
		// none have turned.
		assertEquals(15 * stats.civsEscaped, stats.score);
		assertEquals(0, stats.civsTurned);

		Pedestrian ped = host.get("ped");
		AnimatedSprite walking = null;
		// Takes the last living civilian between x 0 and 400 and places a zombie on it. Within two
		// frames it turns, and the zombie list holds the placed zombie plus one per turned
		// civilian.
		for (AnimatedSprite civ : ped.Civilians)
			if (civ.isAlive && civ.position.x > 0 && civ.position.x < 400) walking = civ;
		host.zombieAt(walking.position.x, walking.position.y);
		host.frame();
		host.frame();
		assertTrue(stats.civsTurned > 0);
		assertFalse(walking.isAlive);
		assertEquals(1 + stats.civsTurned, ((List<?>) host.get("Zombies")).size());
	}

	@Test
	public void cloudsDriftInOnlyWithTheProPackage() {
		WallpaperHost.prefs("zom_clouds", true, "zom_numzombies", 0);
		WallpaperHost unpaid = new WallpaperHost();
		unpaid.seconds(11);
		PointF[] parked = WallpaperHost.field(unpaid.get("cloud"), "Positions");
		// Without pro, 11 s leaves the first cloud parked left of the screen and spawnIndex at 0.
		assertTrue(parked[0].x < 0 && ((Clouds) unpaid.get("cloud")).spawnIndex == 0);

		WallpaperHost.installPro();
		WallpaperHost host = new WallpaperHost();
		host.seconds(11);
		Clouds cloud = host.get("cloud");
		PointF[] positions = WallpaperHost.field(cloud, "Positions");
		float start = positions[0].x;
		host.seconds(1);
		assertEquals(1, cloud.spawnIndex);
		// With pro, the first cloud has spawned, and it moves more than 8 px in the next second.
		assertTrue(positions[0].x > start + 8);
	}

	@Test
	public void statsSavedByOneStartAreLoadedByTheNext() {
		WallpaperHost first = new WallpaperHost();
		first.seconds(3);
		Stats saved = MSZomWallpaper.stats;
		saved.kills = 7;
		saved.score = 35;
		saved.helisUsed = 2;
		saved.civsEscaped = 4;
		// After 3 s timePlayed has a fraction, so the round trip shows decimals survive.
		assertTrue(saved.timePlayed != Math.floor(saved.timePlayed));
		// Destroying the service saves the counters, and the next host's start loads them into a
		// new Stats object.
		first.service.destroy();

		new WallpaperHost();
		Stats loaded = MSZomWallpaper.stats;
		assertNotSame(saved, loaded);
		assertEquals(7, loaded.kills);
		// escaped was left as 3 s of play made it and must survive as well.
		assertEquals(saved.escaped, loaded.escaped);
		assertEquals(35, loaded.score);
		assertEquals(2, loaded.helisUsed);
		assertEquals(4, loaded.civsEscaped);
		assertEquals(saved.timePlayed, loaded.timePlayed, 0.0);
	}
}
