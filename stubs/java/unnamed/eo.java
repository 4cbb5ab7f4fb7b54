package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** Shrunk name of the support library's LocalBroadcastManager. */
public class eo {
    private final LocalBroadcastManager manager;

    private eo(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static eo a(Context context) {
        return new eo(LocalBroadcastManager.getInstance(context));
    }

    public boolean a(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
