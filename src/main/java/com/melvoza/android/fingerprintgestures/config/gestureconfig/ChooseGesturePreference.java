/*
 * Shows one gesture as a preference row. The gesture number comes from an XML attribute. The
 * summary is the name of the LaunchableItem stored for that gesture, or the "none" string when no
 * item is set.
 */
package com.melvoza.android.fingerprintgestures.config.gestureconfig;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

import com.melvoza.android.fingerprintgestures.R;
import com.melvoza.android.fingerprintgestures.database.LaunchableItem;
import com.melvoza.android.fingerprintgestures.database.UserActionsDatabaseUtil;

public class ChooseGesturePreference extends Preference{

    private LaunchableItem launchableItem = null;
    /**
     * Also forms the storage key in UserActionsDatabaseUtil, so gesture 2 reads and writes
     * "action_2".
     */
    private int gesture = 0;

    public ChooseGesturePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gesture is 0 when the attribute is absent.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ChooseGesturePreference);
        // Read values from res/values/attrs.xml
        int gestureType = arr.getInt(R.styleable.ChooseGesturePreference_gesture, 0);
        setGesture(gestureType);
        arr.recycle();
    }

    /**
     * getAction returns null when nothing is stored or the stored text cannot be parsed, and the
     * row then shows the "none" text.
     */
    public void loadLaunchableFromDB(UserActionsDatabaseUtil userActionsDatabaseUtil){
        setLaunchableItem(userActionsDatabaseUtil.getAction(getGesture()));

    }

    public void setLaunchableItem(LaunchableItem launchableItem) {
        this.launchableItem = launchableItem;
        // The catch covers only a null item. An item whose name is null gets a null summary
        // instead.
        try{
            setSummary(launchableItem.getName());
        }catch(NullPointerException npe){
            setSummary(getContext().getString(R.string.action_none));
        }

    }

    public LaunchableItem getLaunchableItem() {
        return launchableItem;
    }

    public void setGesture(int gesture) {
        this.gesture = gesture;
    }

    public int getGesture() {
        return gesture;
    }
}
