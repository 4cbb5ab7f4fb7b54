package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

/** Shrunk name of the support library's NotificationCompat; c is its Builder. */
public class ee {
    public static class c extends NotificationCompat.Builder {
        public c(Context context) {
            super(context);
        }

        public c a(int icon) {
            setSmallIcon(icon);
            return this;
        }

        public c a(Bitmap icon) {
            setLargeIcon(icon);
            return this;
        }

        public c a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        public c b(CharSequence text) {
            setContentText(text);
            return this;
        }

        public c a(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        public c a(Uri sound) {
            setSound(sound);
            return this;
        }

        public c a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        public Notification a() {
            return build();
        }
    }
}
