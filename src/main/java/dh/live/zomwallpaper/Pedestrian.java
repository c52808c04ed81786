/*
 * Runs a wave of up to five civilians as walking AnimatedSprites that enter past the right edge
 * and move left. Update does nothing until isActive is set. While isSpawning is also set, it wakes
 * one pooled sprite per spawn period. It moves every sprite, recycles those that pass the left
 * edge and adds them to the escaped count it returns. Once spawning has stopped and no sprite is
 * alive, it clears isActive, which also stops Draw.
 */
package dh.live.zomwallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import java.util.Random;

public class Pedestrian {
	private static final int MAX_CIVS = 5;
	private static final float VELOCITY = -4.0f;
	private static final int SPAWN_FREQUENCY = 1;
	/**
	 * A fixed pool built once by InitCivilians; later waves reuse these sprites rather than
	 * allocating new ones.
	 */
	AnimatedSprite Civilians[] = new AnimatedSprite[MAX_CIVS];

	/**
	 * Adds up elapsed time between spawns and is compared against spawnFreq (1) in Update.
	 */
	private float spawnCounter = 0;
	private int spawnIndex = 0;
	private int spawnFreq = SPAWN_FREQUENCY;
	boolean isActive = false;
	boolean isSpawning = false;

	float scale = 2.2f;
	
	private Bitmap ped1;
	private Bitmap ped2;
	private Bitmap ped3;
	private Bitmap ped4;
	
	int mCanvasWidth;
	int mCanvasHeight;
	private Random rnd;

	public Pedestrian(Resources res, int MCW, int MCH) {
		mCanvasWidth = MCW;
		mCanvasHeight = MCH;
		
		ped1 = BitmapFactory.decodeResource(res,R.drawable.ped1);
		ped2 = BitmapFactory.decodeResource(res,R.drawable.ped2);
		ped3 = BitmapFactory.decodeResource(res,R.drawable.ped3);
		ped4 = BitmapFactory.decodeResource(res,R.drawable.ped4);
		
		// Each sheet is scaled to match its Initialize call below: the first argument times the
		// third equals the width and the second equals the height, e.g. 46 × 11 = 506 for ped1.
		ped1 = Bitmap.createScaledBitmap(ped1, 506, 52, false);
		ped2 = Bitmap.createScaledBitmap(ped2, 530, 52, false);
		ped3 = Bitmap.createScaledBitmap(ped3, 480, 56, false);
		ped4 = Bitmap.createScaledBitmap(ped4, 603, 50, false);
		
		rnd = new Random();
		
		InitCivilians();

	}

	private void InitCivilians() {
		AnimatedSprite spr = null;
		for (int i = 0; i < MAX_CIVS; i++) {
			// Places the sprite just past the right edge, with y 0 to 99 below 65% of the canvas
			// height.
			int yOffset = rnd.nextInt(100);
			float x = mCanvasWidth + 50;
			float y = (mCanvasHeight * .65f) + yOffset;
			// rnd.nextInt(4) yields 0 to 3, so one of the four cases always assigns spr before it
			// is used.
			int rndseed = rnd.nextInt(4);
			switch (rndseed) {
			case 0:
				spr = new AnimatedSprite(ped1, new PointF(x, y));
				spr.Initialize(46, 52, 11, 0, 0, 1);
				break;
			case 1:
				spr = new AnimatedSprite(ped2, new PointF(x, y));
				spr.Initialize(53, 52, 10, 0, 0, 1);
				break;
			case 2:
				spr = new AnimatedSprite(ped3, new PointF(x, y));
				spr.Initialize(40, 56, 12, 0, 0, 1);
				break;
			case 3:
				spr = new AnimatedSprite(ped4, new PointF(x, y));
				spr.Initialize(67, 50, 9, 0, 0, 1);
				break;
			}
			// Pooled sprites start dormant; SpawnCiv later brings them to life.
			spr.isAlive = false;
			spr.isAnimating = false;
			spr.scale = scale;
			Civilians[i] = spr;
			
		}
		Log.d("MSZoms", "Civilians Initialized: " + MAX_CIVS);
	}

	public long Update(double elapsed, long escaped) {
		long iReturn = escaped;
		if (isActive) {
			for (int i = 0; i < MAX_CIVS; i++) {
				Civilians[i].Update(elapsed, 1000, new Rect(-1000, -1000, 1000, 1000));
				// Check if Civilian exits screen
				if (Civilians[i].position.x < -100) {
					ResetCiv(i);
					iReturn++;
					Log.d("MSZoms", "Civilian Escaped: " + iReturn);
				}
			}
			// Process the spawns
			if (isSpawning) {
				spawnCounter += elapsed;
				// With elapsed 0.4 per call, the counter reaches 1.2 on the third call and a
				// civilian spawns. Any amount over 1 is dropped when the counter resets. After the
				// fifth spawn spawnIndex wraps to 0 and spawning ends.
				if (spawnCounter > spawnFreq) {
					spawnCounter = 0;
					SpawnCiv(spawnIndex);
					spawnIndex++;
					if (spawnIndex >= MAX_CIVS) {
						isSpawning = false;
						spawnIndex = 0;
					}
				}
			} else {
				// Check if all Civilians have expired
				boolean stillActive = false;
				for (AnimatedSprite ani : Civilians) {
					if (ani.isAlive) // Check if civilian is still alive
						stillActive = true;
				}
				if (!stillActive) {
					isActive = false;
				}
			}

		}
		return iReturn;
	}
	
	private void SpawnCiv(int i) {
		Civilians[i].isAlive = true;
		Civilians[i].isAnimating = true;
		Civilians[i].velocity = new PointF(VELOCITY, 0);
		int yOffset = rnd.nextInt(100);
		float x = mCanvasWidth + 50;
		// The spawn band is 60% of the height plus 0 to 99, slightly higher than the 65% used in
		// InitCivilians.
		float y = (mCanvasHeight * .6f) + yOffset;
		Civilians[i].position = new PointF(x, y);
	}

	/**
	 * Public, so other code can also retire a civilian. It leaves the sprite parked past the right
	 * edge with zero velocity.
	 */
	public void ResetCiv(int i) {
		Civilians[i].isAlive = false;
		Civilians[i].isAnimating = false;
		Civilians[i].velocity = new PointF();
		int yOffset = rnd.nextInt(100);
		float x = mCanvasWidth + 50;
		float y = (mCanvasHeight * .6f) + yOffset;
		Civilians[i].position = new PointF(x, y);
	}

	public void Draw(Canvas c) {
		if (isActive) {
			for (int i = 0; i < MAX_CIVS; i++) {
				// Copying the shared scale on every draw makes a change to the scale field take
				// effect on the next frame.
				Civilians[i].scale = scale;
				Civilians[i].Draw(c);
			}
		}
	}
}
