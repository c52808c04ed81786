/*
 * A preference that opens a dialog listing the game's lifetime statistics from the shared Stats
 * object in MSZomWallpaper.stats. Each time the dialog view is built, it creates a vertical column
 * of white text rows. It splits the stored play time into days plus an hours:minutes:seconds
 * clock. A final button zeroes and saves the stats, then rewrites every row in place.
 */
package dh.live.zomwallpaper;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.sql.Time;

public class StatViewPreference extends DialogPreference {

	private Context mContext;
	private LinearLayout layout;
	/**
	 * The rows are fields rather than locals so the reset button's listener can rewrite their text
	 * after the view is built.
	 */
	private TextView kills;
	private TextView escaped;
	private TextView score;
	private TextView timePlayed;
	private TextView uBombs;
	private TextView uTanks;
	private TextView uHelis;
	private TextView uNukes;
	private TextView tCiv;
	private TextView eCiv;
	private Button reset;

	private int color = android.graphics.Color.WHITE;
	private float textSize = 18.0f;

	private Stats stats;

	public StatViewPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Holding a reference to the shared object means each opening of the dialog reads its
		// current counter values.
		stats = MSZomWallpaper.stats;
	}

	@Override
	protected View onCreateDialogView() {
		// A fresh layout and fresh views are built on each opening of the dialog.
		layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(15, 6, 15, 6);

		// Setup all TextViews
		kills = new TextView(mContext);
		kills.setText("Zombies Killed: " + stats.kills);
		kills.setTextSize(textSize);
		kills.setTextColor(color);

		escaped = new TextView(mContext);
		escaped.setText("Zombies Escaped: " + stats.escaped);
		escaped.setTextSize(textSize);
		escaped.setTextColor(color);

		score = new TextView(mContext);
		score.setText("Score: " + stats.score);
		score.setTextSize(textSize);
		score.setTextColor(color);

		// Calculate time played
		timePlayed = new TextView(mContext);
		// timePlayed is treated as seconds. For example, 90061.5 gives d = 1 leaving 3661.5, then
		// h = 1 leaving 61.5, m = 1 and s = floor(1.5) = 1. That shows as "1 Days 01:01:01".
		double time = stats.timePlayed;
		int d, h, m, s;
		d = (int) Math.floor(time / 86400);
		time -= d * 86400.0;
		// Because whole days are removed first, h is at most 23, so the clock part stays within
		// one day.
		h = (int) Math.floor(time / 3600);
		time -= h * 3600;
		m = (int) Math.floor(time / 60);
		s = (int) Math.floor(time - (m * 60));
		Time t = new Time(h, m, s);
		timePlayed.setText("Time Played: " + d + " Days " + t.toString());
		timePlayed.setTextSize(textSize);
		timePlayed.setTextColor(color);

		uBombs = new TextView(mContext);
		uBombs.setText("Bombs Used: " + stats.bombsUsed);
		uBombs.setTextSize(textSize);
		uBombs.setTextColor(color);

		uTanks = new TextView(mContext);
		uTanks.setText("Tanks Used: " + stats.tanksUsed);
		uTanks.setTextSize(textSize);
		uTanks.setTextColor(color);

		uHelis = new TextView(mContext);
		uHelis.setText("Helicopters Used: " + stats.helisUsed);
		uHelis.setTextSize(textSize);
		uHelis.setTextColor(color);

		uNukes = new TextView(mContext);
		uNukes.setText("Nukes Used: " + stats.nukesUsed);
		uNukes.setTextSize(textSize);
		uNukes.setTextColor(color);
		
		tCiv = new TextView(mContext);
		tCiv.setText("Civilians Turned: " + stats.civsTurned);
		tCiv.setTextSize(textSize);
		tCiv.setTextColor(color);
		
		eCiv = new TextView(mContext);
		eCiv.setText("Civilians Escaped: " + stats.civsEscaped);
		eCiv.setTextSize(textSize);
		eCiv.setTextColor(color);
		
		// Reset Stats Button
		reset = new Button(mContext);
		reset.setText("Reset Stats");
		reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reset the Stats and update TextViews
				stats.ResetStats();
				escaped.setText("Zombies Escaped: " + stats.escaped);
				kills.setText("Zombies Killed: " + stats.kills);
				score.setText("Score: " + stats.score);
				
				// Play time is known to be zero after a reset, so the row is set directly instead
				// of being recomputed.
				int d = 0;
				Time t = new Time(0, 0, 0);
				timePlayed.setText("Time Played: " + d + " Days " + t.toString());
				
				uBombs.setText("Bombs Used: " + stats.bombsUsed);
				uTanks.setText("Tanks Used: " + stats.tanksUsed);
				uHelis.setText("Helicopters Used: " + stats.helisUsed);
				uNukes.setText("Nukes Used: " + stats.nukesUsed);
				tCiv.setText("Civilians Turned: " + stats.civsTurned);
				eCiv.setText("Civilians Escaped: " + stats.civsEscaped);
			}
		});
		
		// The order of addView calls sets the order of the rows, with the reset button last.
		layout.addView(kills);
		layout.addView(escaped);
		layout.addView(score);
		layout.addView(timePlayed);
		
		layout.addView(uBombs);
		layout.addView(uTanks);
		layout.addView(uHelis);
		layout.addView(uNukes);
		
		layout.addView(tCiv);
		layout.addView(eCiv);
		
		layout.addView(reset);
		
		
		return layout;
	}
}
