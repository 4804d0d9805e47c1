/*
 * Keeps a screen-state receiver registered while the service runs. onCreate registers an
 * OnOffScreenBroadcast for screen-on, screen-off and answer broadcasts, onDestroy unregisters it
 * depending on a saved preference, and onStartCommand logs the counter that matches the
 * screen_state extra.
 */
package com.brivotix.voicescreenlock.servicess;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.brivotix.voicescreenlock.broadcastrecivers.OnOffScreenBroadcast;

public class ScreenOffOnService extends Service {

    BroadcastReceiver screenReceiver;
    /**
     * These are public and static so other classes can reach them; this class only reads them for
     * logging.
     */
    public static int screenOffCount = 0;
    public static int screenOnCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        String TAG = "ScreenOffOnService";
        Log.i(TAG, "Started");

        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateFilter.addAction(Intent.ACTION_ANSWER);

        // Registered in code because Android delivers screen on and off broadcasts only to
        // receivers registered at runtime.
        screenReceiver = new OnOffScreenBroadcast();
        // Any registration error is swallowed, so the service still starts.
        try {
            registerReceiver(screenReceiver, screenStateFilter);
        }catch (Throwable t){}
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("onDestroy Reciever", "Called");

        // The screen receiver goes with the service; onCreate registers a new one when the lock
        // screens start the service again
        SharedPreferences sharedPreferences = getSharedPreferences("save", Context.MODE_PRIVATE);
        String enableordisable = sharedPreferences.getString("enableordisable", "disable");
        // Both values pass this check, and so does a missing key through the "disable" default;
        // any other stored value leaves the receiver registered.
        if (enableordisable.equals("enable") || enableordisable.equals("disable")) {
            unregisterReceiver(screenReceiver);

        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // "screen_state" is true when the screen went off; a null intent counts as off
        boolean screenOff = true;
        if (intent != null) {
            screenOff = intent.getBooleanExtra("screen_state", false);
        }

        if (screenOff) {
            Log.i("screenOFF", "Called");
            Log.i("viaService", "CountOff =" + screenOffCount);
        } else {
            Log.i("screenON", "Called");
            Log.i("viaService", "CountOn =" + screenOnCount);
        }

        // Asks the system to recreate the service after it is killed; such a restart can deliver a
        // null intent, which is handled above.
        return Service.START_STICKY;
    }
}
