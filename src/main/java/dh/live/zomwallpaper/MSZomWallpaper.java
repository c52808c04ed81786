/*
 * Runs a live wallpaper in which zombies walk in from the left while the user calls in bombers, a
 * tank and, when PRONZ is set, a helicopter, a nuke, clouds, civilians and a custom background.
 * The service sets PRONZ from whether another package is installed and holds one static Stats
 * object that every engine reads and writes. Each CubeEngine loads its settings from shared
 * preferences, then a Handler loop calls drawFrame about every 40 ms, which renders in Draw and
 * then advances the game in Update by elapsed wall-clock time. Touches and home-screen drop
 * commands only set units moving; kills, escapes and scores are counted in Update's collision
 * pass, and stats are saved at several lifecycle points.
 */
package dh.live.zomwallpaper;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Random;

public class MSZomWallpaper extends WallpaperService {
	
	/**
	 * Static, so every engine posts its frames to this one handler; each engine cancels only its
	 * own runnable, so engines do not cancel each other's frames.
	 */
	private static final Handler mHandler = new Handler();//calls CubeEngine.drawFrame()
	private PackageManager pm;
	public static final String SHARED_PREFS_NAME="ZomWP";
	/**
	 * Shared by the service and all engines, so kills and scores keep adding up across engine
	 * instances.
	 */
	public static Stats stats;
	/**
	 * True once saved stats have been read; while it is false, Update retries the load each frame,
	 * and hiding the wallpaper saves only when it is true.
	 */
	private static boolean fStatsLoaded=false; 
	public static boolean isInstalled=false;
	/**
	 * Gates the helicopter, nuke, clouds, civilians and custom background everywhere in the
	 * engine; it is recomputed on service creation, engine creation and every preference change.
	 */
	public static boolean PRONZ=false;
	/**
	 * Both caps are overwritten from preferences on every settings change.
	 */
	private int MAX_ZOMBIES=25;
	private int MAX_BOMBERS=1;
	//sprite deets for zombie
	private static final float spawnX=350.0f;
	//zombie spawn interval in seconds
	private static final double ZOM_INTERVAL=2.1;
	/**
	 * Default seconds between civilian waves, used until the "zom_civfreq" preference overrides
	 * it.
	 */
	private static final int CIV_ACTIVATION_TIME=30;
	//Point Values
	private static final long NUKE_MUL=1;
	private static final long TANK_MUL=2;
	private static final long BOMB_MUL=5;
	private static final long HELI_MUL=4;
	private static final long CIV_MUL=15;
	
	
    FileReader inputStream = null;
    FileWriter outputStream = null;
    
	/**
	 * Looks up the other package and sets both flags from whether the lookup succeeds, then loads
	 * saved stats if they exist, or writes a first save so that later checks find a file.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		pm = getPackageManager();
		stats=new Stats(getApplicationContext());
		try {
			pm.getApplicationInfo("dh.live.zomwallpaperpro", PackageManager.GET_META_DATA);
			isInstalled=true;
			PRONZ=true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled=false;
			PRONZ=false;
		}
		if (stats.checkForStats())
		{
			stats.LoadStats();
			fStatsLoaded=true;
		}else{
			stats.SaveStats();
		}
		
	}
	
	/**
	 * Saves stats before the superclass tears the service down.
	 */
	@Override
	public void onDestroy() {
		stats.SaveStats();
		super.onDestroy();
	}
	
	@Override
	public Engine onCreateEngine() {
		return new CubeEngine();
	}

