/*
 * A preference that stores a string and notifies its change listener, both only when the
 * preference is set to persist.
 */
package dh.live.zomwallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UserBackgroundPreference extends Preference {
    private static final String androidns="http://schemas.android.com/apk/res/android";
    private Context mContext;
    private LinearLayout layout;
    private String path;

    public UserBackgroundPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;           

    }
    
    /**
     * The listener is called after the value is stored and receives a new String copy of it.
     */
    public void setPersistantValue(String s)
    {
        if(shouldPersist())
        {
        	persistString(s);
        	callChangeListener(new String(s));
        }
    }
}
