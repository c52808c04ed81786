/*
 * Models one falling nuke. LaunchNuke places it above the top centre of the canvas and gives it a
 * downward speed. Update then moves and speeds it up until it reaches the bottom, where it sets
 * hasNuked and stops. Draw renders it enlarged while isAlive holds.
 */
package dh.live.zomwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

public class Nuke {
	private static final float	VELOCITY	= 60f;
	private static final float	ACCEL		= 5f;
	private static final float	SCALE		= 1.5f;

	boolean						isAlive		= false;
	boolean						hasNuked	= false;
	
	private PointF				position;
	private PointF				velocity;

	private Bitmap				nukeImg;

	int							mCanvasWidth;
	int							mCanvasHeight;
	private RectF				destRect;

	public Nuke(Bitmap nuke, int cHeight, int cWidth) {
		nukeImg = nuke;
		mCanvasWidth = cWidth;
		mCanvasHeight = cHeight;
		destRect = new RectF();
		// Integer division centres the image, e.g. canvas width 480 and image width 100 give x =
		// 240 - 50 = 190; y starts one image height above the top edge.
		float x = mCanvasWidth / 2 - nukeImg.getWidth() / 2;
		float y = -nukeImg.getHeight();
		position = new PointF(x, y);
		velocity = new PointF(0, 0);
	}

	public void Update(double elapsed) {
		if (isAlive) {
			position.y += velocity.y * elapsed;
			// The speed grows by ACCEL on each call whatever the elapsed time, while the position
			// step does scale by elapsed.
			velocity.y += ACCEL;
			// The landing test uses the unscaled image height, though Draw draws it 1.5 times
			// larger.
			if (position.y > mCanvasHeight - nukeImg.getHeight()) {
				hasNuked = true;
				isAlive = false;
				velocity = new PointF(0, 0);
			}
		}
	}

	public void LaunchNuke() {
		isAlive = true;
		hasNuked = false;
		float x = mCanvasWidth / 2 - nukeImg.getWidth() / 2;
		// Starting 1.2 image heights above the top keeps the whole nuke offscreen on its first
		// frame.
		float y = -nukeImg.getHeight() * 1.2f;
		position = new PointF(x, y);
		velocity = new PointF(0, VELOCITY);
	}

	public void Draw(Canvas c) {
		if (isAlive) {
			destRect.left = position.x;
			destRect.top = position.y;
			// Scale the nuke here
			destRect.right = destRect.left + (nukeImg.getWidth() * SCALE);
			destRect.bottom = destRect.top + (nukeImg.getHeight() * SCALE);
			c.drawBitmap(nukeImg, null, destRect, null);
		}
	}
}
