/*
 * Pin-entry lock screen with four single-digit fields filled from an on-screen keypad. Once all
 * four hold a digit, they are compared with the pin saved in the "save" shared preferences.
 * onCreate stops ScreenOffOnService, and a correct pin starts it again before finishing, so the
 * service is stopped while this screen is up. While the screen is paused and not unlocked, a Timer
 * keeps relaunching the activity until onResume cancels it; the static unlockedFlag and
 * returnToLockAllowed decide whether that timer starts. The screen can hand over to
 * VoiceLockScreenActivity, which shares unlockedFlag, or to ForgotPasswordActivity, and shows a
 * loaded interstitial ad on unlock.
 */
package com.brivotix.voicescreenlock.LockScreenActivities;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brivotix.voicescreenlock.ForgotPasswordActivity;
import com.brivotix.voicescreenlock.R;
import com.brivotix.voicescreenlock.passwordmanager.BaseActivity;
import com.brivotix.voicescreenlock.servicess.ScreenOffOnService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Displays the password page
 *
 */
public class PinLockScreenActivity extends BaseActivity {

    /**
     * Static, so VoiceLockScreenActivity reads and writes it too. True means the lock is being
     * left on purpose, after a correct entry or a switch of screen, and it keeps onPause and
     * onStop from starting the bring-to-front timer. onStop sets it back to false at the end of
     * each session.
     */
    public static boolean unlockedFlag = false;
    /**
     * Non-null only while a bring-to-front task is scheduled. onPause and onStop check for null so
     * no second timer is created, and onResume cancels it and sets it back to null.
     */
    Timer timer;
    BringToFrontTask bringToFrontTask;



    // The listeners for the various buttons
    private View.OnClickListener digitClickListener = new DigitButtonListener();


    // Passcode fields
    protected EditText passcodeField1 = null;
    protected EditText passcodeField2 = null;
    protected EditText passcodeField3 = null;
    protected EditText passcodeField4 = null;

    /**
     * Shared by all four fields. It is built in onCreate before setupPasscodeField installs it, so
     * that order must be kept.
     */
    protected InputFilter[] inputFilters = null;
    private InputFilter digitFilter = new DigitInputFilter();


    /**
     * Set to false by the forgot-password link so that the onPause caused by opening that page
     * skips the timer. onStop sets it back to true.
     */
    boolean returnToLockAllowed = true;
    String lockState = "yes";

    protected TextView messageView = null;
    private int messageType = -1;
    private InterstitialAd interstitialAd;

    /**
     * Per-instance counter that starts at 1. onCreate closes the screen at once when it is above
     * 1, and otherwise increments it and builds the keypad.
     */
    int launchCount = 1;

