/*
 * A helicopter sprite flies in from the right, hovers while spraying bullets at a sweeping aim
 * point, and flies off left after a time limit. Attack resets it to the entry point in state
 * ENTERING. Update then carries it through ATTACKING and EXITING to DEAD, after which Update does
 * nothing. Eleven bullet objects are made once and reused in a ring by fireBullet, and Draw paints
 * the helicopter and each live bullet.
 */
package dh.live.zomwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;

public class Helicopter extends AnimatedSprite {

	// HELICOPTER CONSTS
	private static final float SWEEPSPEED = 35.0f;
	private static final float iVELOCITY = 15.0f;
	private static final float ACCELERATION = 0.15f;
	private static final float BULLETSPEED = 650.0f;
	private static final int MAXBULLETS = 11;
	private static final int BULLETDELAY = 1;
	private static final int SWEEPOFFSET = 100;
	private static final double HELI_TIME = 10;
	private static final double ROTATIONOFFSET = 6.0;
	
	// States
	private static final int ENTERING = 0;
	private static final int ATTACKING = 1;
	private static final int EXITING = 2;
	private static final int DEAD = 3;
	
	int mCanvasWidth, mCanvasHeight;

	int fireCounter, bulletCounter;
	public ArrayList<bullet> bulletClip;
	PointF destTarget;
	int state = DEAD;
	float sweepSpeed = -SWEEPSPEED;
	double elapsedTime;
	double moveDelay;
	PointF firePoint;

	// Bitmaps
	Bitmap bulletImg;

	public Helicopter(Bitmap img, Bitmap bullet, PointF pos, int cWidth, int cHeight) {
		super(img, pos);
		bulletImg = bullet;
		
		mCanvasWidth = cWidth;
		mCanvasHeight = cHeight;
		
		// Each frame is 95 by 62 pixels, with a three-frame loop that advances every second
		// update. The sprite is drawn at scale 2.
		Initialize(95, 62, 3, 0, 0, 1);
		scale = 2f;

		bulletClip = new ArrayList<bullet>();
		for (int i = 0; i < MAXBULLETS; i++) {
			bullet b = new bullet(bulletImg, new PointF(), new PointF());
			b.isAlive = false;
			bulletClip.add(b);
		}
	}

	public void Attack() {
		position = new PointF(mCanvasWidth + getWidth(), mCanvasHeight
				* 0.2f);
		state = ENTERING;
		velocity.x = -iVELOCITY;
		elapsedTime = 0;
	}

	public void Update(double elapsed) {
		if (state != DEAD) {
			elapsedTime += elapsed;
		
			// Once more than 10 units of elapsed time have built up since Attack, every update
			// forces EXITING, overriding the other states.
			if (elapsedTime >= HELI_TIME) {
				state = EXITING;
			}
	
			AnimateSprite();
	
			position.x += velocity.x;
			position.y += velocity.y;
	
			for (int i = 0; i < bulletClip.size(); i++) {
				bulletClip.get(i).Update(elapsed);
				// Dead bullets have their position and rect reset to empty on each update.
				if (!bulletClip.get(i).isAlive) {
					bulletClip.get(i).position = new PointF();
					bulletClip.get(i).rect = new Rect();
				}
			}
	
			float offsetX = 50;
			float offsetY = getHeight() - 10;
			firePoint = new PointF(position.x + offsetX, position.y + offsetY);
	
			if (state == ENTERING) {
				// While entering, the helicopter slows by 0.195 per update, but not below 3
				// leftward. Once x reaches a third of the width, it stops and starts ATTACKING,
				// with the aim point at the bottom, 75 pixels past the right edge.
				if (position.x > (mCanvasWidth * 0.33f)) {
					if (velocity.x < -3) {
						velocity.x += ACCELERATION * 1.3f;
					}
				} else {
					velocity.x = 0;
					state = ATTACKING;
					destTarget = new PointF(mCanvasWidth + 75, mCanvasHeight);
				}
			}
	
			if (state == ATTACKING) {
	
				moveDelay += elapsed;
				// Every 0.3 units of elapsed time, the hover jitters 2 pixels in one random
				// direction.
				if (moveDelay > 0.3) {
					moveDelay = 0;
					int rnd = random.nextInt(4);
					switch (rnd) {
					case 0:
						position.y -= 2;
						break;
					case 1:
						position.x -= 2;
						break;
					case 2:
						position.y += 2;
						break;
					case 3:
						position.x += 2;
						break;
					default:
						break;
					}
				}
	
				destTarget.x += sweepSpeed;
	
				// The aim point moves 35 per update and turns back once it is more than 100 pixels
				// past either canvas edge.
				if (destTarget.x < -SWEEPOFFSET && sweepSpeed < 0) {
					sweepSpeed = -sweepSpeed;
				} else if (destTarget.x > mCanvasWidth + SWEEPOFFSET
						&& sweepSpeed > 0) {
					sweepSpeed = -sweepSpeed;
				}
	
				fireBullet();
	
			}
	
			if (state == EXITING) {
				// When exiting, the helicopter speeds up leftward by 0.405 per update until x
				// drops to minus getWidth() times scale, then becomes DEAD.
				if (position.x > 0 - getWidth() * scale) {
					velocity.x -= ACCELERATION * 2.7f;
				} else {
					velocity.x = 0;
					state = DEAD;
				}
			}
		}
	}

	@Override
	public void Draw(Canvas c) {
		super.Draw(c);

		for (int i = 0; i < bulletClip.size(); i++) {
			if (bulletClip.get(i).isAlive) {
				bulletClip.get(i).Draw(c);
			}
		}
	}
	
	
	public void fireBullet() {
		fireCounter++;
		// BULLETDELAY sets the rate of fire and thus number of bullets
		if (fireCounter > BULLETDELAY) {
			fireCounter = 0;

			// Firing Point for Bullet
			float x = position.x + (float) (0.18 * getWidth());
			float y = position.y + (float) (0.85 * getHeight() + 15);

			// Aim at the sweeping target with a small random spread
			double rot = Math.atan2(x - destTarget.x, destTarget.y - y);
			// The spread is uniform within plus or minus 3 degrees.
			double offset = random.nextDouble() * ROTATIONOFFSET - ROTATIONOFFSET / 2;
			offset = Math.toRadians(offset);

			float dX = -(float) Math.sin(rot + offset) * BULLETSPEED;
			float dY = (float) Math.cos(rot + offset) * BULLETSPEED;

			// Bullets are reused in ring order, so the oldest slot is overwritten even if its
			// bullet is still alive.
			bullet b = bulletClip.get(bulletCounter);
			b.position = new PointF(x, y);
			b.velocity = new PointF(dX, dY);
			// Adding 360 and taking the remainder keeps the stored rotation in degrees within [0,
			// 360).
			b.rotation = (float) ((Math.toDegrees(rot + offset) + 360) % 360);
			b.isAlive = true;

			bulletCounter++;
			if (bulletCounter > MAXBULLETS - 1) {
				bulletCounter = 0;
			}
		}
	}

}
