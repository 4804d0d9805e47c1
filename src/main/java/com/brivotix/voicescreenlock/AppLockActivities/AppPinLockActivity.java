/*
 * Shows a four-digit PIN pad that guards entry to the app's main screen. Ten keypad buttons share
 * one listener. It writes a digit into whichever of four masked fields has focus, moves focus to
 * the next field, and after every press checks whether all four hold a digit. Once they do, their
 * concatenation is compared with the PIN stored under "enterpassword" in the "save" preferences: a
 * match opens MainActivity and finishes, and a miss clears the fields, shows a snackbar and
 * vibrates. Erase and the hardware delete key step back one field, clear resets all four, and
 * links lead to password recovery or, when a network is connected, to the voice unlock screen.
 */
package com.brivotix.voicescreenlock.AppLockActivities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

import com.brivotix.voicescreenlock.ForgotPasswordActivity;
import com.brivotix.voicescreenlock.MainActivity;
import com.brivotix.voicescreenlock.R;

public class AppPinLockActivity extends AppCompatActivity {

    /**
     * One listener instance serves all ten digit buttons and tells them apart by view id.
     */
    private View.OnClickListener keypadListener = new KeypadClickListener();

    protected EditText pinField1 = null;

    protected EditText pinField2 = null;

    protected EditText pinField3 = null;

    protected EditText pinField4 = null;

    /**
     * Built in onCreate and shared by all four fields: a one-character length cap followed by the
     * single-digit filter.
     */
    protected InputFilter[] inputFilters = null;

    private InputFilter digitFilter = new SingleDigitFilter();

    /**
     * Set to "no" on each path that leaves this screen for another: a correct PIN, forgot
     * password, or voice unlock.
     */
    String lockState = "yes";

    protected TextView messageView = null;

    /**
     * Read from the "type" intent extra; stays -1 when the extras bundle or that key is absent.
     */
    private int launchType = -1;

    /**
     * Clears the focused field and moves focus back one field, but leaves the earlier field's
     * digit in place. For example, after typing 1 and 2, focus sits on the empty third field;
     * erase moves focus to the second field and clears the third, so "2" still shows and the next
     * key press overwrites it.
     */
    private void clearLastDigit() {

        if (this.pinField1.isFocused()) {

            // The first field has no earlier field, so it is only emptied.
            this.pinField1.setText("");

        } else if (this.pinField2.isFocused()) {

            this.pinField1.requestFocus();
            this.pinField2.setText("");

        } else if (this.pinField3.isFocused()) {

            this.pinField2.requestFocus();
            this.pinField3.setText("");

        } else if (this.pinField4.isFocused()) {

            this.pinField3.requestFocus();
            this.pinField4.setText("");
        }

    }


    private void clearAllDigits() {
        this.pinField1.setText("");
        this.pinField2.setText("");
        this.pinField3.setText("");
        this.pinField4.setText("");

        // Focus is requested 200 ms later through field 1's message queue rather than at once, so
        // it runs after the current click handling returns.
        this.pinField1.postDelayed(new FocusFirstFieldRunnable(), 200);

    }

    /**
     * TYPE_NULL keeps the soft keyboard from editing the field, so digits arrive only through
     * setText from the on-screen keypad. The filters still run on setText, and the transformation
     * masks each digit.
     */
    protected void configurePinField(EditText pinField) {
        pinField.setInputType(InputType.TYPE_NULL);
        pinField.setFilters(this.inputFilters);
        pinField.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }



