/* Stand-in for the Android support library's NotificationCompat: hands on to android.app.Notification.Builder. */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) { mBuilder.setSmallIcon(icon); return this; }

        public Builder setTicker(CharSequence tickerText) { mBuilder.setTicker(tickerText); return this; }

        public Builder setContentTitle(CharSequence title) { mBuilder.setContentTitle(title); return this; }

        public Builder setContentText(CharSequence text) { mBuilder.setContentText(text); return this; }

        public Builder setAutoCancel(boolean autoCancel) { mBuilder.setAutoCancel(autoCancel); return this; }

        public Builder setPriority(int priority) { mBuilder.setPriority(priority); return this; }

        /**
         * A null style throws NullPointerException here, while the support library's Builder
         * accepts null and clears the style.
         */
        public Builder setStyle(BigPictureStyle style) { mBuilder.setStyle(style.mStyle); return this; }

        public Builder setContentIntent(PendingIntent intent) { mBuilder.setContentIntent(intent); return this; }

        public Builder setDefaults(int defaults) { mBuilder.setDefaults(defaults); return this; }

        public Builder setSound(Uri sound) { mBuilder.setSound(sound); return this; }

        public Notification build() { return mBuilder.build(); }
    }

    public static class BigPictureStyle {
        final Notification.BigPictureStyle mStyle = new Notification.BigPictureStyle();

        public BigPictureStyle setBigContentTitle(CharSequence title) { mStyle.setBigContentTitle(title); return this; }

        public BigPictureStyle setSummaryText(CharSequence text) { mStyle.setSummaryText(text); return this; }

        public BigPictureStyle bigPicture(Bitmap bitmap) { mStyle.bigPicture(bitmap); return this; }
    }
}
