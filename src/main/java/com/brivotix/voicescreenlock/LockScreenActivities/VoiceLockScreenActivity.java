/*
 * Voice-password lock screen. The mic button launches the platform speech recognizer, and its top
 * result is compared, ignoring case, with the voice password in the "save" preferences. onCreate
 * stops ScreenOffOnService, takes a wake lock that turns the screen on, disables the keyguard, and
 * shows a 12-hour clock from getCurrentDateTime, which PinLockScreenActivity also uses. A match
 * restarts the service and finishes, and the user can switch to PinLockScreenActivity at any time.
 * Like the pin screen, it checks PinLockScreenActivity.unlockedFlag and its own
 * returnToLockAllowed in onPause and onStop to decide whether a Timer keeps relaunching it until
 * onResume.
 */
package com.brivotix.voicescreenlock.LockScreenActivities;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brivotix.voicescreenlock.R;
import com.brivotix.voicescreenlock.servicess.ScreenOffOnService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceLockScreenActivity extends Activity implements View.OnClickListener {

    public static String voiceStatus = "No";
    static boolean bypassLock = false;

    /**
     * refreshTimer is non-null only while the relaunch task is scheduled. onResume cancels it and
     * sets it back to null.
     */
    VoiceBringToFrontTask refreshTask;
    Timer refreshTimer;
    Button broadcastButton;
    Context context = this;
    TextView voiceTextView;
    /**
     * Set to false while the speech recognizer covers this screen, and set back to true in onStop.
     */
    boolean returnToLockAllowed = true;
    int resumeCount = 0;

    int createCount = 1;

    /**
     * Acquired in onCreate and released in onDestroy, but only if it is still held.
     */
    PowerManager.WakeLock wakeLock;

    private InterstitialAd interstitialAd;

    /**
     * Returns {date, time} for the current moment. The date is the day without padding, the full
     * English month name and the year, joined by "-". The time is a 12-hour "hh:mm am/pm" string.
     */
    public static String[] getCurrentDateTime() {


        Calendar c = Calendar.getInstance();
        String dateToreturn = "";
        String timeToReturn = "";
        dateToreturn = c.get(Calendar.DATE) + "-"
                + c.getDisplayName(Calendar.MONTH, Calendar.LONG,
                Locale.ENGLISH) + "-" + c.get(Calendar.YEAR);

        int currenHours = c.get(Calendar.HOUR_OF_DAY);

        // For afternoon hours, 12 is subtracted: 13:05 gives "1", padded to "01", and minute "5"
        // becomes "05", giving "01:05 pm".
        if (currenHours >= 12) {


            String hourCheck = currenHours - 12 + "";
            String minCheck = c.get(Calendar.MINUTE) + "";


            int digitsHour = hourCheck.length();
            int digitsMin = minCheck.length();
            Log.d("VoiceLockScreenActivity", "onResume1: " + digitsHour);
            Log.d("VoiceLockScreenActivity", "onResume2: " + digitsMin);

            Log.d("digits Checking", digitsHour + "");


            String hour = "";
            String minute = "";
            if (digitsHour == 1) {
                hour = "0" + (c.get(Calendar.HOUR_OF_DAY) - 12);
            } else {
                hour = (c.get(Calendar.HOUR_OF_DAY) - 12) + "";

            }
            Log.d("VoiceLockScreenActivity", "onResume3: " + hour);

            if (digitsMin == 1) {
                minute = "0" + c.get(Calendar.MINUTE);
            } else {
                minute = c.get(Calendar.MINUTE) + "";
            }

            String timeFormat = "pm";

            timeToReturn = hour + ":" + minute + " " + timeFormat;

            // Hour 12 becomes 0 after subtraction and is replaced, so 12:30 gives "12:30 pm".
            if ((c.get(Calendar.HOUR_OF_DAY) - 12) == 0) {
                timeToReturn = "";

                String minCheck1 = c.get(Calendar.MINUTE) + "";

                int digitsMin1 = minCheck1.length();

                if (digitsMin1 == 1) {

                    minute = "0" + c.get(Calendar.MINUTE);
                } else {
                    minute = c.get(Calendar.MINUTE) + "";
                }
                timeToReturn = "12" + ":" + minute + " " + timeFormat;
            }

        } else {
            String hourCheck = c.get(Calendar.HOUR_OF_DAY) + "";
            String minCheck = c.get(Calendar.MINUTE) + "";

            int digitsHour = hourCheck.length();
            int digitsMin = minCheck.length();

            String hour = "";
            String minute = "";
            if (digitsHour == 1) {
                hour = "0" + c.get(Calendar.HOUR_OF_DAY);

            } else {
                hour = c.get(Calendar.HOUR_OF_DAY) + "";

            }
            // Midnight's hour 0 is padded to "00" and then replaced, so 0:07 gives "12:07 am".
            if (c.get(Calendar.HOUR_OF_DAY) == 0) {
                hour = "12";
            }

            if (digitsMin == 1) {

                minute = "0" + c.get(Calendar.MINUTE);
            } else {
                minute = c.get(Calendar.MINUTE) + "";
            }

            String timeFormat = "am";


            timeToReturn = hour + ":" + minute + " " + timeFormat;


        }
        String total[] = {dateToreturn, timeToReturn};
        return total;
    }


    /**
     * When an ad closes, the listener requests the next one, so a fresh ad may be ready when the
     * voice match succeeds.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
        return interstitialAd;
    }

    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    private void vibrateDevice() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 800 milliseconds
        v.vibrate(800);
    }

    /**
     * Works the same as the pin screen's version, but relaunches this activity.
     */
    private void bringToFront() {
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean locked = km.inKeyguardRestrictedInputMode();

        if (!locked) {
            Log.d("TAG", "====Bringging Application to Front====");
            Intent i = new Intent(VoiceLockScreenActivity.this, VoiceLockScreenActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pi = PendingIntent.getActivity(VoiceLockScreenActivity.this, 0, i, 0);
            try {
                pi.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The banner is requested and made visible only when a network is up. Otherwise the view keeps
     * the visibility the layout gives it.
     */
    public void loadBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView1);
        boolean internetStatus = isInternetConnected();

        if (internetStatus) {
            mAdView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder()
                    .setRequestAgent("android_studio:ad_template")
                    .build();
            mAdView.loadAd(adRequest);

        }
    }

    /**
     * Counts a network that is still connecting as well as one that is connected.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager;
        NetworkInfo activeNetInfo;
        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting());


    }

    /**
     * Request code 100 must match the check in onActivityResult. The free-form model is used with
     * the device's default language tag.
     */
    public void startVoiceRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "speak now");

        try {
            // If no activity can handle speech recognition, a snackbar anchored on broadcastButton
            // is shown, so onCreate must assign that button first.
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            Snackbar.make(broadcastButton, getResources().getString(R.string.tap_the_mike), Snackbar.LENGTH_SHORT).show();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (requestCode == 100 && resultCode == RESULT_OK && i != null) {

            // Recognizer results are ordered best first, and only the first one is compared.
            ArrayList<String> sentences = i.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            SharedPreferences prefs = getSharedPreferences("save", Context.MODE_PRIVATE);

            // Falls back to "ok" when no voice password is stored.
            String restoredText = prefs.getString("voicepassword", "ok");

            if (!restoredText.equalsIgnoreCase(sentences.get(0))) {

                // A mismatch shows what was heard in red and vibrates for 800 ms.
                voiceTextView.setText(sentences.get(0) + "");
                voiceTextView.setTextColor(Color.RED);
                vibrateDevice();
            }

            if (restoredText.equalsIgnoreCase(sentences.get(0))) {
                Intent screenOffOnService = new Intent(VoiceLockScreenActivity.this, ScreenOffOnService.class);
                startService(screenOffOnService);
                // Keeps onPause and onStop from scheduling the relaunch while the screen finishes.
                PinLockScreenActivity.unlockedFlag = true;

                showInterstitialAd();
                finish();
            } else {
                PinLockScreenActivity.unlockedFlag = false;
            }
        }


    }


    @Override
    public void onBackPressed() {
        return;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewEnterpin:
                Log.d("NOT", "Listenning");
                // Set before finishing so this screen's onPause does not relaunch the voice screen
                // over the pin pad.
                PinLockScreenActivity.unlockedFlag = true;


                Intent pinGo = new Intent(VoiceLockScreenActivity.this, PinLockScreenActivity.class);
                startActivity(pinGo);
                VoiceLockScreenActivity.this.finish();
                break;


            case R.id.buttonBroadCastIntentButton:
                // Disabled so that the onPause caused by the recognizer covering this screen does
                // not start the relaunch timer.
                returnToLockAllowed = false;
                startVoiceRecognition();
                break;

            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.broadcastintentactivity);


        interstitialAd = createInterstitialAd();
        loadInterstitialAd();

        // The banner loads only if the device is online at creation.
        loadBannerAd();


        // Stopped while the lock shows, and restarted by a voice match.
        Intent screenOffOnService = new Intent(VoiceLockScreenActivity.this, ScreenOffOnService.class);
        stopService(screenOffOnService);

        // Grab the views
        if (createCount > 1) {
            // Setting the flag before finishing keeps this instance's onPause from scheduling the
            // relaunch timer.
            PinLockScreenActivity.unlockedFlag = true;
            this.finish();
        } else {

            createCount++;

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE
            // leaves it on for a while after onDestroy releases the lock.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE, "INFO");
            wakeLock.acquire();


            // First disable keyguard, get instance of Keyguard Service
            KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            KeyguardManager.KeyguardLock mKeyguardLock;
            mKeyguardLock = myKM.newKeyguardLock("name");
            // Turns off the system keyguard through a KeyguardLock that is kept only in a local
            // variable.
            mKeyguardLock.disableKeyguard();


            // Assigned before any tap can start recognition, because startVoiceRecognition uses it
            // as the snackbar anchor.
            broadcastButton = (Button) findViewById(R.id.buttonBroadCastIntentButton);


            TextView textView = (TextView) findViewById(R.id.textViewEnterpin);
            textView.setOnClickListener(this);

            ImageView appIcon = (ImageView) findViewById(R.id.appImageIcon);
            appIcon.setVisibility(View.GONE);

            broadcastButton.setOnClickListener(this);
            voiceTextView = (TextView) findViewById(R.id.editTextVoice);

            String currentDateTime[] = VoiceLockScreenActivity.getCurrentDateTime();
            TextView timeTV = (TextView) findViewById(R.id.timetodisplay);
            TextView dateTV = (TextView) findViewById(R.id.datetodisplay);


            dateTV.setText("" + currentDateTime[0]);
            timeTV.setText("" + currentDateTime[1]);


        }

    }


    @Override
    protected void onPause() {

        // Same rule as the pin screen: no timer while recognition runs or after unlocking.
        // schedule(task, 1, 1) relaunches every 1 ms until onResume.
        if (returnToLockAllowed && !PinLockScreenActivity.unlockedFlag) {
            if (refreshTimer == null) {

                refreshTask = new VoiceBringToFrontTask();
                refreshTimer = new Timer();
                refreshTimer.schedule(refreshTask, 1, 1);
            }

        }
        super.onPause();
    }


    @Override
    protected void onResume() {


        super.onResume();

        // Stops the repeating relaunch once the screen is back in front.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        resumeCount++;
    }

    @Override
    protected void onStop() {
        // Handles the stop after the recognizer took over. It re-arms the flag and starts the
        // timer unless a match already unlocked.
        if (!returnToLockAllowed) {
            returnToLockAllowed = true;
            if (!PinLockScreenActivity.unlockedFlag) {
                if (refreshTimer == null) {

                    refreshTask = new VoiceBringToFrontTask();
                    refreshTimer = new Timer();
                    refreshTimer.schedule(refreshTask, 1, 1);
                }
            }
        }
        // Reset for the next lock, after the check above and before the superclass call.
        PinLockScreenActivity.unlockedFlag = false;

        super.onStop();

    }

    @Override
    protected void onDestroy() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    /**
     * Runs bringToFront on the Timer's thread on each tick.
     */
    class VoiceBringToFrontTask extends TimerTask {
        public void run() {
            bringToFront();
        }
    }


}
