/*
 * A scaled bitmap projectile: Update moves it by velocity times elapsed time and marks it dead
 * once it leaves a fixed region, and Draw, only while alive, draws it rotated about its top-left
 * corner.
 */
package dh.live.zomwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

public class bullet {
	Bitmap image;
	PointF position;
	PointF velocity;
	PointF center;
	float rotation;
	boolean isAlive;
	float scale;
	Matrix matrix;
	Rect rect;
	
	public bullet(Bitmap img, PointF pos, PointF vel)
	{
		image=img;
		position=pos;
		velocity=vel;
		center=new PointF();
		center.x=position.x+(img.getWidth()/2);
		center.y=position.y+(img.getHeight()/2);
		rotation=0.0f;
		scale=1.9f;
		isAlive=true;
		
		matrix=new Matrix();
		rect=new Rect((int)position.x, (int)position.y, (int)position.x+(int)(image.getWidth()*scale), (int)position.y+(int)(image.getHeight()*scale));
	}
	
	public void Update(double elapsed)
	{
		if(isAlive){
			// update position based on velocity and elapsed time
			position.x += velocity.x*elapsed;
			position.y += velocity.y*elapsed;
			
			// The limits are fixed numbers, not the canvas size: it dies once fully past the left
			// or top edge (using scaled size), or once its corner passes x 1000 or y 700.
			if(position.x < -(image.getWidth() *scale) || position.x > 1000  || position.y < -(image.getHeight() * scale) || position.y > 700)
			{
				isAlive=false;
			}
		}
	}
	
	public void Draw(Canvas c)
	{
		if(isAlive){
			// Save and restore keep the rotation from affecting later drawing.
			c.save();
			// The rectangle is rebuilt from the position each frame and sized by scale, so a
			// 10-pixel-wide image spans 19 pixels.
			rect.left=(int)position.x;
			rect.top=(int)position.y;
			rect.right=(int)position.x+(int)(image.getWidth() *scale);
			rect.bottom=(int)position.y+(int)(image.getHeight()*scale);
			center.x=position.x+(image.getWidth()*scale)/2;
			center.y=position.y+(image.getHeight()*scale)/2;
			
			
			c.rotate(rotation, position.x,position.y);
			c.drawBitmap(image, null, rect, null);
			c.restore();
		}
	}
}
