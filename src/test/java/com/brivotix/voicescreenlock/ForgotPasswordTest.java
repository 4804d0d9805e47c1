/*
 * Robolectric tests of ForgotPasswordActivity, with a PIN and a mail saved before each test. ask
 * fills the mail field and taps the show button. The tests reach the form either from a PIN
 * screen's forgot link or directly, then read the PIN text view and the latest toast.
 */
package com.brivotix.voicescreenlock;

import static com.brivotix.voicescreenlock.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.brivotix.voicescreenlock.AppLockActivities.AppPinLockActivity;
import com.brivotix.voicescreenlock.LockScreenActivities.PinLockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The forgot password form, opened from either PIN screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Before
    public void setUp() {
        reset();
        save("enterpassword", "2580");
        save("mailid", "me@example.com");
    }

    private static void ask(Activity form, String mail) {
        ((EditText) form.findViewById(R.id.editTextForgotMail)).setText(mail);
        click(form, R.id.buttonShowPin);
    }

    @Test
    public void savedMailShowsTheSavedPinFromEitherPinScreen() {
        // Both PIN screens must open the same form through their textViewForgotPassword link.
        for (Class<? extends Activity> pin : new Class[] {AppPinLockActivity.class, PinLockScreenActivity.class}) {
            click(start(pin), R.id.textViewForgotPassword);
            Activity form = follow(ForgotPasswordActivity.class);

            // The mixed case proves the mail comparison ignores case.
            ask(form, "Me@Example.com");
            assertEquals("2580", text(form, R.id.textViewPin));
        }
    }

    @Test
    public void emptyOrWrongMailShowsItsToastAndNoPin() {
        Activity form = start(ForgotPasswordActivity.class);

        // Empty and wrong mail are tried in turn on one form, and the PIN view must still be empty
        // after both.
        ask(form, "");
        assertEquals(form.getString(R.string.Please_enter_mail_id), ShadowToast.getTextOfLatestToast());
        ask(form, "you@example.com");
        assertEquals(form.getString(R.string.Please_enter_correct_mailid), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.textViewPin));
    }
}