	/**
	 * One wallpaper instance, which owns the decoded bitmaps, the live entity lists and the
	 * current settings and runs its own frame loop. Every preference change rereads all settings
	 * and empties the zombie and bomber lists.
	 */
	class CubeEngine extends Engine implements
	SharedPreferences.OnSharedPreferenceChangeListener {

		Bitmap zom1, zom2, zom3, zom4, dthImage, burnDthImage, plane, bombImage, nukeImage,
		missileImage, expImage, bulletImage, helicopterimg, tankImage, heliButton,tankButton, poofDthImage;

		/**
		 * Seconds since the last regular zombie spawn; compared with ZOM_INTERVAL in Update.
		 */
		private double zTime = 0.0;
		private float civTime=0.0f;
		/**
		 * Launcher pixel offset from onOffsetsChanged; Draw multiplies it by offsetScale to scroll
		 * the background.
		 */
		private float mOffset;
		private float offsetScale=0.0f;
		private long mLastTime;
		private int currentBackground = 0;
		/**
		 * Slots 0 to 10 hold stock images and slot 11 the user image; setBackground recycles every
		 * slot before decoding one, so at most one is live at a time.
		 */
		private Bitmap[] background= new Bitmap[12];
		private Bitmap tempBackground;

		Bitmap[] bMarker = new Bitmap[3];
		private ArrayList<AniZomSprite> Zombies;
		private ArrayList<Bomber> bombers;
		private ArrayList<AnimatedSprite> zomDeaths;
		private ArrayList<Integer> zombieOrder;
		private boolean fullTouchArea=false;
		private boolean bKillCount=false;
		private boolean bZomDeathAni=false;
		private boolean bHelicopter=false;
		private boolean bTank=false;
		private boolean bNuke=false;
		private boolean bBG=false;
		private boolean bCivs=false;
		private float zomSize=2.25f;
		private int bombMarker=0;
		private int zomSpeed=2;
		private int civActive=CIV_ACTIVATION_TIME;
		private Helicopter helicopter;
		private Tank tank;
		private Nuke nuke;
		private Clouds cloud;
		private Pedestrian ped;
		private Random random;
		private int mCanvasWidth = 480;
		private int mCanvasHeight = 800;
		private int levelWidth = 480;
		private PointF bgPos; //used for background scorlling.
		private int heliX;
		private int heliY;
		private int tankX;
		private int tankY;
		private Rect hButton;
		private Rect tButton;
		private Rect bBounds;
		private String userBGPath;
		private SharedPreferences mPrefs;

		private String zombieCount;
		private String escapeString;

		private Paint textPaint;	
		private Paint btnPaint;

		private final Runnable mDrawZoms = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		private boolean mVisible;



		/**
		 * Order matters here: the bitmaps and setBackground come first because setSurfaceSize
		 * reads background[currentBackground], and cloud and ped must exist before
		 * onSharedPreferenceChanged because it writes cloud.isCloudy and ped.scale.
		 */
		CubeEngine() {
			pm = getPackageManager();
			try {
				pm.getApplicationInfo("dh.live.zomwallpaperpro", PackageManager.GET_META_DATA);
				isInstalled=true;
				PRONZ=true;
			} catch (PackageManager.NameNotFoundException e) {
				isInstalled=false;
				PRONZ=false;
			}
			zom1 = BitmapFactory.decodeResource(getResources(), R.drawable.zombie1);
			zom2 = BitmapFactory.decodeResource(getResources(), R.drawable.zombie2);
			zom3 = BitmapFactory.decodeResource(getResources(), R.drawable.zombie3);
			zom4 = BitmapFactory.decodeResource(getResources(), R.drawable.zombie4);
			dthImage = BitmapFactory.decodeResource(getResources(), R.drawable.zomdeath);
			burnDthImage = BitmapFactory.decodeResource(getResources(), R.drawable.zomburn);
			plane = BitmapFactory.decodeResource(getResources(), R.drawable.plane);
			bombImage = BitmapFactory.decodeResource(getResources(), R.drawable.bomb);
			nukeImage = BitmapFactory.decodeResource(getResources(), R.drawable.missile3);
			missileImage = BitmapFactory.decodeResource(getResources(), R.drawable.missile2);
			expImage = BitmapFactory.decodeResource(getResources(), R.drawable.explosion2);
			bMarker[0] = BitmapFactory.decodeResource(getResources(), R.drawable.marker);
			bMarker[1] = BitmapFactory.decodeResource(getResources(), R.drawable.marker2);
			bMarker[2] = BitmapFactory.decodeResource(getResources(), R.drawable.marker3);
			bulletImage = BitmapFactory.decodeResource(getResources(), R.drawable.bullet);
			helicopterimg = BitmapFactory.decodeResource(getResources(), R.drawable.helicopter1);
			tankImage = BitmapFactory.decodeResource(getResources(), R.drawable.tank);
			heliButton = BitmapFactory.decodeResource(getResources(), R.drawable.helibutton);
			tankButton = BitmapFactory.decodeResource(getResources(), R.drawable.tankbutton);
			poofDthImage = BitmapFactory.decodeResource(getResources(), R.drawable.poof);

			//Scale sprite sheets to their frame sizes
			zom1 = Bitmap.createScaledBitmap(zom1, 624, 40, false);
			// Each sheet's width equals the first Initialize argument used for it times the third,
			// e.g. 624 = 39 × 16 for zom1 and 2420 = 110 × 22 for the plane.
			zom2 = Bitmap.createScaledBitmap(zom2, 432, 41, false);
			zom3 = Bitmap.createScaledBitmap(zom3, 666, 45,false);
			zom4 = Bitmap.createScaledBitmap(zom4, 552, 44, false);
			dthImage = Bitmap.createScaledBitmap(dthImage, 1605, 101, false);
			burnDthImage = Bitmap.createScaledBitmap(burnDthImage, 1400, 64, false);
			plane = Bitmap.createScaledBitmap(plane, 2420, 48, false);
			expImage = Bitmap.createScaledBitmap(expImage, 3275, 162, false);
			nukeImage = Bitmap.createScaledBitmap(nukeImage, 25, 128, false);
			missileImage = Bitmap.createScaledBitmap(missileImage, 136, 24, false);
			bombImage = Bitmap.createScaledBitmap(bombImage, 22, 29, false);
			bMarker[0] = Bitmap.createScaledBitmap(bMarker[0], 30, 28, false);
			bMarker[1] = Bitmap.createScaledBitmap(bMarker[1], 35, 33, false);
			bMarker[2] = Bitmap.createScaledBitmap(bMarker[2], 35, 43, false);
			bulletImage = Bitmap.createScaledBitmap(bulletImage, 5, 30, false);
			helicopterimg = Bitmap.createScaledBitmap(helicopterimg, 285, 62, false);
			tankImage = Bitmap.createScaledBitmap(tankImage, 750, 60, false);
			heliButton = Bitmap.createScaledBitmap(heliButton, 40, 40, false);
			tankButton = Bitmap.createScaledBitmap(tankButton, 40, 40, false);
			poofDthImage = Bitmap.createScaledBitmap(poofDthImage, 756, 73, false);

			// Empty until the preference pass and setSurfaceSize compute the real button
			// positions.
			hButton=new Rect();
			tButton=new Rect();
			// Runs before tank, helicopter and nuke exist; setSurfaceSize skips pushing the size
			// to them while they are null.
			setBackground(currentBackground);
			// The 150 px margin on each side is passed to bombers as their bounds, so a plane can
			// fly in from off-screen before it is dropped.
			bBounds = new Rect(-150, 0, mCanvasWidth + 150, mCanvasHeight);


			Zombies = new ArrayList<AniZomSprite>();
			bombers = new ArrayList<Bomber>();
			zomDeaths = new ArrayList<AnimatedSprite>();
			zombieOrder = new ArrayList<Integer>();
			// The helicopter starts 20 px right of and 50 px below the visible area.
			helicopter=new Helicopter(helicopterimg, bulletImage, new PointF(mCanvasWidth + 20, mCanvasHeight + 50), mCanvasWidth, mCanvasHeight);
			tank=new Tank(tankImage, new PointF(), mCanvasWidth, mCanvasHeight);
			nuke=new Nuke(nukeImage, mCanvasHeight, mCanvasWidth);
			cloud=new Clouds(getResources(), mCanvasWidth, mCanvasHeight);
			ped=new Pedestrian(getResources(), mCanvasWidth, mCanvasHeight);
			random = new Random();
			bgPos = new PointF(0.0f, 0.0f);

			btnPaint = new Paint();
			// Replaced when the preference pass builds btnPaint from the "zom_heliAlpha" setting.
			btnPaint.setAlpha(176);

			mPrefs = MSZomWallpaper.this.getSharedPreferences(SHARED_PREFS_NAME, 0);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// A null key loads every setting once, the same way a later change does.
			onSharedPreferenceChanged(mPrefs, null);

			// These strings are rebuilt at the end of each Update and drawn by Draw when the kill
			// count is on.
			zombieCount = "Kills: "+stats.kills;
			escapeString = "Escaped: "+stats.escaped;

			textPaint = new Paint();
			textPaint.setColor(Color.RED);
			textPaint.setTextSize(25);
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setFakeBoldText(true);
			textPaint.setShadowLayer(1, 3.5f, 3.5f, Color.BLACK);
		}

		
		//Loads user settings for Zombie Wallpaper, Call will fire anytime a user modifies the settings menu.
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
		{
			// Only ClassCastException is caught, raised when a stored value has a different type
			// than the getter expects; it is shown as a toast and the remaining settings are left
			// as they were.
			try{
				int numZoms = prefs.getInt("zom_numzombies", 25);
				int bgIndex = prefs.getInt("zom_backgroundpicker", 0);
				int numBombers = prefs.getInt("zom_bombers", 3);
				// Read as an int and widened to float, so the division below keeps its fraction.
				float zSize = prefs.getInt("zom_size", 50);
				int mark = Integer.parseInt(prefs.getString("zom_marker", "0"));
				int zSpeed = prefs.getInt("zom_speed", 2);
				int cA = prefs.getInt("zom_civfreq", CIV_ACTIVATION_TIME);
				boolean touchArea = prefs.getBoolean("zom_toucharea", false);
				boolean showKillCount = prefs.getBoolean("zom_killcount", false);
				boolean showDeathAni = prefs.getBoolean("zom_deathanimation", false);
				boolean bheli= prefs.getBoolean("zom_helicopter", false);
				boolean btank = prefs.getBoolean("zom_tank", false);
				boolean bnuke = prefs.getBoolean("zom_nuke", false);
				boolean bbg = prefs.getBoolean("zom_backgroundtoggle", false);
				boolean bClouds = prefs.getBoolean("zom_clouds", false);
				boolean bcivs = prefs.getBoolean("zom_civs", false);
				userBGPath = prefs.getString("zom_userbackground", "");
				heliX = prefs.getInt("zom_heliX", 0);
				heliY = prefs.getInt("zom_heliY", 6);
				tankX = prefs.getInt("zom_tankX", 100);
				tankY = prefs.getInt("zom_tankY", 6);
				int heliA = prefs.getInt("zom_heliAlpha", 40);

				fullTouchArea = touchArea;
				bKillCount = showKillCount;
				bZomDeathAni = showDeathAni;
				bHelicopter = bheli;
				bTank = btank;
				bNuke = bnuke;
				bBG = bbg;
				bCivs = bcivs;
				cloud.isCloudy = bClouds;
				pm = getPackageManager();
				try {
					pm.getApplicationInfo("dh.live.zomwallpaperpro", PackageManager.GET_META_DATA);
					isInstalled=true;
					PRONZ=true;
				} catch (PackageManager.NameNotFoundException e) {
					isInstalled=false;
					PRONZ=false;
				}

				// Any settings change wipes all current zombies, even if only an unrelated setting
				// moved.
				MAX_ZOMBIES = numZoms;
				Zombies.clear();
				zombieOrder.clear();
				
				// Default 50 gives 50/100 + 1.7 = 2.2, and civilians are drawn 0.3 larger at 2.5.
				zomSize=(zSize/100.0f)+1.7f;
				ped.scale=zomSize+0.3f;

				civActive = cA;

				bombMarker = mark; //0-2
				// Maps the 0 to 100 setting onto 3 to 10 with truncation: the default 2 gives
				// 0.14, so 0 + 3 = 3, while 100 gives 7 + 3 = 10.
				zomSpeed = (int) (zSpeed/100.0*7.0);
				zomSpeed += 3;

				// With the toggle off, the stock index is loaded here; the later branches may load
				// it again.
				if (bBG == false)
				{
					setBackground(bgIndex);
				}
				// Slot 11 is used only when the toggle is on, PRONZ is true and a path is set whose
				// file decodes. Otherwise the stock index is used.
				if (bBG == true && PRONZ == true && userBGPath.length()>0)
				{
					setBackground(11);
					if (background[11] == null)
						setBackground(bgIndex);
				}else if(bBG == true && userBGPath.length() == 0)
				{
					setBackground(bgIndex);
				}else if (PRONZ == false)
				{
					setBackground(bgIndex);
				}
				// Buttons are 100 px squares; x spans 0 to width−100 and y spans 0 to height−200
				// by percentage. At 480×800, tankX 100 gives x = 380 (right edge 480) and heliY 6
				// gives y = 600 × 0.06 = 36.
				int bSize = 100;
				int x = (int)((mCanvasWidth-bSize) * ((float)heliX / 100));
				int y= (int)((mCanvasHeight-(bSize*2)) * ((float)heliY / 100));
				int r= x+bSize;
				int b = y+bSize;

				hButton=new Rect(x,y,r,b);

				x = (int)((mCanvasWidth-bSize) * ((float)tankX / 100));
				y= (int)((mCanvasHeight-(bSize*2)) * ((float)tankY /100));
				r= x+bSize;
				b = y+bSize;

				tButton=new Rect(x,y,r,b);
				// Turns the 0 to 100 setting into a 0 to 255 alpha; the default 40 gives 102.
				heliA = (int) (((float)heliA/100)*255);
				btnPaint = new Paint();
				btnPaint.setAlpha(heliA);

				// Active bombers are dropped as well, so the new cap applies at once.
				MAX_BOMBERS = numBombers;
				bombers.clear();

			}catch(ClassCastException e){
				e.printStackTrace();
				Toast t = Toast.makeText(getApplicationContext(), "Settings Error: "+e.getMessage(),Toast.LENGTH_LONG);
				t.show();
			}
		}
		
		//Records the start time and enables touch events.
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			mLastTime = System.currentTimeMillis() + 100;
			setTouchEventsEnabled(true);
		}

