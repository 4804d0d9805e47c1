/*
 * Collects a PIN entered twice plus an e-mail address, checks them in a fixed order, and stores
 * them in the "save" preferences. Once they are stored, if a network is active and
 * "changepasswordActivity" still holds its default "no", it opens VoiceLockPasswordActivity and
 * shows an interstitial. With no network it clears the fields and closes itself three seconds
 * later. onCreate loads a banner and an interstitial, and must set the layout before the banner
 * lookup and assign the interstitial field before the first load uses it.
 */
package com.brivotix.voicescreenlock.PinOrPasswordActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brivotix.voicescreenlock.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate and reloaded by its own listener after each open or close;
     * showInterstitial reads it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Looks only at the default network and returns false when getActiveNetworkInfo gives null,
     * which happens when no network is active.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager con = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=con.getActiveNetworkInfo();
        if(networkInfo!=null && networkInfo.isConnected()){

            return true;

        }
        return false;
    }

    public void loadBannerAd()
    {
        // Needs setContentView to have run first, or findViewById returns null and the loadAd call
        // throws.
        AdView adview=(AdView)this.findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();

        adview.loadAd(adRequest);
    }


    /**
     * The listener calls loadInterstitial when an ad is closed or opened, so a new ad is requested
     * for the next show. A failed load is not retried.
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
     * Reuses the field set by createInterstitial, so it must not run before onCreate assigns it.
     */
    private void loadInterstitial() {
        // Load the ad.

        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * If no ad has finished loading, nothing is shown and the caller carries on.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    @Override
    public void onClick(View view) {

        // Views are looked up on every click, and the pattern, matcher and editor below are built
        // whichever button was pressed.
        EditText editTextEnterPassword = (EditText) findViewById(R.id.editTextEnterPassword);
        EditText editTextReEnterPassword = (EditText) findViewById(R.id.editTextReEnterPassword);
        EditText editTextMailid=(EditText)findViewById(R.id.editTextEnterEmail);

        // Requires at least one character on each side of an @: "a@b" matches, "@b" and "a@" do
        // not, and "a@b@c" also matches because .+ can take an @.
        String regex = "^(.+)@(.+)$";

        Pattern pattern = Pattern.compile(regex);
        String password=editTextEnterPassword.getText().toString();
        String confirmPassword=editTextReEnterPassword.getText().toString();
        String mailid=editTextMailid.getText().toString();

        Matcher matcher=pattern.matcher(mailid);
        SharedPreferences sharedPreferences=getSharedPreferences("save",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        switch (view.getId())
        {
            case R.id.buttonNext:


                // Checks run in order and only the first that fails shows a toast; an empty PIN
                // has length 0 and so gets the four-digit message here.
                if(password.length()<4){

                    Toast.makeText(this,""+getResources().getString(R.string.Please_enter_four_digits_pin),Toast.LENGTH_SHORT).show();
                }
                else if(password.equals(""))
                {
                    Toast.makeText(this,""+getResources().getString(R.string.Please_enter_pin),Toast.LENGTH_SHORT).show();
                }

                else if (confirmPassword.equals(""))
                {

                    Toast.makeText(this,""+getResources().getString(R.string.Please_reenter_pin),Toast.LENGTH_SHORT).show();
                }
                else if(!password.equals(confirmPassword))
                {
                    Toast.makeText(this,""+getResources().getString(R.string.please_enter_corect_password),Toast.LENGTH_SHORT).show();
                }
                else if (mailid.equals(""))
                {
                    Toast.makeText(this,""+getResources().getString(R.string.Please_enter_mail_id),Toast.LENGTH_SHORT).show();
                }
                else if(!matcher.matches())
                {
                    Toast.makeText(this,""+getResources().getString(R.string.Please_enter_correct_mailid),Toast.LENGTH_SHORT).show();
                }
                else{

                    // These writes happen before the network check, so the PIN and address are
                    // kept even when the offline branch follows.
                    editor.putString("enterpassword",password);

                    editor.putString("checkfontactivity","true");
                    editor.putString("mailid",mailid);
                    // commit writes synchronously, so the values are saved before the screen
                    // changes or closes.
                    editor.commit();

                    if(isNetworkConnected()) {


                        SharedPreferences sharedPreferences1=getSharedPreferences("save",MODE_PRIVATE);
                        // Any stored value other than "no" skips the voice-password screen, and
                        // the activity just finishes.
                        String changepassword=sharedPreferences1.getString("changepasswordActivity","no");


                        if(changepassword.equals("no"))
                        {
                            Intent intent = new Intent(this,VoiceLockPasswordActivity.class);
                            startActivity(intent);
                            showInterstitial();
                        }
                        // Runs whether or not the next screen was started, so with the flag set
                        // the activity simply closes.
                        finish();


                    }
                    else{
                        Toast.makeText(this,""+getResources().getString(R.string.Network_is_not_available_you_cant_configure__Voice_Password),Toast.LENGTH_SHORT).show();
                        // The Handler is created on the UI thread here, so finish runs on that
                        // thread after 3000 ms, leaving the toast time to show.
                        new Handler().postDelayed(new FinishActivityTask(), 3000);
                        editTextEnterPassword.setText("");
                        editTextReEnterPassword.setText("");
                        editTextMailid.setText("");
                    }
                }




                break;
            case R.id.buttonCancel:

                // Cancel only clears the three fields; nothing is removed from the preferences and
                // the activity stays open.
                editTextEnterPassword.setText("");
                editTextReEnterPassword.setText("");
                editTextMailid.setText("");
                break;
        }
    }


    /**
     * An inner class, so its run can call the enclosing activity's finish.
     */
    class FinishActivityTask implements Runnable {
        @Override
        public void run() {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set before setContentView so the window is fullscreen from the first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.setpasswordactivity);

        loadBannerAd();

        // Order matters: loadInterstitial reads this field, so it must follow the assignment.
        interstitialAd = createInterstitial();
        loadInterstitial();
        Button buttonNext=(Button)findViewById(R.id.buttonNext);
        Button buttonCancel=(Button)findViewById(R.id.buttonCancel);
        // Both buttons share onClick, which tells them apart by view id.
        buttonCancel.setOnClickListener(PinActivity.this);
        buttonNext.setOnClickListener(PinActivity.this);
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
}