    /**
     * True only when an active network exists and reports itself connected; it decides whether
     * voice unlock is offered.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen, with the time and date views of the shared layout hidden below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.page_passcode);

        TextView tv = (TextView) findViewById(R.id.timetodisplay);

        TextView tv1 = (TextView) findViewById(R.id.datetodisplay);

        tv1.setVisibility(View.GONE);

        tv.setVisibility(View.GONE);


        getSupportActionBar().hide();

        this.messageView = (TextView) findViewById(R.id.textViewMessage);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String message = extras.getString("message");
            // A caller-supplied message replaces the layout's text only when present.
            if (message != null)
                this.messageView.setText(message);

            this.launchType = extras.getInt("type", -1);

        }

        // Must be filled before the configurePinField calls, because each call hands this array to
        // setFilters.
        this.inputFilters = new InputFilter[2];

        this.inputFilters[0] = new InputFilter.LengthFilter(1);

        this.inputFilters[1] = this.digitFilter;

        this.pinField1 = ((EditText) findViewById(R.id.passcode_1));
        configurePinField(this.pinField1);

        Log.d("PinLockScreenActivity", "onCreate: " + this.pinField1);

        this.pinField2 = ((EditText) findViewById(R.id.passcode_2));
        configurePinField(this.pinField2);

        this.pinField3 = ((EditText) findViewById(R.id.passcode_3));
        configurePinField(this.pinField3);

        this.pinField4 = ((EditText) findViewById(R.id.passcode_4));
        configurePinField(this.pinField4);

        Button button = (Button) findViewById(R.id.button0);
        button.setOnClickListener(this.keypadListener);

        button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this.keypadListener);

        button = (Button) findViewById(R.id.button2);
        button.setOnClickListener(this.keypadListener);

        button = (Button) findViewById(R.id.button3);
        button.setOnClickListener(this.keypadListener);

        button = (Button) findViewById(R.id.button4);
        button.setOnClickListener(this.keypadListener);

        button = (Button) findViewById(R.id.button5);
        button.setOnClickListener(this.keypadListener);

        button = (Button) findViewById(R.id.button6);
        button.setOnClickListener(this.keypadListener);

        button = (Button) findViewById(R.id.button7);
        button.setOnClickListener(this.keypadListener);

        button = (Button) findViewById(R.id.button8);
        button.setOnClickListener(this.keypadListener);

        button = (Button) findViewById(R.id.button9);
        button.setOnClickListener(this.keypadListener);

        TextView textView = (TextView) findViewById(R.id.textViewForgotPassword);
        // Opens password recovery without finishing, so returning from it lands back on this PIN
        // pad.
        textView.setOnClickListener(new ForgotPasswordClickListener());


        textView = (TextView) findViewById(R.id.gotoVoicePassword);
        // Voice unlock, which requires a connected network.
        textView.setOnClickListener(new VoiceLoginClickListener());

        Button buttonClear = (Button) findViewById(R.id.button_clear);
        buttonClear.setOnClickListener(new ClearClickListener());

        Button buttonErase = (Button) findViewById(R.id.button_erase);
        buttonErase.setOnClickListener(new EraseClickListener());

    }



    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * A hardware delete acts like the erase button and is consumed, while other keys get default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            clearLastDigit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posted by clearAllDigits so that focus returns to the first field after a reset.
     */
    class FocusFirstFieldRunnable implements Runnable {
        public void run() {
            AppPinLockActivity.this.pinField1.requestFocus();
        }
    }

    class SingleDigitFilter implements InputFilter {

