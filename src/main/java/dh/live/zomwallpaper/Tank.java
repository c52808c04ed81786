/*
 * Drives a scaled tank sprite across the canvas: Attack places it at the right edge and starts
 * leftward motion, and Update moves and animates it only while attacking, returning it to the idle
 * state once off-screen.
 */
package dh.live.zomwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

public class Tank extends AnimatedSprite{
	private final static int ATTACKING=0;
	private final static int DEAD=1;

	int mCanvasWidth,mCanvasHeight;
	private final static float TANKSPEED=-200.0f;
	
	int state;
	
	public Tank(Bitmap img, PointF pos,int cWidth,int cHeight)
	{
		super(img, pos);
		mCanvasWidth=cWidth;
		mCanvasHeight=cHeight;
		state=DEAD;
		Initialize(75, 60, 10, 0, 0, 1);
		scale=2.5f;
	}
	
	public void Attack()
	{
		position=new PointF(mCanvasWidth, .7f*mCanvasHeight);
		velocity.x=TANKSPEED;
		state=ATTACKING;
	}
	
	public void Update(double elapsed)
	{
		if(state==ATTACKING){
			position.x+=velocity.x*elapsed;
			AnimateSprite();
			// The scaled width is used so the whole sprite has left before the tank goes idle and
			// is parked beyond the right edge.
			if(position.x<-(getWidth()*scale)){
				state=DEAD;
				position.x=mCanvasWidth+200;
				destRect=new Rect(mCanvasWidth,(int)(.6f*mCanvasHeight),0,0);
			}
		}
	}
	
	public void Draw(Canvas c)
	{
		super.Draw(c);
	}
}
