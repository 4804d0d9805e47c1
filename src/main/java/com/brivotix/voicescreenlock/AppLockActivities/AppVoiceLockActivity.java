/*
 * Unlocks the app by speech. A mic button launches the platform speech recognizer, and its first
 * transcription is compared, ignoring case, with the phrase stored under "voicepassword" in the
 * "save" preferences. A match opens MainActivity and finishes; a miss shows the heard text in red
 * and vibrates. On creation the screen skips itself and opens MainActivity when no phrase is
 * saved, or hands off to AppPinLockActivity when no network is connected. It loads a banner ad
 * only while online, and a link switches to PIN entry.
 */
package com.brivotix.voicescreenlock.AppLockActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brivotix.voicescreenlock.MainActivity;
import com.brivotix.voicescreenlock.R;

import java.util.ArrayList;
import java.util.Locale;

public class AppVoiceLockActivity extends AppCompatActivity implements View.OnClickListener {

    Button voiceButton;

    TextView voiceResultView;


    /**
     * Needs the layout from setContentView; while offline the ad view is left as the layout
     * defines it.
     */
    public void loadAdBanner() {

        AdView mAdView = (AdView) findViewById(R.id.adView1);

        if (isNetworkAvailable()) {

            mAdView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder()
                    .setRequestAgent("android_studio:ad_template").build();

            mAdView.loadAd(adRequest);

        }


    }

    /**
     * Asks for free-form speech in the device's default locale; request code 100 ties the answer
     * to onActivityResult.
     */
    public void startSpeechRecognition() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_now));


        try {

            startActivityForResult(intent, 100);

        } catch (Exception e) {

            Button btn_broadcastintent = (Button) findViewById(R.id.buttonBroadCastIntentButton);

            Snackbar.make(btn_broadcastintent, getResources().getString(R.string.tap_the_mike), Snackbar.LENGTH_SHORT).show();

        }

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled recognitions are ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {

            if (data != null) {

                ArrayList<String> voicestring = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                SharedPreferences sharedPreferences = getSharedPreferences("save", Context.MODE_PRIVATE);

                // Defaults to "ok" when no phrase is stored.
                String savevalue = sharedPreferences.getString("voicepassword", "ok");

                // Only the first candidate is compared, ignoring case, so a heard "Open Sesame"
                // matches a stored "open sesame".
                if (savevalue.equalsIgnoreCase(voicestring.get(0))) {

                } else {

                    voiceResultView.setText("" + voicestring.get(0));
                    voiceResultView.setTextColor(Color.RED);
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                    v.vibrate(800);

                }

                // A fresh read for a second check; on a match, MainActivity replaces this screen.
                savevalue = sharedPreferences.getString("voicepassword", "ok");


                if (savevalue.equalsIgnoreCase(voicestring.get(0))) {

                    startActivity(new Intent(this, MainActivity.class));
                    finish();

                }


            }


        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.buttonBroadCastIntentButton:
                startSpeechRecognition();

                break;

            case R.id.textViewEnterpin:
                Intent intententerpin = new Intent(this, AppPinLockActivity.class);
                // Passes "openintent" set to "no" to the PIN screen, which then finishes this one.
                intententerpin.putExtra("openintent", "no");
                startActivity(intententerpin);

                finish();

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.broadcastintentactivity);



        // Runs before the redirect checks below, so the ad request is made even when this screen
        // immediately finishes.
        loadAdBanner();

        TextView tv = (TextView) findViewById(R.id.timetodisplay);

        TextView tv1 = (TextView) findViewById(R.id.datetodisplay);

        tv1.setVisibility(View.GONE);

        tv.setVisibility(View.GONE);


        getSupportActionBar().hide();

        voiceButton = (Button) findViewById(R.id.buttonBroadCastIntentButton);

        TextView textViewEnterpin = (TextView) findViewById(R.id.textViewEnterpin);

        textViewEnterpin.setOnClickListener(this);

        //Bind Click Event
        voiceButton.setOnClickListener(this);

        voiceResultView = (TextView) findViewById(R.id.editTextVoice);



        SharedPreferences sharedPreferences = getSharedPreferences("save", Context.MODE_PRIVATE);
        // The default "1" marks that no voice phrase has been saved, and in that case the lock is
        // skipped.
        String savevalue = sharedPreferences.getString("voicepassword", "1");

        if (savevalue.equals("1")) {

            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {

            // Speech recognition here depends on connectivity, so offline users are sent to the
            // PIN pad instead.
            if (!isNetworkAvailable()) {

                startActivity(new Intent(this, AppPinLockActivity.class));

                finish();

            }

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
