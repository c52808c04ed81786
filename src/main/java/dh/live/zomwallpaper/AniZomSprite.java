/*
 * Walks a sprite-sheet character rightward across the screen and wraps it back to a random spot
 * off the left edge, counting each wrap. Update moves it, advances the frame and returns the
 * escape count it was given, plus one if a wrap happened. Draw then scales the current frame into
 * destRect. Initialize must run before the first Update because it sets the frame size and loop,
 * and setSpeed re-rolls the horizontal speed.
 */
package dh.live.zomwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Random;

public class AniZomSprite {
	private Bitmap image;

	private PointF velocity;
	PointF position;

	private Rect srcRect;
	private Rect destRect;

	private Random random;

	private int width;
	private int height;

	private int currentFrame;
	private int framesPerRow;
	private int startFrame;
	private int frameCount;
	private int frameDelay;

	private boolean isAnimating;
	private boolean isAlive;
	
	float scale;
	
	private int speedFactor = 2;

	public Rect getDestRect() {
		return destRect;
	}
	
	//constructor (need: Bitmap/ PointF(position)
	public AniZomSprite(Bitmap img, PointF pos) {
		velocity = new PointF();
		srcRect = new Rect();
		destRect = new Rect();

		image = img;
		position = pos;

		// randomVelocityX assigns the random field itself, so this call works even though the
		// constructor's own Random assignment comes later.
		velocity.x = randomVelocityX();
		
		// initialize boolean animation and "isAlive" flag
		isAnimating = true;
		isAlive = true;
		scale = 2.15f;

		random = new Random();
	}

	// Set Frame Animation
	public void Initialize(int w, int h, int fpr, int cFrame, int sFrame, int fDelay) {

		width = w;
		height = h;
		framesPerRow = fpr;
		currentFrame = random.nextInt(fpr);
		startFrame = sFrame;
		frameDelay = fDelay;
		frameCount = 0;
	}
	
	// Constants
	private final float MAX_SPEED = 2.0f;
	private final float MIN_SPEED = 0.5f;
	private final float spawnX= 350.0f;
	
	private final float SMALL = 1.65f;
	private final float NORMAL = 2.25f;
	private final float LARGE = 2.60f;
	
	public int Update(double elapsed, int sWidth, int sHeight, int escapeCount, float size) {
		if(isAnimating) {
			position.x += velocity.x;
			scale = size;

            if ((int)position.x > sWidth) {
                // Move Sprite to a new random position off left side of screen
                position.x = -(random.nextFloat() * spawnX);
                int yOffset = random.nextInt(100);
                position.y = sHeight * 0.65f + yOffset;
                escapeCount++;
            }
			
			frameCount++;
			if(frameCount > frameDelay) {
				frameCount = 0;
				currentFrame++;
				// Frames cycle from startFrame to startFrame+framesPerRow-1, so startFrame 0 with
				// framesPerRow 8 loops through frames 0 to 7.
				if(currentFrame > startFrame + (framesPerRow-1)) {
					currentFrame = startFrame;
				}
			}

			srcRect.left = currentFrame * width;
			srcRect.right = srcRect.left + width;
			srcRect.bottom = height;
		}

		return escapeCount;

	}

	public void Draw(Canvas c) {
		if(isAnimating) {
			destRect = new Rect((int)position.x, (int)position.y,
					(int) (position.x + (int)(width * scale)), (int) position.y + (int)(height * scale));
			c.drawBitmap(image, srcRect, destRect, null);
		}
	}

	private float randomVelocityX() {
		random = new Random();
		float fRnd = random.nextFloat();
		float fSpeed = MAX_SPEED - MIN_SPEED;
		// With the default speedFactor 2 this is 0.5 plus up to 1.5, plus 1, so the speed lies in
		// [1.5, 3.0).
		float x = MIN_SPEED + (fRnd * fSpeed);
		return x + (speedFactor * 0.5f);
	}
	
	public void setSpeed(int speed) {
		speedFactor = speed;
		velocity.x = randomVelocityX();
	}
}
