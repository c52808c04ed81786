/*
 * Keeps eight cloud bitmaps drifting horizontally across the top fifth of the canvas, drawn
 * semi-transparent. Each cloud starts off the left edge with zero velocity. While isCloudy is set,
 * Update moves every cloud and, on a timer, gives the next cloud in turn a random speed, so clouds
 * set off one at a time. direction chooses left-to-right (1) or right-to-left (-1) travel, and
 * ResetCloud re-places any cloud that has left the far edge.
 */
package dh.live.zomwallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import java.util.Random;

public class Clouds {

	// GAME OBJECT VARIABLES
	private static final float VELOCITY = 0.6f;
	private static final float SCALE = 1.9f;
	private static final int MAX_CLOUDS = 8;
	private static final float SPAWN_INTERVAL = 10f;
	private static final int ALPHA = 200;
	private static final float SPAWN_HEIGHT = 0.2f;

	// Game Engine Vars
	boolean isCloudy = false;
	int direction = 1;

	// SPAWN CLOUDS TIMER
	float spawnInterval = SPAWN_INTERVAL;
	float spawnCounter = 0;
	int spawnIndex = 0;

	// Game Objects ARRAY!!!!! :)
	private Bitmap[] SKY = new Bitmap[MAX_CLOUDS];
	private PointF[] Positions = new PointF[MAX_CLOUDS];
	private PointF[] Velocitys = new PointF[MAX_CLOUDS];

	// GFX
	private Bitmap cloud1, cloud2, cloud3, cloud4;

	// Setup
	private int mCanvasWidth, mCanvasHeight;
	
	// Tools
	private Random rnd = new Random();
	private Paint paint = new Paint();

	public Clouds(Resources res, int mCWidth, int mCHeight) {
		paint.setAlpha(ALPHA);

		// set canvas height and width for use in Update() initialization
		mCanvasWidth = mCWidth;
		mCanvasHeight = mCHeight;

		// IMAGES
		cloud1 = BitmapFactory.decodeResource(res, R.drawable.cloud1);
		cloud2 = BitmapFactory.decodeResource(res, R.drawable.cloud2);
		cloud3 = BitmapFactory.decodeResource(res, R.drawable.cloud3);
		cloud4 = BitmapFactory.decodeResource(res, R.drawable.cloud4);

		// LOAD THE GAME OBJECT ARRAYS!
		for (int i = 0; i < MAX_CLOUDS; i++) {
			// nextInt(4) only yields 0 to 3, so each slot gets one of the four cloud images and
			// none is left null.
			int cld = rnd.nextInt(4);
			switch (cld) {
			case 0:
				SKY[i] = cloud1;
				break;
			case 1:
				SKY[i] = cloud2;
				break;
			case 2:
				SKY[i] = cloud3;
				break;
			case 3:
				SKY[i] = cloud4;
				break;
			default:
				break;
			}

			//Start clouds off screen
			Positions[i] = new PointF(-(SKY[i].getWidth() * SCALE),
					rnd.nextFloat() * (mCanvasHeight * SPAWN_HEIGHT));
			//Velocitys(just 0's until we start drifting)
			Velocitys[i] = new PointF();
		}
		Log.d("MSZoms", "Clouds Loaded/Init!");
	}

	public void Update(double elapsed) {
		if (isCloudy) {
			// Update game Element Position / Velocity etc.

			for (int i = 0; i < MAX_CLOUDS; i++) {
				// Move the cloud if it is active on screen
				if (direction == 1) {
					Positions[i].x = Positions[i].x + Velocitys[i].x;
					Positions[i].x += Velocitys[i].x;
					// Moving rightward, a cloud is recycled once its left edge passes the right
					// side of the canvas.
					if (Positions[i].x > mCanvasWidth)
						ResetCloud(i);
				} else if (direction == -1) {
					Positions[i].x = Positions[i].x - Velocitys[i].x;
					Positions[i].x -= Velocitys[i].x;
					// Moving leftward, a cloud is recycled once its whole scaled width has passed
					// the left edge.
					if (Positions[i].x < -(SKY[i].getWidth() * SCALE))
						ResetCloud(i);
				}
			}

			// Cloud Spawner Timer Manager
			spawnCounter += elapsed;
			// elapsed builds up until it exceeds 10. The next slot then gets a speed of 0.18 plus
			// up to 0.6. spawnIndex wraps from 7 back to 0, so after eight spawns, clouds that are
			// already moving get new speeds.
			if (spawnCounter > spawnInterval) {
				spawnCounter = 0;
				Velocitys[spawnIndex] = new PointF(0.18f
						+ (rnd.nextFloat() * VELOCITY), 0);
				spawnIndex++;
				if (spawnIndex > MAX_CLOUDS - 1)
					spawnIndex = 0;
			}

		}
	}

	public void Draw(Canvas c) {
		//Draw Clouds if enabled..
		if (isCloudy) {
			// Draws Game ELements in GAME_OBJECT Array
			for (int i = 0; i < MAX_CLOUDS; i++) {
				// Each cloud is drawn at 1.9 times its bitmap size, using the shared paint's alpha
				// of 200 out of 255.
				int left = (int) (Positions[i].x);
				int top = (int) (Positions[i].y);
				int right = (int) (left + (SKY[i].getWidth() * SCALE));
				int bottom = (int) (top + (SKY[i].getHeight() * SCALE));
				Rect dr = new Rect(left, top, right, bottom);

				c.drawBitmap(SKY[i], null, dr, paint);
			}
		}
	}
	
	private void ResetCloud(int index) {
		if (isCloudy) {
			if (direction == 1) {
				// Respawn positions sit 50 pixels beyond the entry edge, with y again in the top
				// 20% of the canvas. For example, a height of 1000 gives a y below 200.
				float X = -(SKY[index].getWidth() * SCALE) - 50;
				float Y = rnd.nextFloat() * (mCanvasHeight * SPAWN_HEIGHT);
				Positions[index] = new PointF(X, Y);
			} else if (direction == -1) {
				float X = mCanvasWidth + 50;
				float Y = rnd.nextFloat() * (mCanvasHeight * SPAWN_HEIGHT);
				Positions[index] = new PointF(X, Y);
			}
		}
	}

}
