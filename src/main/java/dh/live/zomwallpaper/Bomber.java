/*
 * A plane sprite flies leftward, drops one bomb near a target marker and plays an explosion where
 * the bomb lands. Update first lets AnimatedSprite move and clamp the plane, then steps bombState
 * through FLYING, BOMBING, EXPLODING and DEAD. isAlive turns false at DEAD. setBitmaps must be
 * called before Update or Draw, because it builds the marker rectangle and the explosion sprite
 * that both of them read.
 */
package dh.live.zomwallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

public class Bomber extends AnimatedSprite {

	// BOMBER CONSTS
	private static final float WIGGLE_RATE = -3.55f;
	private static final float DEACCEL_SPEED = 0.535f;
	private static final float BOMB_SPEED = 14f;
	private static final float MAX_PLANE_XSPEED = -30.0f;
	private static final float MAX_PLANE_YSPEED = -7.5f;

	PointF targetPosition;
	PointF bombPosition;
	private final int FLYING = 0;
	private final int BOMBING = 1;
	private final int EXPLODING = 2;
	private final int DEAD = 3;

	int bombState;
	float bombFloatSpeed, bombRot;
	
	Rect bombRect;
	Rect bMarkerRect;

	//AnimatedSprite
	AnimatedSprite explosion;

	float bombScale;
	
	public Rect getExplosionRect() {
		return explosion.destRect;
	}

	public int getExplosionCurFrame() {
		return explosion.getCurrentFrame();
	}
	
	// Bitmap Images
	Bitmap bombImage;
	Bitmap expImage;
	Bitmap bMarker;

	public Bomber(Bitmap img, Resources res, PointF target, PointF pos) {
		super(img, pos);
		bombRot = 90;
		bombFloatSpeed = 15;

		velocity.x = MAX_PLANE_XSPEED;
		velocity.y = 7.5f;

		bombPosition = new PointF();
		bombState = FLYING;
		
		targetPosition = target;
		
		bombScale = 2.0f;
	}

	void setBitmaps(Bitmap bomb, Bitmap expImg, Bitmap marker) {
		bombImage = bomb;
		expImage = expImg;
		bMarker = marker;
		
		bMarkerRect = new Rect((int)targetPosition.x, (int)targetPosition.y, 
				(int)targetPosition.x + bMarker.getWidth(), (int)targetPosition.y + bMarker.getHeight());
		
		explosion = new AnimatedSprite(expImage, new PointF());
		explosion.isAlive = false;
		explosion.Initialize(131, 162, 26, 0, 0, 0);
	}

	@Override
	public void Update(double elapsed, int screenWidth, Rect bounds) {
		super.Update(elapsed, screenWidth, bounds);
		
		if (isAlive) {

			// A target more than 250 pixels above the bottom bound is moved to between 75 and 260
			// pixels above it. The marker rectangle is rebuilt to match.
			if (targetPosition.y < bounds.bottom - 250) {
				targetPosition.y = (bounds.bottom - 75) - (int) (random.nextFloat() * 185);
				bMarkerRect = new Rect((int)targetPosition.x, (int)targetPosition.y, 
						(int)targetPosition.x + bMarker.getWidth(), (int)targetPosition.y + bMarker.getHeight());
			}
			
			// The drop happens once, while FLYING, when the plane's horizontal centre passes left
			// of 215 pixels right of the target x. The plane then climbs at -7.5 per update.
			if (position.x + (getWidth() / 2) < targetPosition.x + 215
					&& bombState == FLYING) {
				dropBomb();
				velocity.x = MAX_PLANE_XSPEED;
				velocity.y = MAX_PLANE_YSPEED;
			}

			if (bombState == BOMBING) {
				// The bomb falls 14 per update. Its leftward drift starts at 15 and shrinks by
				// 0.535 per update while it is still positive.
				if (bombFloatSpeed > 0) {
					bombFloatSpeed -= DEACCEL_SPEED;
				}
				bombPosition.y += BOMB_SPEED;
				bombPosition.x -= bombFloatSpeed;

				
				
				bombRect = new Rect((int)bombPosition.x, (int) bombPosition.y,
						(int)bombPosition.x + (int)(22f * bombScale), (int)bombPosition.y + (int)(29f * bombScale));
				
				// Impact once bombPosition.y > targetPosition.y
				if (bombPosition.y > targetPosition.y) {
					// Start the explosion animation at the impact point
					bombState = EXPLODING;
					// Centres the explosion on the bomb's x and the target's y, then shifts it 20
					// pixels right and 40 up.
					float x = bombPosition.x - explosion.getWidth() / 2
							+ 20;
					float y = targetPosition.y - explosion.getHeight() / 2
							- 40;

					explosion.position.x = x;
					explosion.position.y = y;

					explosion.isAlive = true;
					explosion.isAnimating = true;
					explosion.setCurrentFrame(0);

				}
			}

			if(bombState == EXPLODING) {
				explosion.Update(elapsed, screenWidth, bounds);

				// The explosion is set up with 26 frames per row, so the bomber reaches DEAD when
				// frame 25 is showing.
				if (explosion.getCurrentFrame() == explosion
						.getFramesPerRow() - 1) {
					explosion.isAnimating = false;
					bombState = DEAD;
				}
			}

			if(bombState == DEAD) {
				isAlive = false;
			}
			
			// AnimatedSprite clamps x to bounds.left, so this exact match stops the plane's frame
			// animation once it is pinned at the left edge.
			if (position.x == bounds.left) {
				isAnimating = false;
			}
		}
	}

	public void dropBomb() {
		bombState = BOMBING;
		bombPosition = new PointF(position.x + getWidth() / 2,
				position.y);
	}

	@Override
	public void Draw(Canvas c) {
		// The marker shows in every live state except EXPLODING. The plane itself is drawn by
		// super.Draw, which checks its own flags.
		if(isAlive) {
			if(bombState != EXPLODING)
				c.drawBitmap(bMarker, null, bMarkerRect, null);
			
			if (bombState == BOMBING) {
				c.save();

				// bombRot starts at 90 and drops 3.55 per drawn frame until it reaches zero or
				// below, then holds at 0. This turns the bomb about its centre.
				if (bombRot > 0) {
					bombRot += WIGGLE_RATE;
				} else {
					bombRot = 0;
				}

				c.rotate(bombRot, bombRect.exactCenterX(),
						bombRect.exactCenterY());
				
				c.drawBitmap(bombImage, null, bombRect, null);
				c.restore();
			} else if (bombState == EXPLODING) {
				explosion.Draw(c);
			}
		}
		
		super.Draw(c);
	}
}
