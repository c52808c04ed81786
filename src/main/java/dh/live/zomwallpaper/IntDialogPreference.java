package dh.live.zomwallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * Settings row that keeps one int, chosen in a dialog and stored when the dialog closes with OK.
 */
abstract class IntDialogPreference extends DialogPreference {
	int mValue;

	IntDialogPreference(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		setDialogLayoutResource(layout);
	}

	//The value the dialog shows now.
	abstract int chosenValue();

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		mValue = restore ? getPersistedInt(mValue) : (Integer) defaultValue;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && callChangeListener(chosenValue())) {
			mValue = chosenValue();
			persistInt(mValue);
		}
	}
}
