package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

/**
 * A chained notification builder over NotificationCompat.Builder.
 */
public class NotificationSupport {

    public static class Builder {
        private final NotificationCompat.Builder builder;

        public Builder(Context context) {
            builder = new NotificationCompat.Builder(context);
        }

        public Builder(Context context, String channelId) {
            builder = new NotificationCompat.Builder(context, channelId);
        }

        public Builder smallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder title(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder text(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder ongoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder contentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder timestamp(long when) {
            builder.setWhen(when);
            return this;
        }

        public Builder largeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
