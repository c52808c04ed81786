package dh.live.zomwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Random;

/**
 * Base sprite that cuts width×height cells from a horizontal strip and draws them scaled by scale.
 */
public class AnimatedSprite {
	Bitmap image;
	PointF position;
	PointF velocity;
	Rect srcRect;
	Rect destRect;
	
	private int width;
	private int height;
	
	private int currentFrame;
	private int framesPerRow;
	private int startFrame;
	private int frameCount;
	private int frameDelay;
	
	Random random;
	boolean isAnimating;
	boolean isAlive;
	float scale;
	
	/**
	 * On-screen size after scaling, e.g. width 95 at scale 2 gives 190.
	 */
	public int getWidth() {
		return (int)(width * scale);
	}

	public int getHeight() {
		return (int)(height * scale);
	}
	
	public int getCurrentFrame() {
		return currentFrame;
	}
	
	public int getFramesPerRow() {
		return framesPerRow;
	}
	
	public void setCurrentFrame(int f) {
		currentFrame = f;
	}
	
	// constructor
	public AnimatedSprite(Bitmap img, PointF pos) {

		// read the image received as parameter
		image = img;

		position = pos;

		velocity = new PointF();
		
		srcRect = new Rect();
		destRect = new Rect();

		random = new Random();

		// initialize boolean animation and "isAlive" flag
		isAnimating = true;
		isAlive = true;
		scale = 1.5f;
	}

	// Set Frame Animation
	public void Initialize(int w, int h, int fpr, int cFrame, int sFrame, int fDelay) {

		width = w;
		height = h;
		framesPerRow = fpr;
		// The start frame is random within the first fpr cells, whatever sFrame is.
		currentFrame = random.nextInt(fpr);
		startFrame = sFrame;
		frameDelay = fDelay;
		frameCount = 0;
	}

	// update the sprite
	public void Update(double elapsed, int screenWidth, Rect bounds) {

		if(isAlive) {
			// update the sprite's position according to it's velocity
			position.x += velocity.x;
			position.y += velocity.y;

			// if the sprite goes off the borders then keep it within the limit
			if((int)position.x < bounds.left)
				position.x = bounds.left;
			if((int)position.x > (bounds.right))
				position.x = bounds.right;
			if((int)position.y < (bounds.top))
				position.y = bounds.top;
			if((int)position.y > (bounds.bottom))
				position.y = bounds.bottom;

			AnimateSprite();
		}
	}

	// Animate the Sprite
	void AnimateSprite() {

		// increase the frame count. If it's greater than the maximum frame
		// delay then reset the frame count and
		// increment the current frame to view the next frame
		if(isAnimating) {
			frameCount++;
			// With frameDelay 0 the frame advances every call. With 1 it advances every second
			// call.
			if(frameCount > frameDelay) {

				frameCount = 0;
				currentFrame++;
				// If currentframe exceeds the maximum frame in a row, reset it
				// to the start frame
				if(currentFrame > startFrame + (framesPerRow - 1)) {
					currentFrame = startFrame;
				}
			}

			// Read the Current Frame into the source Rectangle
			srcRect.left = currentFrame * width;
			srcRect.right = srcRect.left + width;
			srcRect.bottom = height;
		}
	}

	// draw the sprite
	public void Draw(Canvas c) {
		// Drawn only while alive and animating. destRect is rebuilt on each draw, so callers
		// reading it see the latest placement.
		if(isAlive && isAnimating) {
			// Update our destination Rectangle
			destRect = new Rect((int)position.x, (int)position.y, (int)(position.x + (int)(width * scale)), 
					(int)position.y + (int)(height * scale) );
			
			// Draw our bitmap
			c.drawBitmap(image, srcRect, destRect, null);
		}
	}
}