        /**
         * Accepts an insertion only if it is exactly one character from '0' to '9'.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A multi-character insertion is dropped entirely, not trimmed.
            if (source.length() > 1) {
                return "";
            }

            // Empty source, as on deletion, returns null, which tells Android to accept the change
            // unchanged.
            if (source.length() == 0) {
                return null;
            }

            int inputValue = -1;
            try {
                // A single non-digit character such as "-" or "a" fails to parse and is dropped.
                inputValue = Integer.parseInt(source.toString());
            } catch (NumberFormatException e) {
                return "";
            }

            if (inputValue < 0 || inputValue > 9) {
                return "";
            }

            return String.valueOf(inputValue);
        }
    }

    class KeypadClickListener implements View.OnClickListener {

        public void onClick(View v) {
            Log.d("PinLockScreenActivity", "btnListener onClick: ");
            // Stays -1 only for an id outside button0–button9, and this listener is attached to
            // those ten buttons alone.
            int value = -1;

            int id = v.getId();
            if (id == R.id.button0) {
                value = 0;
            } else if (id == R.id.button1) {
                value = 1;
            } else if (id == R.id.button2) {
                value = 2;
            } else if (id == R.id.button3) {
                value = 3;
            } else if (id == R.id.button4) {
                value = 4;
            } else if (id == R.id.button5) {
                value = 5;
            } else if (id == R.id.button6) {
                value = 6;
            } else if (id == R.id.button7) {
                value = 7;
            } else if (id == R.id.button8) {
                value = 8;
            } else if (id == R.id.button9) {
                value = 9;
            }

            String valueString = String.valueOf(value);

            // Focus chain: the focused field takes the digit, then focus moves to the next field,
            // which is cleared so no digit from an earlier attempt remains. Pressing 1, 2, 3, 4
            // fills the fields in order.
            if (AppPinLockActivity.this.pinField1.isFocused()) {


                AppPinLockActivity.this.pinField1.setText(valueString);
                Log.d("PinLockScreenActivity", "codeField1 entered");


                AppPinLockActivity.this.pinField2.requestFocus();
                AppPinLockActivity.this.pinField2.setText("");

            } else if (AppPinLockActivity.this.pinField2.isFocused()) {
                AppPinLockActivity.this.pinField2.setText(valueString);
                Log.d("PinLockScreenActivity", "codeField2 entered");
                AppPinLockActivity.this.pinField3.requestFocus();
                AppPinLockActivity.this.pinField3.setText("");

            } else if (AppPinLockActivity.this.pinField3.isFocused()) {
                AppPinLockActivity.this.pinField3.setText(valueString);
                Log.d("PinLockScreenActivity", "codeField3 entered");
                AppPinLockActivity.this.pinField4.requestFocus();
                AppPinLockActivity.this.pinField4.setText("");

            } else if (AppPinLockActivity.this.pinField4.isFocused()) {
                // The last field keeps focus, so further presses overwrite its digit.
                AppPinLockActivity.this.pinField4.setText(valueString);
                Log.d("PinLockScreenActivity", "codeField4 entered");

            }
            // Runs after every press; only when all four fields are non-empty is the PIN checked,
            // e.g. presses 1, 2, 3, 4 give "1234".
            if (pinField4.getText().toString().length() > 0 && pinField3.getText().toString().length() > 0 && pinField2.getText().toString().length() > 0 && pinField1.getText().toString().length() > 0) {

                String allpin = pinField1.getText().toString() + pinField2.getText().toString() + pinField3.getText().toString() + pinField4.getText().toString();

                Log.d("PinLockScreenActivity", "onClick: pin complete");

                SharedPreferences sharedPreferences = getSharedPreferences("save", Context.MODE_PRIVATE);

                // Defaults to "No" when no PIN is saved; no four-digit entry equals that, so every
                // attempt fails.
                String savevalue = sharedPreferences.getString("enterpassword", "No");


                if (savevalue.equals(allpin)) {

                    lockState = "no";

                    AppPinLockActivity.this.startActivity(new Intent(AppPinLockActivity.this, MainActivity.class));
                    // Finishing removes the lock screen from the back stack, so Back from
                    // MainActivity does not return here.
                    AppPinLockActivity.this.finish();

                } else {

                    // Wrong PIN: reset the fields, show the error, and vibrate for 500 ms.
                    AppPinLockActivity.this.clearAllDigits();

                    Snackbar.make(v, getResources().getString(R.string.please_enter_corect_password), Snackbar.LENGTH_SHORT).show();

                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                    vibrator.vibrate(500);

                }
            }
        }
    }

    class ForgotPasswordClickListener implements View.OnClickListener {

        public void onClick(View v) {

            lockState = "no";

            AppPinLockActivity.this.startActivity(new Intent(AppPinLockActivity.this, ForgotPasswordActivity.class));


        }
    }

    class VoiceLoginClickListener implements View.OnClickListener {

        public void onClick(View v) {

            if(isNetworkAvailable()) {

                lockState = "no";

                AppPinLockActivity.this.startActivity(new Intent(AppPinLockActivity.this, AppVoiceLockActivity.class));
                // Only this successful branch finishes the PIN screen; offline, the user stays
                // here after the dialog.
                AppPinLockActivity.this.finish();
            }else {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AppPinLockActivity.this);

                alertDialog.setTitle(getResources().getString(R.string.alert));

                alertDialog.setMessage(getString(R.string.internet_is_not_available_pleaseconnect_to_internet));


                // The listener does nothing itself; the AlertDialog closes on its own when the
                // button is tapped.
                alertDialog.setPositiveButton(getResources().getString(R.string.Ok), new DialogDismissListener());

                AlertDialog dialog = alertDialog.create();

                dialog.show();


            }
        }
        class DialogDismissListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


            }
        }
    }

    class ClearClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // Resets all four fields and, after the delay, returns focus to the first.
            AppPinLockActivity.this.clearAllDigits();
        }
    }

    class EraseClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // Same step as the hardware delete key in onKeyDown.
            AppPinLockActivity.this.clearLastDigit();
        }
    }
}
