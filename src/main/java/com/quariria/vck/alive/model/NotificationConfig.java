/*
 * Carries the settings for the service notification as a Parcelable, starting from built-in
 * defaults that the setters override. writeToParcel and the Parcel constructor handle the same
 * eight fields in the same order. A field added to one must go into the other at the same
 * position, or every later value is read into the wrong field. NotificationBuilder reads the
 * title, text, icon, color and action from it.
 */
package com.quariria.vck.alive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quariria.vck.alive.R;

public class NotificationConfig implements Parcelable {

    /**
     * These defaults equal the fallback values KeepAlivePrefs returns, for example id 1024 and the
     * same title and group key.
     */
    private int notificationId = 1024;
    private String title = "数字钥匙";
    private String contentText = "正在运行...";
    private int smallIconId = R.drawable.ic_dk_notification;
    /**
     * Expected as a "#RRGGBB" string; NotificationBuilder applies it only when it is exactly seven
     * characters long.
     */
    private String color;
    private String groupKey = "DigitalKey";
    private String action;
    private boolean groupSummary = true;

    public NotificationConfig() {

    }

    public String getContentText() {
        return contentText;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getSmallIconId() {
        // Any negative id, for example -1 from a caller with no icon, is replaced by the bundled
        // icon and written back to the field, so later calls also return the default.
        if (smallIconId < 0){
            smallIconId = R.drawable.ic_dk_notification;
        }
        return smallIconId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.notificationId);
        parcel.writeString(this.title);
        parcel.writeString(this.contentText);
        parcel.writeInt(this.smallIconId);
        parcel.writeString(this.color);
        parcel.writeString(this.groupKey);
        parcel.writeString(this.action);
        // The boolean travels as a single byte, 1 or 0, and the constructor treats any non-zero
        // byte as true.
        parcel.writeByte((byte) (groupSummary ? 1 : 0));
    }

    public static final Creator<NotificationConfig> CREATOR = new Creator<NotificationConfig>() {
        @Override
        public NotificationConfig createFromParcel(Parcel parcel) {
            return new NotificationConfig(parcel);
        }

        @Override
        public NotificationConfig[] newArray(int size) {
            return new NotificationConfig[size];
        }
    };

    public void setContentText(String contentText) {

        this.contentText = contentText;
    }

    public String getColor() {
        return color;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setSmallIconId(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setGroupSummary(boolean groupSummary) {
        this.groupSummary = groupSummary;
    }

    protected NotificationConfig(Parcel parcel) {
        this.notificationId = parcel.readInt();
        this.title = parcel.readString();
        this.contentText = parcel.readString();
        this.smallIconId = parcel.readInt();
        this.color = parcel.readString();
        this.groupKey = parcel.readString();
        this.action = parcel.readString();
        this.groupSummary = parcel.readByte() != 0;
    }
}
