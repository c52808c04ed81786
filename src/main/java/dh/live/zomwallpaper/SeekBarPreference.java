/*
 * Shows the row's summary above a seek bar that runs from 0 to mMax and starts at the stored
 * value. Its progress becomes the value stored on OK.
 */
package dh.live.zomwallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Settings row that picks an int from 0 to the row's android:max with a seek bar in a dialog.
 */
public class SeekBarPreference extends IntDialogPreference {
	/**
	 * The android namespace, so the standard android:max attribute can be read from the row's XML.
	 */
	private static final String androidns="http://schemas.android.com/apk/res/android";
	private SeekBar mSeekBar;
	private int mMax;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.seekbar_layout);
		// Falls back to 100 when the row sets no max; zom_numzombies sets 50.
		mMax = attrs.getAttributeIntValue(androidns, "max", 100);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		((TextView) view.findViewById(R.id.message)).setText(getSummary());
		mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
		mSeekBar.setMax(mMax);
		// setMax comes first because SeekBar clamps progress to its current max, which is 100 by
		// default.
		mSeekBar.setProgress(mValue);
	}

	@Override
	int chosenValue() {
		return mSeekBar.getProgress();
	}
}
