package com.brivotix.voicescreenlock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.brivotix.voicescreenlock.PinOrPasswordActivities.PinActivity;

/**
 * The screen behind the app lock. Its button opens PIN setup, which goes on to voice password
 * setup and the lock switch.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.buttonSetPin:
                startActivity(new Intent(this, PinActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);

        Button buttonSetPin = (Button) findViewById(R.id.buttonSetPin);
        buttonSetPin.setOnClickListener(this);
    }
}