		//Stops drawing, recycles the backgrounds and saves the stats.
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Cancels this engine's pending frame so no draw runs after the surface is gone.
			mHandler.removeCallbacks(mDrawZoms);
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			for (int i=0; i<background.length; i++)
			{
				if (background[i]!=null)
					background[i].recycle();
			}
			stats.SaveStats();
		}

		//Resumes drawing when visible, otherwise stops it and saves the stats.
		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				// Each show restarts the clock with the same lead as onCreate, so hidden time is
				// neither played nor counted.
				mLastTime = System.currentTimeMillis() + 100;
				// Draws at once and restarts the 40 ms loop, which had stopped when the wallpaper
				// was hidden.
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawZoms);

				// Skipped until stats have been loaded, so default values are not saved over the
				// file.
				if (fStatsLoaded)
					stats.SaveStats();
			}
		}

		//Rescales the background and buttons to the new surface size and redraws.
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Rescales the background to the new size and moves the buttons and entity bounds with
			// it; this needs background[currentBackground] to be decoded.
			setSurfaceSize(width, height);
			
			drawFrame();
		}

		//Loads the saved current game data when the surface is created.
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// Same load-or-create step as the service's onCreate, run each time a surface appears.
			if (stats.checkForStats())
			{
				stats.LoadStats();
				fStatsLoaded=true;
			}else{
				stats.SaveStats();
			}

		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			//save current score/kills/escaped
			stats.SaveStats();
			// Clearing the flag makes Update reload stats from disk on the next surface, and with
			// mVisible false drawFrame stops reposting itself.
			fStatsLoaded=false;
			mVisible = false;
			mHandler.removeCallbacks(mDrawZoms);
		}
		
		//Used in scrollable background wallpaper mode.
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// Only the horizontal pixel offset is kept; the other values are ignored.
			mOffset = xPixelOffset;
		}

		//Overrides the user touch event on the wallpaper so animations/events are fired and stored properly.
		@Override
		public void onTouchEvent(MotionEvent event) {

			// Only the first finger-down acts; moves and releases are passed straight to the
			// superclass.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				float x=event.getX();
				float y=event.getY();

				boolean heliBtn=false;
				boolean tankBtn=false;
				// A button counts only while it is drawn.
				heliBtn=bHelicopter && PRONZ && hButton.contains((int)x, (int)y);
				tankBtn=bTank && tButton.contains((int)x,(int)y);

				// A tap on a visible button never also sends a bomber. Without the full-area
				// option, only the lowest 220 px count, e.g. y > 580 on an 800 px screen.
				if (!heliBtn && !tankBtn)
					if (bombers.size()<MAX_BOMBERS)
					{
						if (fullTouchArea==false)
						{
							if (y>(mCanvasHeight)-220)//need dynamic sizing
							{
								createBomber(x,y);
							}
						}else{
							createBomber(x,y);
						}
					}
				if (heliBtn && PRONZ){
					// Attack is only called in helicopter state 3 and tank state 1, so taps in any
					// other state do nothing and add nothing to the usage stats.
					if (helicopter.state==3 && bHelicopter){
						helicopter.Attack();
						stats.helisUsed+=1;
					}
				}
				if (tankBtn){
					if (tank.state==1 && bTank){
						tank.Attack();
						stats.tanksUsed+=1;
					}
				}
			}



			super.onTouchEvent(event);
		}

		//Launches a nuke when the home screen reports a drop.
		@Override
		public Bundle onCommand(String action, int x, int y, int z,
				Bundle extras, boolean resultRequested) {
			super.onCommand(action, x, y, z, extras, resultRequested);
			// Acts only on the launcher's drop action with nukes enabled and PRONZ set; a drop
			// while a nuke is already alive is ignored. The method always returns null.
			if (action.compareTo("android.home.drop")==0 && bNuke && PRONZ)
			{
				if (nuke.isAlive==true){//already nuking
				}else{
					nuke.LaunchNuke();
					stats.nukesUsed+=NUKE_MUL;
				}
			}
			return null;
		}

		//called from mHandler Loop, start the drawing process and postDelayed's itself.
		void drawFrame() {

			// Draws before updating, so each frame shows the state left by the previous Update.
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {
				c = holder.lockCanvas();
				// lockCanvas can return null when the surface is not ready; that frame is skipped
				// but the loop is still rescheduled.
				if (c != null) {
					Draw(c);
					Update();
				}
			} finally {
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Removing first keeps at most one pending frame, even when drawFrame is called
			// directly from a lifecycle callback while a post is queued.
			mHandler.removeCallbacks(mDrawZoms);
			if (mVisible) {
				mHandler.postDelayed(mDrawZoms, 40);		//40ms delay = frame rate/25fps
			}
		}

		//Draw method is where all objects are rendered onto the surface.
		void Draw(Canvas c)
		{
			c.drawColor(Color.BLACK);
			c.save();
			// setSurfaceSize runs here only when both width and height differ from the stored
			// values; going to landscape also resets the scroll position.
			if (mCanvasWidth != c.getWidth()){
				mCanvasWidth=c.getWidth();
				if (mCanvasHeight != c.getHeight())
				{
					mCanvasHeight=c.getHeight();
					setSurfaceSize(mCanvasWidth,mCanvasHeight);
					
					if (mCanvasWidth > mCanvasHeight){
						bgPos.x=0.0f;
						mOffset=0.0f;
					}
				}	
			}

			// The x position adds the launcher offset scaled by offsetScale, which is 0 in
			// landscape, so the background scrolls only in portrait.
			c.drawBitmap(tempBackground, bgPos.x + ((mOffset*(offsetScale))), bgPos.y, null);

			if (PRONZ)
				cloud.Draw(c);
			
			if (bKillCount)
			{
				c.drawText(zombieCount, 10, (mCanvasHeight-230), textPaint);
				// Right-aligns the text by guessing 13 px per character, e.g. "Escaped: 0" (10
				// chars) starts 130 px from the right edge.
				c.drawText(escapeString, (mCanvasWidth-(escapeString.length()*13)), (mCanvasHeight-230), textPaint);

			}
			
			if (bCivs && PRONZ)
				ped.Draw(c);

			// Later draws sit on top, so the order is background, clouds, text, civilians,
			// zombies, death effects, bombers, units, then buttons.
			for (int i=0; i<Zombies.size(); i++){
				Zombies.get(i).Draw(c);
			}

			for (int i=0; i<zomDeaths.size(); i++){
				zomDeaths.get(i).Draw(c);
			}

			for (int i=0; i<bombers.size(); i++)
			{
				bombers.get(i).Draw(c);
			}

			if (bHelicopter && PRONZ)
				helicopter.Draw(c);
			if (bTank)
				tank.Draw(c);
			if (bNuke && PRONZ)
				nuke.Draw(c);

			if (bHelicopter  && PRONZ){
				c.drawBitmap(heliButton, null, hButton, btnPaint);
			}

			if (bTank)
				c.drawBitmap(tankButton, null, tButton, btnPaint);

			
			c.restore();
		}

		//Update method is the core logic for movement, events, etc and is not supposed to render any object. 
		void Update(){


			// Keeps retrying the load each frame until a stats file is found, writing defaults
			// meanwhile.
			if (fStatsLoaded==false)
			{
				if (stats.checkForStats())
				{
					stats.LoadStats();
					fStatsLoaded=true;
				}else{
					stats.SaveStats();
				}
			}

			long now = System.currentTimeMillis();
			// mLastTime starts 100 ms in the future (see onCreate and onVisibilityChanged), so
			// frames in that window skip all logic and leave mLastTime unchanged.
			if (mLastTime > now) return;

			//Lets Calculate Delta Time
			double elapsed = (now - mLastTime) / 1000.0;

			stats.timePlayed+=elapsed;
			//handle anim/movement/etc updates
			if (Zombies.size()<MAX_ZOMBIES){
				zTime += elapsed;
				if (zTime > ZOM_INTERVAL){
					createZombie();
					zTime=0.0;
				}
			}
			
			for (int i=0; i<Zombies.size(); i++){
				AniZomSprite zombie=Zombies.get(i);
				// The zombie's Update takes the current escape count and returns the new one,
				// which becomes the stored total.
				stats.escaped=zombie.Update(elapsed,mCanvasWidth,mCanvasHeight, (int)stats.escaped, zomSize);
				// Keeps zombies in a ground band: at 800 px high, one above 560 or below 800 is
				// moved to 520 plus 0 to 59.
				if (zombie.position.y<mCanvasHeight*.7f || zombie.position.y>mCanvasHeight){
					int yOffset=random.nextInt(60);
					float spwnY=(mCanvasHeight*.65f)+yOffset;
					zombie.position.y=spwnY;
				}
			}

			// Each death effect is removed when its frame reaches the last frame of the row.
			if (bZomDeathAni){
				for (int i=0; i<zomDeaths.size(); i++){
					zomDeaths.get(i).AnimateSprite();
					if (zomDeaths.get(i).getCurrentFrame() == zomDeaths.get(i).getFramesPerRow()-1)
						zomDeaths.remove(i);
				}
			}

			// Bombers that report isAlive false are removed here, which frees a slot for the next
			// tap.
			for (int i=0; i<bombers.size(); i++)
			{
				bombers.get(i).Update(elapsed, mCanvasWidth, bBounds);//gameBounds here
				if (bombers.get(i).isAlive==false){
					bombers.remove(i);
				}
			}

			if (bHelicopter && PRONZ){
				helicopter.Update(elapsed);
			}
			if (bTank){
				tank.Update(elapsed);
			}

			if (bNuke && PRONZ)
			{
				nuke.Update(elapsed);
				// hasNuked is reset after the kills are counted, so each launch clears the screen
				// once.
				if (nuke.hasNuked==true){
					for (int i=0; i<Zombies.size(); i++){
						AniZomSprite z = Zombies.get(i);
						if (bZomDeathAni)
							createZomBurnAni(z.position.x, z.position.y, z.scale);

					}
					stats.kills+=Zombies.size();
					// A nuke scores NUKE_MUL (1) per zombie on screen. With death animations on, the
					// burn animations are queued before the list is cleared.
					stats.score+=Zombies.size()*NUKE_MUL;
					Zombies.clear();
					nuke.hasNuked=false;
				}
			}
			
			if (cloud.isCloudy && PRONZ)
				cloud.Update(elapsed);
			
			if (bCivs && PRONZ)
			{
				// With the default of 30, a civilian wave is triggered every 30 s of play.
				civTime+=elapsed;
				if (civTime > civActive){
					ped.isActive = true;
					ped.isSpawning = true;
					civTime=0.0f;
				}
				
				// Update returns the new total of escaped civilians; the difference times 15 is
				// scored, e.g. 4 to 5 adds 15.
				long civEsc=ped.Update(elapsed, stats.civsEscaped);
				long civScr=(civEsc-stats.civsEscaped)*CIV_MUL;
				stats.civsEscaped=civEsc;
				stats.score+=civScr;
			}else{
				// The timer restarts whenever civilians are off or PRONZ is false, so turning them
				// on waits a full interval.
				civTime=0.0f;
			}
			
			//COLLISION DETECTION
			//BOMBER <-> Zombie
			for (int i=0; i<bombers.size(); i++)
			{
				// Only bombers in bomb state 2 can kill; the explosion box is trimmed 40 px on
				// each side, 15 at the top and 20 at the bottom, and counts only on explosion
				// frames 4 to 12.
				if (bombers.get(i).bombState==2)
				{
					for (int j=0; j<Zombies.size(); j++)
					{
						Rect ExpRect = new Rect(bombers.get(i).getExplosionRect().left+40,bombers.get(i).getExplosionRect().top+15,bombers.get(i).getExplosionRect().right-40,bombers.get(i).getExplosionRect().bottom-20);
						if (checkCollision(Zombies.get(j).getDestRect(), ExpRect) && bombers.get(i).getExplosionCurFrame()>3 && bombers.get(i).getExplosionCurFrame()<13)
						{
							if (bZomDeathAni){
								createZomDeathAni(Zombies.get(j).position.x, Zombies.get(j).position.y, Zombies.get(j).scale);
							}
							Zombies.remove(j);
							stats.kills+=1;
							stats.score+=BOMB_MUL;
						}
					}	
				}
			}
			if (bCivs && PRONZ)
			{
				for (int i=0; i<ped.Civilians.length; i++){
					AnimatedSprite civ = ped.Civilians[i];
					// A civilian's hit box is raised 40 px and trimmed 40 px on the left; a caught
					// civilian is reset and respawns as a zombie near its spot, allowing up to 5
					// over the cap.
					Rect cRect = new Rect(civ.destRect.left+40,civ.destRect.top-40,civ.destRect.right,civ.destRect.bottom);
					for (int j=0; j<Zombies.size(); j++){
						if (civ.isAlive){
							if (checkCollision(Zombies.get(j).getDestRect(), cRect)){
								if (bZomDeathAni)
									createCivPoofAni(civ.position.x,civ.position.y,civ.scale);
								if (Zombies.size()<MAX_ZOMBIES+5)
									createZombie(civ.position.x-20, civ.position.y+30);
								
								ped.ResetCiv(i);
								stats.civsTurned++;
							}
						}
					}
				}
			}

			// Bullets hurt zombies only while the helicopter is in state 1; a bullet is marked
			// dead on its first hit, so the isAlive check stops it from killing again.
			if (bHelicopter && PRONZ && helicopter.state==1)
			{
				for (int i=0; i<helicopter.bulletClip.size(); i++)
				{
					for (int j=0; j<Zombies.size(); j++)
					{
						if (helicopter.bulletClip.get(i).isAlive && checkCollision(Zombies.get(j).getDestRect(), helicopter.bulletClip.get(i).rect))
						{
							if (bZomDeathAni){
								createZomDeathAni(Zombies.get(j).position.x, Zombies.get(j).position.y, Zombies.get(j).scale);
							}
							Zombies.remove(j);
							stats.kills+=1;
							stats.score+=HELI_MUL;
							helicopter.bulletClip.get(i).isAlive=false;
						}
					}
				}
			}
			// The tank's box loses 30 px on the left and nothing changes the tank's state here, so
			// it can kill any number of zombies in one frame.
			if (bTank && tank.state==0){
				for (int i=0; i<Zombies.size(); i++)
				{
					if (tank.state==0){
						Rect newTankRect = new Rect(tank.destRect.left+30,tank.destRect.top,tank.destRect.right,tank.destRect.bottom);
						if (checkCollision(Zombies.get(i).getDestRect(), newTankRect))
						{
							if (bZomDeathAni){
								createZomDeathAni(Zombies.get(i).position.x, Zombies.get(i).position.y, Zombies.get(i).scale);
							}
							Zombies.remove(i);
							stats.kills+=1;
							stats.score+=TANK_MUL;
						}
					}
				}
			}

			zombieCount = "Kills: "+stats.kills;
			escapeString = "Escaped: "+stats.escaped;


			// Set only when the update runs to the end, so an early return leaves the last time
			// unchanged.
			mLastTime = now;
		}

		/**
		 * Returns the result of Rect.intersect on r1 and r2.
		 */
		boolean checkCollision(Rect r1, Rect r2)
		{
			if (r1.intersect(r2)==true)
			{
				return true;
			}else{
				return false;
			}
		}

		void createZombie()
		{
			// Picks one of four zombie sheets with equal chance; the Initialize values match each
			// sheet's scaled width.
			int rnd=random.nextInt(4);
			AniZomSprite newZom=null;
			int yOffset=random.nextInt(100);
			// Spawns 100 to 450 px left of the screen, so each zombie walks in from off-screen, at
			// 65% of the height plus 0 to 99 px.
			float spwnX=-(random.nextFloat()*spawnX+100.0f);
			float spwnY=(mCanvasHeight*.65f)+yOffset;
			switch(rnd)
			{
			case(0):
				newZom=new AniZomSprite(zom1,new PointF(spwnX,spwnY));
				newZom.Initialize(39, 40, 16, 0, 0, 1);
				break;
			case(1):
				newZom=new AniZomSprite(zom2,new PointF(spwnX,spwnY));
				newZom.Initialize(36, 41, 12, 0, 0, 1);
				break;
			case(2):
				newZom=new AniZomSprite(zom3,new PointF(spwnX,spwnY));
				newZom.Initialize(37, 45, 18, 0, 0, 1);
				break;
			case(3):
				newZom=new AniZomSprite(zom4,new PointF(spwnX,spwnY));
				newZom.Initialize(46, 44, 12, 0, 0, 1);
				break;
			}
			newZom.setSpeed(zomSpeed);
			Zombies.add(newZom);
		}
		
		/**
		 * Same as createZombie, but at a given point; used when a zombie catches a civilian.
		 */
		void createZombie(float x, float y)
		{
			int rnd=random.nextInt(4);
			AniZomSprite newZom=null;
			random.nextInt(100);
			switch(rnd)
			{
			case(0):
				newZom=new AniZomSprite(zom1,new PointF(x,y));
				newZom.Initialize(39, 40, 16, 0, 0, 1);
				break;
			case(1):
				newZom=new AniZomSprite(zom2,new PointF(x,y));
				newZom.Initialize(36, 41, 12, 0, 0, 1);
				break;
			case(2):
				newZom=new AniZomSprite(zom3,new PointF(x,y));
				newZom.Initialize(37, 45, 18, 0, 0, 1);
				break;
			case(3):
				newZom=new AniZomSprite(zom4,new PointF(x,y));
				newZom.Initialize(46, 44, 12, 0, 0, 1);
				break;
			}
			newZom.setSpeed(zomSpeed);
			Zombies.add(newZom);
		}

		void createZomDeathAni(float x, float y, float scale){
			// The death sheet is drawn 50 px up and left of the zombie and 0.5 smaller than it.
			float nX=x-50;
			float nY=y-50;

			AnimatedSprite death = new AnimatedSprite(dthImage,new PointF(nX,nY));
			death.Initialize(107, 101, 15, 0, 0, 0);
			death.scale = scale-.5f;
			death.isAlive=true;
			death.isAnimating=true;
			death.setCurrentFrame(0);

			zomDeaths.add(death);
		}
		
		void createZomBurnAni(float x, float y, float scale){
			// Burn effects keep the zombie's x, sit 50 px higher and are 0.25 smaller than the
			// zombie.
			float nX=x;
			float nY=y-50;

			AnimatedSprite death = new AnimatedSprite(burnDthImage,new PointF(nX,nY));
			death.Initialize(56, 64, 25, 0, 0, 1);
			death.scale = scale-.25f;
			death.isAlive=true;
			death.isAnimating=true;
			death.setCurrentFrame(0);

			zomDeaths.add(death);
		}
		
		
		void createCivPoofAni(float x, float y, float scale){
			float nX=x;
			float nY=y-50;

			AnimatedSprite poof = new AnimatedSprite(poofDthImage,new PointF(nX,nY));
			poof.Initialize(54, 73, 14, 0, 0, 0);
			// The poof is drawn 0.2 larger than the civilian and shares the zombie death list, so
			// it is animated and removed the same way.
			poof.scale = 0.2f + scale;
			poof.isAlive=true;
			poof.isAnimating=true;
			poof.setCurrentFrame(0);

			zomDeaths.add(poof);
		}

		/**
		 * The plane enters 50 px right of the screen at a random height and targets the tap point.
		 * The band is the top 12% in landscape or 25% in portrait, e.g. 0 to 200 px on an 800 px
		 * screen.
		 */
		void createBomber(float x, float y)
		{
			float offset;
			if (mCanvasWidth > mCanvasHeight)
				offset = 0.12f;
			else
				offset = 0.25f;
			float rY = ((random.nextFloat()) * (mCanvasHeight*offset));
			Bomber newBomber = new Bomber(plane, getResources(), new PointF(x,y), new PointF(mCanvasWidth+50,rY));
			newBomber.Initialize(110, 48, 22, 0, 0, 0);
			// The marker setting (0 to 2) picks which target marker the bomber shows.
			newBomber.setBitmaps(bombImage, expImage, bMarker[bombMarker]);
			bombers.add(newBomber);
			stats.bombsUsed+=1;
		}

		/**
		 * Recycles every slot, then decodes only the requested one. On OutOfMemoryError the slot
		 * stays null and the surface is not rescaled, though currentBackground still changes.
		 */
		void setBackground(int backgrnd)
		{
			//for android recycles
			for (int i=0; i<background.length; i++)
			{
				if (background[i]!=null)
					background[i].recycle();
			}
			
			System.gc();
			
			try{
			switch(backgrnd)
			{
			case(0):
				background[0] = BitmapFactory.decodeResource(getResources(), R.drawable.hdbackground1);
				break;
			case(1):
				background[1] = BitmapFactory.decodeResource(getResources(), R.drawable.hdbackground2);
				break;
			case(2):
				background[2] = BitmapFactory.decodeResource(getResources(), R.drawable.hdbackground3);
				break;
			case(3):
				background[3] = BitmapFactory.decodeResource(getResources(), R.drawable.hdbackground4);
				break;
			case(4):
				background[4] = BitmapFactory.decodeResource(getResources(), R.drawable.hdbackground5);
				break;
			case(5):
				background[5] = BitmapFactory.decodeResource(getResources(), R.drawable.hdbackground6);
				break;
			case(6):
				background[6] = BitmapFactory.decodeResource(getResources(), R.drawable.hdbackground7);
				break;
			case(7):
				background[7] = BitmapFactory.decodeResource(getResources(), R.drawable.hdbackground8);
				break;
			case(8):
				background[8] = BitmapFactory.decodeResource(getResources(), R.drawable.hdbackground9);
				break;
			case(9):
				background[9] = BitmapFactory.decodeResource(getResources(), R.drawable.hdbackground10);
				break;
			case(10):
				background[10] = BitmapFactory.decodeResource(getResources(), R.drawable.hdbackground11);
				break;
			case(11):
				//user chosen background, decoded at reduced size
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// A sample size of 4 decodes the user file at a quarter of its width and height.
				opt.inSampleSize = 4;
				background[11] = BitmapFactory.decodeFile(userBGPath, opt);
			}
			
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				Log.d("MSZOMS", "Error Loading Bitmap: "+e.getLocalizedMessage());
			}

			
			currentBackground=backgrnd;
			if (background[currentBackground]!=null){
				setSurfaceSize(mCanvasWidth, mCanvasHeight);
			}
		}

		/**
		 * Scales the background to the canvas height, with width growing by height/600 and never
		 * below the canvas width. Example: a 960×600 image on an 800 px screen gives ratio 1.333
		 * and w = 1280. Needs background[currentBackground] to be non-null.
		 */
		public void setSurfaceSize(int width, int height){
			mCanvasWidth=width;
			mCanvasHeight=height;
			float ratio = ((float)height/600.0f);
			//level width there
			int w = (int) (ratio * background[currentBackground].getWidth());
			if (w<mCanvasWidth){
				w=mCanvasWidth;
			}
			levelWidth=w;
			boolean retry=false;
			// Retries after a garbage-collection hint until scaling succeeds; it does not give up
			// if memory never frees.
			do{
				retry=false;
				try{
					tempBackground = Bitmap.createScaledBitmap(background[currentBackground], w, height, true);
				}catch(OutOfMemoryError ex){
					retry=true;
					ex.printStackTrace();
					System.gc();
				}
			}while(retry);
			bBounds = new Rect(-150, 0, mCanvasWidth + 150, mCanvasHeight);
			int bSize = 100;
			int x = (int)((mCanvasWidth-bSize) * ((float)heliX / 100));
			int y= (int)((mCanvasHeight-(bSize*2)) * ((float)heliY / 100));
			int r= x+bSize;
			int b = y+bSize;

			hButton=new Rect(x,y,r,b);

			x = (int)((mCanvasWidth-bSize) * ((float)tankX / 100));
			y= (int)((mCanvasHeight-(bSize*2)) * ((float)tankY /100));
			r= x+bSize;
			b = y+bSize;

			tButton=new Rect(x,y,r,b);
			
			// The units are built after the first setBackground call, so the size is pushed to
			// them only once all exist.
			if (tank != null && helicopter != null && nuke != null)
			{
				tank.mCanvasWidth=mCanvasWidth;
				tank.mCanvasHeight=mCanvasHeight;
				helicopter.mCanvasHeight=mCanvasHeight;
				helicopter.mCanvasWidth=mCanvasWidth;
				nuke.mCanvasWidth=mCanvasWidth;
				nuke.mCanvasHeight=mCanvasHeight;
				
				ped.mCanvasWidth=mCanvasWidth;
				ped.mCanvasHeight=mCanvasHeight;
			}
			
			// In portrait the extra width is spread over the launcher offset: (1280 − 960) / 480 =
			// 0.667 in the example above. In landscape this stays 0, so there is no scrolling.
			if (height > width)
				offsetScale = ((levelWidth-background[currentBackground].getWidth()))/480.0f;
			else
				offsetScale = 0.0f;
		}

	}

}
