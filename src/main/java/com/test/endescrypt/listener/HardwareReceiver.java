/*
 * Turns the system broadcast sent when system dialogs close into Home key and Recent Apps key
 * callbacks. The constructor builds a filter for that one action, register() attaches it to the
 * given context, and onReceive maps the broadcast's "reason" extra to one of the Listener methods.
 * setListener should be called before events arrive, since events received while no listener is
 * set are dropped.
 */
package com.test.endescrypt.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HardwareReceiver extends BroadcastReceiver {
    private Context context;
    private Listener listener;
    private IntentFilter intentFilter;

    public HardwareReceiver(Context context) {
        this.context = context;
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void register(){
        context.registerReceiver(this, intentFilter);
    }

    @Override public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();

        // Checked before logging, so broadcasts with no listener are neither logged nor reported.
        if (listener == null) return;

        Log.e("HardwareReceiver", "onReceive----> : " + action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            // A broadcast without a reason extra is ignored; reasons other than "homekey" and
            // "recentapps" fall through with no callback.
            if (reason == null) return;

            if (reason.equals("homekey")) {
                listener.onHomeKeyPressed();
            } else if (reason.equals("recentapps")) {
                listener.onRecentAppsPressed();
            }
        }
    }

    public interface Listener {
        /**
         * Called when the user presses the Recent Apps key
         */
        void onRecentAppsPressed();

        /**
         * Called when the user presses the Home key
         */
        void onHomeKeyPressed();
    }
}
