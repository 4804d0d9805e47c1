/*
 * Lets the user set a spoken voice password: the mic button launches the speech recognizer, and
 * the first recognized phrase fills a text field. OK stores that text under "voicepassword" in the
 * "save" preferences, shows an interstitial if one is ready and closes the screen. A checkbox
 * stores "enable" or "disable" under "enableordisable" and starts or stops ScreenOffOnService to
 * match. onCreate restores the checkbox from that key before attaching its listener, and each
 * successful recognition also opens a rating dialog.
 */
package com.brivotix.voicescreenlock.PinOrPasswordActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.brivotix.voicescreenlock.R;
import com.brivotix.voicescreenlock.servicess.ScreenOffOnService;

import java.util.ArrayList;
import java.util.Locale;

public class VoiceLockPasswordActivity extends AppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    /**
     * Assigned in onCreate before the first load; its listener requests a fresh ad after each open
     * or close.
     */
    private InterstitialAd interstitialAd;
    /**
     * Shows a RatingDialog with threshold 3.0. The text passed to onFormSubmitted is ignored.
     */
    public void showDialog()
    {


        new RatingDialog.Builder(VoiceLockPasswordActivity.this)
                .threshold(3.0f)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String x) {
                    }
                }).build()
                .show();
    }
    /**
     * Returns an interstitial whose listener calls loadInterstitial on open and on close, so a new
     * ad is requested for the next show; a failed load gets no retry.
     */
    private InterstitialAd createInterstitial() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Ad failed to load.
            }

            @Override
            public void onAdOpened() {
                loadInterstitial();
            }
        });

        return interstitialAd;
    }
    /**
     * Reads the field, so it must run only after createInterstitial's result has been assigned to
     * it.
     */
    private void loadInterstitial() {
        // Load the ad.

        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Skips silently when no ad has loaded yet.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }
    /**
     * Uses the free-form model with the device's default locale as a BCP 47 tag, such as "en-US";
     * request code 100 ties the result to the case handled in onActivityResult.
     */
    public void  startVoiceRecognition()
    {
        Intent intent= new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,getString(R.string.speak_now));
        try
        {
            startActivityForResult(intent, 100);
        }
        catch (Exception e){
            // Reached when no activity can handle the recognition intent, as when
            // startActivityForResult throws ActivityNotFoundException.
            Toast.makeText(VoiceLockPasswordActivity.this, getString(R.string.tap_the_mike), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 100:
            {
                // A cancelled recognition or missing data leaves the field as it was and shows no
                // dialog.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                 EditText   editTextVoiceText = (EditText) findViewById(R.id.editTextVoiceText);

                    // Only the first entry of the results list is used.
                    editTextVoiceText.setText(result.get(0));
                    Log.d("List", "" + result);
                    showDialog();
                }
                break;
            }
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new state is written with commit before the service call, so the preference already
        // holds it when the service starts or stops.
        SharedPreferences sharedPreferences=getSharedPreferences("save",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        if (isChecked)
        {
            editor.putString("enableordisable","enable");
            editor.commit();

            // "enable" is the value OnOffScreenBroadcast requires before it launches a lock screen
            // on screen-on.
            startService(new Intent(VoiceLockPasswordActivity.this, ScreenOffOnService.class));
        }
        else
        {
            editor.putString("enableordisable","disable");
            editor.commit();

            stopService(new Intent(VoiceLockPasswordActivity.this, ScreenOffOnService.class));
        }
    }

    @Override
    public void onClick(View v) {
        EditText editTextVoiceText = (EditText) findViewById(R.id.editTextVoiceText);
        SharedPreferences sharedPreferences = getSharedPreferences("save", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Reads the field's current text, so OK stores whatever it holds at that moment.
        String edittextvalue = editTextVoiceText.getText().toString();

        switch (v.getId()) {
            case R.id.buttonOk:

                if(edittextvalue.equals(""))
                {
                    // An empty field shows a Snackbar anchored to the tapped button, and nothing
                    // is saved.
                    Snackbar snackbar=Snackbar.make(v,R.string.Click_on_Mic_to_Speak, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                else
                {
                    editor.putString("voicepassword", edittextvalue);
                    editor.commit();
                    // The ad is shown, if loaded, just before finish closes this screen.
                    showInterstitial();
                    finish();
                }



                break;

            case R.id.buttonVoiceListener:
                startVoiceRecognition();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.setvoicepasswordactivity);
        interstitialAd = createInterstitial();
        loadInterstitial();

        Button buttonOk=(Button)findViewById(R.id.buttonOk);
        Button buttonVoiceListener=(Button)findViewById(R.id.buttonVoiceListener);
        CheckBox radioButtonVoiceDisableOrNot=(CheckBox) findViewById(R.id.radioButtonVoiceDisableOrNot);

        SharedPreferences sharedPreferences=getSharedPreferences
                ("save", Context.MODE_PRIVATE);

        // Any value other than "enable", including the default "no", leaves the checkbox
        // unchecked.
        String enableordisable=sharedPreferences.getString("enableordisable","no");

        if(enableordisable.equals("enable"))
        {
            radioButtonVoiceDisableOrNot.setChecked(true);
        }


        // Attached after the initial setChecked, so restoring the saved state neither rewrites the
        // preference nor starts the service again.
        radioButtonVoiceDisableOrNot.setOnCheckedChangeListener(VoiceLockPasswordActivity.this);




        buttonOk.setOnClickListener(VoiceLockPasswordActivity.this);
        buttonVoiceListener.setOnClickListener(VoiceLockPasswordActivity.this);
    }
}
