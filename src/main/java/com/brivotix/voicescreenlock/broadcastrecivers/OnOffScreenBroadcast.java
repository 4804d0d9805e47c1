/*
 * Reacts to screen-on and screen-off broadcasts so that a lock screen appears once each time the
 * screen comes on. When "enableordisable" holds "enable", a screen-on opens
 * VoiceLockScreenActivity if mobile data or Wi-Fi is connected or connecting, and
 * PinLockScreenActivity otherwise. The static lockPending flag is cleared on screen-on and set
 * again on screen-off, which blocks a second lock screen until the screen has gone off.
 */
package com.brivotix.voicescreenlock.broadcastrecivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.brivotix.voicescreenlock.LockScreenActivities.PinLockScreenActivity;
import com.brivotix.voicescreenlock.LockScreenActivities.VoiceLockScreenActivity;

public class OnOffScreenBroadcast extends BroadcastReceiver {

    /**
     * Static, so every instance in the process shares it; it starts true, so the first screen-on
     * after the process starts can lock.
     */
    public static boolean lockPending=true;

    /**
     * Mobile is checked before Wi-Fi, and CONNECTING counts as connected for both; with both
     * radios absent or idle the result is false.
     */
    public boolean  hasNetworkConnection(Context context)
    {
        boolean connected;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A device without that radio has no NetworkInfo for it, and its state stays null.
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

        if (mobile == NetworkInfo.State.CONNECTED
                || mobile == NetworkInfo.State.CONNECTING) {

            connected = true;

        }
        else if (wifi == NetworkInfo.State.CONNECTED
                || wifi == NetworkInfo.State.CONNECTING) {

            connected = true;

        }
        else {
            connected = false;
        }

        return connected;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("OnRecieve","Yes");

        SharedPreferences sharedPreferences=context.getSharedPreferences("save",Context.MODE_PRIVATE);
        // The default "notstored" is not "enable", so nothing locks until that value has been
        // saved.
        String enableordisable=sharedPreferences.getString("enableordisable","notstored");
        if(intent.getAction().equals(Intent.ACTION_SCREEN_ON) && enableordisable.equals("enable") && lockPending == true) {

            // Cleared before launching, so a repeated screen-on with no screen-off in between
            // starts no second lock screen.
            lockPending=false;
            if(hasNetworkConnection(context)) {
                Log.d("OnRecieve","IFYes");

                Intent intent1=new Intent(context, VoiceLockScreenActivity.class);
                // Required because the context given to a receiver is not an Activity.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
            else
            {
                Intent intent1=new Intent(context, PinLockScreenActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        }
        else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        {
            // Re-arms the lock for the next screen-on, whatever the stored setting is.
            lockPending=true;
        }


    }
}
