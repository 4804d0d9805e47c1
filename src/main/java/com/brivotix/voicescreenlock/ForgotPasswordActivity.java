/*
 * Shows the PIN kept under "enterpassword" in the private "save" preferences after a check of the
 * typed mail against "mailid" in the same file. onCreate sets the layout and registers the
 * activity as the show button's listener, so onClick handles only that button. It reads the field,
 * picks one of two toasts or writes the PIN into the text view.
 */
package com.brivotix.voicescreenlock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the saved PIN once the mail address saved with it is entered, ignoring case.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.buttonShowPin:
                EditText editTextForgotMail = (EditText) findViewById(R.id.editTextForgotMail);
                TextView textViewPin = (TextView) findViewById(R.id.textViewPin);
                String mailid = editTextForgotMail.getText().toString();

                SharedPreferences sharedPreferences = getSharedPreferences("save", MODE_PRIVATE);

                // The empty check comes first, so a blank entry gets its own message rather than
                // the wrong-mail one.
                if (mailid.equals("")) {
                    Toast.makeText(this, getString(R.string.Please_enter_mail_id), Toast.LENGTH_SHORT).show();
                } else if (!mailid.equalsIgnoreCase(sharedPreferences.getString("mailid", ""))) {
                    Toast.makeText(this, getString(R.string.Please_enter_correct_mailid), Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only when both checks pass. A missing PIN key shows as empty text.
                    textViewPin.setText(sharedPreferences.getString("enterpassword", ""));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpasswordactivity);

        Button buttonShowPin = (Button) findViewById(R.id.buttonShowPin);
        buttonShowPin.setOnClickListener(this);
    }
}
