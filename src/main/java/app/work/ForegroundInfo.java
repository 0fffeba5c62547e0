/*
 * Immutable value pairing a notification id and a Notification with a foreground service type.
 * equals checks the class first, then the two ints, and only then the Notification. hashCode
 * combines the same three fields, so equal objects hash alike.
 */
package app.work;

import android.app.Notification;

public final class ForegroundInfo {
    public final int mForegroundServiceType;
    public final int mNotificationId;
    public final Notification mNotification;

    public ForegroundInfo(int notificationId, Notification notification, int forcedServiceType) {
        this.mNotificationId = notificationId;
        this.mNotification = notification;
        this.mForegroundServiceType = forcedServiceType;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null && ForegroundInfo.class == other.getClass()) {
            ForegroundInfo fgInfo = (ForegroundInfo) other;
            if (this.mNotificationId != fgInfo.mNotificationId) {
                return false;
            }
            if (this.mForegroundServiceType != fgInfo.mForegroundServiceType) {
                return false;
            }
            return this.mNotification.equals(fgInfo.mNotification);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Worked example: id 2 and type 1 give (2 * 31 + 1) * 31 = 1953, and the notification's
        // hash is added to that. A null notification throws here and in equals.
        return this.mNotification.hashCode() + (((this.mNotificationId * 31) + this.mForegroundServiceType) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ForegroundInfo{mNotificationId=");
        builder.append(this.mNotificationId);
        builder.append(", mForegroundServiceType=");
        builder.append(this.mForegroundServiceType);
        builder.append(", mNotification=");
        builder.append(this.mNotification);
        builder.append("}");
        return builder.toString();
    }
}
