/*
 * Holds one target a gesture can launch: a display name, an Intent, an intent type that tells how
 * to launch it, a trigger type, and an optional ResolveInfo used for the icon. Being Parcelable
 * lets it travel in intent extras. The parcel carries the trigger type, intent, name and intent
 * type but not the ResolveInfo, so getResolveInfo rebuilds that on demand. UserActionsDatabaseUtil
 * also stores it as JSON.
 */
package com.melvoza.android.fingerprintgestures.database;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LaunchableItem implements Parcelable {
    /**
     * The constants start at 1, so an intentType of 0 means it was never set, as with the "none"
     * item.
     */
    public static final int INTENT_TYPE_ACTIVITY = 1;
    public static final int INTENT_TYPE_SERVICE = 2;
    public static final int INTENT_TYPE_SHORTCUT = 3;

    @IntDef({INTENT_TYPE_ACTIVITY, INTENT_TYPE_SERVICE, INTENT_TYPE_SHORTCUT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IntentType {

    }

    private int triggerType;

    private Intent intent;
    private String name;
    private int intentType;

    private ResolveInfo resolveInfo;

    public LaunchableItem() {
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIntentType(@IntentType int intentType) {
        this.intentType = intentType;
    }

    @IntentType
    public int getIntentType() {
        return intentType;
    }

    /**
     * Resolves the intent to an activity once and caches the result. A null result is not cached,
     * so the lookup runs again on the next call.
     */
    public ResolveInfo getResolveInfo(PackageManager packageManager) {
        if(resolveInfo == null){
            resolveInfo = packageManager.resolveActivity(getIntent(), 0);
        }
        return resolveInfo;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public Drawable getIcon(PackageManager packageManager){
        // Needs getResolveInfo to return non-null; when nothing resolves, this call throws
        // NullPointerException.
        return getResolveInfo(packageManager).loadIcon(packageManager);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor. resolveInfo is not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.triggerType);
        dest.writeParcelable(this.intent, 0);
        dest.writeString(this.name);
        dest.writeInt(this.intentType);
    }

    public LaunchableItem(Parcel in) {
        this.triggerType = in.readInt();
        // Passes a class loader so the nested Intent can be rebuilt.
        this.intent = in.readParcelable(getClass().getClassLoader());
        this.name = in.readString();
        this.intentType = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild items from a parcel.
     */
    public static final Parcelable.Creator<LaunchableItem> CREATOR = new Parcelable.Creator<LaunchableItem>() {
        @Override
        public LaunchableItem createFromParcel(Parcel source) {
            return new LaunchableItem(source);
        }

        @Override
        public LaunchableItem[] newArray(int size) {
            return new LaunchableItem[size];
        }
    };
}