    /**
     * Called when the password activity is created.
     * Sets up the ads, the date and time display, the passcode fields and the button listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.page_passcode);


        // Requests the first interstitial now so it may be ready by the time a pin is accepted.
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();

        // The service is stopped while a lock screen is showing. A correct pin here, or a voice
        // match, starts it again.
        Intent screenOffOnService = new Intent(PinLockScreenActivity.this, ScreenOffOnService.class);
        stopService(screenOffOnService);

        // Grab the views

        if (launchCount > 1) {

            // Setting the flag before finishing keeps this instance's onPause from scheduling the
            // bring-to-front timer.
            unlockedFlag = true;
            this.finish();

        } else {

            launchCount++;
            // Returns {date, time}; for example, at 13:05 the time string is "01:05 pm".
            String currentDateTime[] = VoiceLockScreenActivity.getCurrentDateTime();
            TextView timeTV = (TextView) findViewById(R.id.timetodisplay);
            TextView dateTV = (TextView) findViewById(R.id.datetodisplay);


            dateTV.setText("" + currentDateTime[0]);
            timeTV.setText("" + currentDateTime[1]);

            // Read the optional message and type from the launching intent
            messageView = (TextView) findViewById(R.id.textViewMessage);
            // Extras are null when the launching intent carried none, so both the message and the
            // type are optional.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String message = extras.getString("message");
                if (message != null) {
                    messageView.setText(message);
                }

                this.messageType = extras.getInt("type", -1);
            }

            // Create an array of input filters that filters out all but one digit
            inputFilters = new InputFilter[2];
            // Filters run in array order. The length filter first cuts input to one character, and
            // then DigitInputFilter keeps it only if it is a digit.
            inputFilters[0] = new InputFilter.LengthFilter(1);
            inputFilters[1] = digitFilter;

            // Setup the passcode fields so that they do not echo the input
            passcodeField1 = (EditText) findViewById(R.id.passcode_1);
            setupPasscodeField(passcodeField1);

            Log.d("PinLockScreenActivity", "onCreate: " + passcodeField1);
            passcodeField2 = (EditText) findViewById(R.id.passcode_2);
            setupPasscodeField(passcodeField2);

            passcodeField3 = (EditText) findViewById(R.id.passcode_3);
            setupPasscodeField(passcodeField3);

            passcodeField4 = (EditText) findViewById(R.id.passcode_4);
            setupPasscodeField(passcodeField4);


            // Setup the button listeners
            Button button0 = (Button) findViewById(R.id.button0);
            // All ten digit buttons share one listener, which tells them apart by view id.
            button0.setOnClickListener(digitClickListener);

            Button button1 = (Button) findViewById(R.id.button1);
            button1.setOnClickListener(digitClickListener);

            Button button2 = (Button) findViewById(R.id.button2);
            button2.setOnClickListener(digitClickListener);

            Button button3 = (Button) findViewById(R.id.button3);
            button3.setOnClickListener(digitClickListener);

            Button button4 = (Button) findViewById(R.id.button4);
            button4.setOnClickListener(digitClickListener);

            Button button5 = (Button) findViewById(R.id.button5);
            button5.setOnClickListener(digitClickListener);

            Button button6 = (Button) findViewById(R.id.button6);
            button6.setOnClickListener(digitClickListener);

            Button button7 = (Button) findViewById(R.id.button7);
            button7.setOnClickListener(digitClickListener);

            Button button8 = (Button) findViewById(R.id.button8);
            button8.setOnClickListener(digitClickListener);

            Button button9 = (Button) findViewById(R.id.button9);
            button9.setOnClickListener(digitClickListener);

            TextView forgotPasswordLabel = (TextView) findViewById(R.id.textViewForgotPassword);
            forgotPasswordLabel.setOnClickListener(new ForgotPasswordListener());

            TextView voiceLoginLabel = (TextView) findViewById(R.id.gotoVoicePassword);
            voiceLoginLabel.setOnClickListener(new VoiceButtonListener());

            Button clearButton = (Button) findViewById(R.id.button_clear);
            clearButton.setOnClickListener(new ClearButtonListener());

            Button eraseButton = (Button) findViewById(R.id.button_erase);
            eraseButton.setOnClickListener(new EraseButtonListener());
        }
    }


    /**
     * Whenever an ad is closed, the listener requests a new one, so a fresh ad can be ready for
     * the next unlock.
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

    /**
     * Does nothing when the ad has not finished loading, so unlocking never waits for an ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    /**
     * Called for handling the delete last digit button.
     */
    class EraseButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            deleteLastDigit();
        }
    }

    // Handles the clear button
    class ClearButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            clearPasscode();
        }
    }


    /**
     * Handles the delete key
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware delete key erases like the on-screen erase button and is reported as
        // handled. All other keys get the default handling.
        boolean value;
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLastDigit();
            value = true;
        } else {
            value = super.onKeyDown(keyCode, event);
        }
        return value;
    }


    /**
     * Ignores the back key.
     */
    @Override
    public void onBackPressed() {
        // The empty handler swallows the back key, so the lock screen cannot be closed with it.
        return;
    }

    class ForgotPasswordListener implements View.OnClickListener {

        /**
         * Called when the button is pressed
         */
        public void onClick(View v) {
            lockState = "no";
            // Disabling return-to-lock before starting the page means the onPause that follows
            // skips the timer. onStop then re-enables it and, if still locked, starts the timer.
            returnToLockAllowed = false;

            Intent forgotPasswordIntent = new Intent(PinLockScreenActivity.this, ForgotPasswordActivity.class);
            startActivity(forgotPasswordIntent);
        }
    }

    /**
     * True only when an active network is fully connected. A network that is still connecting
     * counts as offline here, unlike the voice screen's check.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager;
        NetworkInfo activeNetInfo;
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetInfo != null && activeNetInfo.isConnected());
    }


    /**
     * Switches to the voice lock screen when online, otherwise tells the user to enter the pin.
     */
    class VoiceButtonListener implements View.OnClickListener {
        public void onClick(View v) {

            // Setting the flag before finishing keeps this screen's onPause from pulling the pin
            // pad back over the voice screen.
            if (isInternetConnected()) {
                lockState = "no";
                unlockedFlag = true;
                Intent voiceGo = new Intent(PinLockScreenActivity.this, VoiceLockScreenActivity.class);
                startActivity(voiceGo);
                PinLockScreenActivity.this.finish();
            } else {
                // If the dialog cannot be built or shown, the same message is given as a long
                // toast instead.
                try {

                    AlertDialog.Builder dialog = new AlertDialog.Builder(PinLockScreenActivity.this);
                    dialog.setTitle(getString(R.string.go_through_pin_screen));
                    dialog.setMessage(getString(R.string.voice_lock_screen_works_with_only_internet));
                    dialog.setPositiveButton(getString(R.string.Enter_pin), new DialogOkListener());
                    dialog.create().show();
                } catch (Throwable e) {
                    Toast.makeText(PinLockScreenActivity.this,
                            getString(R.string.voice_lock_screen_works_with_only_internet),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }


        }

        /**
         * The handler is empty, so the button only closes the dialog and leaves the user on the
         * pin pad.
         */
        class DialogOkListener implements DialogInterface.OnClickListener {

            @Override

            public void onClick(DialogInterface dialog, int which) {


            }

        }

    }

    /**
     * Performs post create setup for the password fields.
     */
    protected void setupPasscodeField(EditText field) {
        // Disable the soft keyboard
        field.setInputType(InputType.TYPE_NULL);
        // Setup the filters
        field.setFilters(inputFilters);
        // Set the transformation method
        field.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    /**
     * Input filter that only allows integers 0 - 9 in the field
     */
    class DigitInputFilter implements InputFilter {

        /**
         * Returning "" drops the new text, and returning null keeps it unchanged. Text longer than
         * one character, such as a paste, is dropped, and an empty source (a deletion) is kept. A
         * single character is parsed: "7" is kept as "7", while a letter throws
         * NumberFormatException and is dropped.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String filtered = "";


            if (source.length() > 1) {
                // If someone is pasting into the field, return ""
            } else if (source.length() == 0) {
                // This accounts for deletions
                return null;
            } else {
                try {
                    int num = Integer.parseInt(source.toString());
                    if ((num < 0) || (num > 9)) {
                        // Do nothing, the empty string is returned
                    } else {
                        filtered = String.valueOf(num);
                    }
                } catch (NumberFormatException e) {
                }
            }

            return filtered;
        }
    }


    /**
     * Listener for the onscreen digit buttons.
     */
    class DigitButtonListener implements View.OnClickListener {

        /**
         * Called when a button is pressed
         */
        public void onClick(View v) {
            Log.d("PinLockScreenActivity", "btnListener onClick: ");
            // Only the ten digit buttons use this listener, so one of the branches below replaces
            // the -1.
            int digit = -1;

            int viewId = v.getId();
            if (viewId == R.id.button0) {
                digit = 0;
            } else if (viewId == R.id.button1) {
                digit = 1;
            } else if (viewId == R.id.button2) {
                digit = 2;
            } else if (viewId == R.id.button3) {
                digit = 3;
            } else if (viewId == R.id.button4) {
                digit = 4;
            } else if (viewId == R.id.button5) {
                digit = 5;
            } else if (viewId == R.id.button6) {
                digit = 6;
            } else if (viewId == R.id.button7) {
                digit = 7;
            } else if (viewId == R.id.button8) {
                digit = 8;
            } else if (viewId == R.id.button9) {
                digit = 9;
            }

            String digitText = String.valueOf(digit);


            // The digit goes into whichever field has focus. Focus then moves to the next field,
            // which is emptied. The fourth field keeps focus, so further presses overwrite the
            // last digit. If no field has focus, nothing is written.
            if (passcodeField1.isFocused()) {
                passcodeField1.setText(digitText);
                Log.d("PinLockScreenActivity", "codeField1 set");
                passcodeField2.requestFocus();
                passcodeField2.setText("");
            } else if (passcodeField2.isFocused()) {
                passcodeField2.setText(digitText);
                Log.d("PinLockScreenActivity", "codeField2 set");
                passcodeField3.requestFocus();
                passcodeField3.setText("");
            } else if (passcodeField3.isFocused()) {
                passcodeField3.setText(digitText);
                Log.d("PinLockScreenActivity", "codeField3 set");
                passcodeField4.requestFocus();
                passcodeField4.setText("");
            } else if (passcodeField4.isFocused()) {
                passcodeField4.setText(digitText);
                Log.d("PinLockScreenActivity", "codeField4 set");
            }


            // Check to see if the passcode matches!
            if (passcodeField4.getText().toString().length() > 0 && passcodeField3.getText().toString().length() > 0
                    && passcodeField2.getText().toString().length() > 0 && passcodeField1.getText().toString().length() > 0) {
                // Fields holding 1, 2, 3 and 4 give "1234".
                String pin = passcodeField1.getText().toString() + passcodeField2.getText().toString() + passcodeField3.getText().toString() + passcodeField4.getText().toString();
                Log.d("PinLockScreenActivity", "onClick: passcode complete");

                SharedPreferences prefs = getSharedPreferences("save", Context.MODE_PRIVATE);
                // The fallback "No" can never equal four digits, so with no stored pin no entry
                // matches.
                String restoredText = prefs.getString("enterpassword", "No");

                if (restoredText.equals(pin)) {
                    // Unlock the application
                    lockState = "no";

                    Intent screenOffOnService = new Intent(PinLockScreenActivity.this, ScreenOffOnService.class);
                    startService(screenOffOnService);

                    // Set before finish so that onPause does not schedule the bring-to-front
                    // timer.
                    unlockedFlag = true;

                    // Shown just before closing, and only if an ad has loaded.
                    showInterstitialAd();
                    finish();
                } else {
                    // Clear the passcode fields
                    clearPasscode();


                    // After the fields are cleared, a 500 ms vibration signals the wrong pin.
                    Vibrator vib = (Vibrator) PinLockScreenActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                    vib.vibrate(500);

                }
            }
        }
    }


    /**
     * Deletes the last digit from the passcode fields
     */
    private void deleteLastDigit() {
        // Clears the focused field and moves focus back one. After entering 1 and 2, focus sits on
        // the empty third field, so one press clears it and focuses the second field; the 2 stays
        // there until the next press or a new digit replaces it.
        if (passcodeField1.isFocused()) {
            passcodeField1.setText("");
        } else if (passcodeField2.isFocused()) {
            passcodeField1.requestFocus();
            passcodeField2.setText("");
        } else if (passcodeField3.isFocused()) {
            passcodeField2.requestFocus();
            passcodeField3.setText("");
        } else if (passcodeField4.isFocused()) {
            passcodeField3.requestFocus();
            passcodeField4.setText("");
        }
    }

    /**
     * Clears the passcode field
     */
    private void clearPasscode() {
        passcodeField1.setText("");
        passcodeField2.setText("");
        passcodeField3.setText("");
        passcodeField4.setText("");
        // Refocus the first field after a short delay
        passcodeField1.postDelayed(new FocusPasscodeTask(), 200);
    }

    /**
     * Focuses the first passcode field
     */
    class FocusPasscodeTask implements Runnable {
        public void run() {
            passcodeField1.requestFocus();
        }
    }

    /**
     * Runs on the Timer's thread. Only when the keyguard is not showing, it sends a PendingIntent
     * for this activity. SINGLE_TOP with CLEAR_TOP makes the launch reuse an existing instance at
     * the top of its task instead of stacking a new one.
     */
    private void bringToFront() {
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean locked = km.inKeyguardRestrictedInputMode();

        if (!locked) {
            Log.d("TAG", "====Bringging Application to Front====");
            Intent i = new Intent(PinLockScreenActivity.this, PinLockScreenActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pi = PendingIntent.getActivity(PinLockScreenActivity.this, 0, i, 0);
            try {
                pi.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }


    class BringToFrontTask extends TimerTask {
        public void run() {
            bringToFront();
        }
    }

    /**
     * Keeps bringing the lock screen back to the front while it is paused and still locked
     */
    @Override
    protected void onPause() {



        // Starts only when the screen is neither unlocked nor opening the forgot page.
        // schedule(task, 1, 1) runs the task after 1 ms and then every 1 ms until onResume cancels
        // it.
        if (returnToLockAllowed && !unlockedFlag) {
            if (timer == null) {
                bringToFrontTask = new BringToFrontTask();
                timer = new Timer();
                timer.schedule(bringToFrontTask, 1, 1);
            }

        }
        super.onPause();
    }

    /**
     * Stops bringing the lock screen to the front once it is visible again
     */
    @Override
    protected void onResume() {


        super.onResume();
        // Once the screen is back in front, the repeating relaunch is stopped and the reference
        // cleared so a later pause can schedule a new timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Starts bringing the lock screen back to the front after leaving for the forgot password page
     */
    @Override
    protected void onStop() {


        super.onStop();

        // Handles the return from the forgot-password page. The flag is re-armed, and unless the
        // lock was passed, the timer starts relaunching the pin screen.
        if (!returnToLockAllowed) {
            returnToLockAllowed = true;
            if (!unlockedFlag) {
                if (timer == null) {
                    bringToFrontTask = new BringToFrontTask();
                    timer = new Timer();
                    timer.schedule(bringToFrontTask, 1, 1);
                }
            }
        }
        // Reset for the next lock. It comes last so the check above still sees this session's
        // value.
        unlockedFlag = false;
    }

}
