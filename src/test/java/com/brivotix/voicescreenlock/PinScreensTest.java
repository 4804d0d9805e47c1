/*
 * Runs each keypad check on both AppPinLockActivity and PinLockScreenActivity, built fresh by
 * bothPinScreens, to show the two behave alike. The checks cover a displayed "message" extra, the
 * delete key and erase button stepping focus back, the per-field digit filter, and the voice
 * switch that depends on connectivity.
 */
package com.brivotix.voicescreenlock;

import static com.brivotix.voicescreenlock.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brivotix.voicescreenlock.AppLockActivities.AppPinLockActivity;
import com.brivotix.voicescreenlock.AppLockActivities.AppVoiceLockActivity;
import com.brivotix.voicescreenlock.LockScreenActivities.PinLockScreenActivity;
import com.brivotix.voicescreenlock.LockScreenActivities.VoiceLockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The keypad rules and the voice switch that the app PIN lock and the PIN lock screen share. */
@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {

    @Before
    public void setUp() {
        reset();
    }

    private static Activity[] bothPinScreens() {
        return new Activity[] {start(AppPinLockActivity.class), start(PinLockScreenActivity.class)};
    }

    @Test
    public void aMessageExtraIsShownOnBothPinScreens() {
        for (Class<? extends Activity> screen : Arrays.<Class<? extends Activity>>asList(
                AppPinLockActivity.class, PinLockScreenActivity.class)) {
            Intent intent = new Intent(app(), screen).putExtra("message", "Unlock to go on");
            // Building with the intent passes the extra into onCreate. shows then searches the
            // whole view tree for visible text.
            assertTrue(shows(Robolectric.buildActivity(screen, intent).setup().get(), "Unlock to go on"));
        }
    }

    @Test
    public void eraseAndDeleteKeyEmptyTheFocusedFieldAndStepBack() {
        for (Activity pin : bothPinScreens()) {
            // After "12", KEYCODE_DEL must leave focus on passcode_2. Erase must then empty
            // passcode_2 and move to passcode_1, so the digit 9 typed next lands in passcode_1 and
            // focus moves on to passcode_2.
            typePin(pin, "12");
            pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            assertTrue(pin.findViewById(R.id.passcode_2).isFocused());

            click(pin, R.id.button_erase);
            assertTrue(pin.findViewById(R.id.passcode_1).isFocused());
            assertEquals("", text(pin, R.id.passcode_2));

            typePin(pin, "9");
            assertEquals("9", text(pin, R.id.passcode_1));
            assertTrue(pin.findViewById(R.id.passcode_2).isFocused());
        }
    }

    @Test
    public void digitFilterKeepsOneDigitAndDropsALetterOrTwoCharacters() {
        for (Activity pin : bothPinScreens()) {
            EditText field = (EditText) pin.findViewById(R.id.passcode_1);
            // Takes the second InputFilter on passcode_1 as the digit filter. A single digit
            // passes, while a letter or a two-character source comes back as empty text.
            InputFilter digitFilter = field.getFilters()[1];
            assertEquals("7", digitFilter.filter("7", 0, 1, field.getText(), 0, 0).toString());
            assertEquals("", digitFilter.filter("a", 0, 1, field.getText(), 0, 0).toString());
            assertEquals("", digitFilter.filter("07", 0, 2, field.getText(), 0, 0).toString());
        }
    }

    @Test
    public void voiceSwitchOpensTheVoiceScreenOnline() {
        Activity[] pins = bothPinScreens();
        // pins[0] is the app PIN lock and pins[1] the PIN lock screen, and each must open its own
        // voice screen.
        click(pins[0], R.id.gotoVoicePassword);
        follow(AppVoiceLockActivity.class);
        click(pins[1], R.id.gotoVoicePassword);
        follow(VoiceLockScreenActivity.class);
    }

    @Test
    public void voiceSwitchOfflineShowsADialogAndStays() {
        offline();
        // Offline, each screen must show a dialog and neither start an activity nor finish.
        // Dismissing the dialog lets the next screen's check see only its own.
        for (Activity pin : bothPinScreens()) {
            click(pin, R.id.gotoVoicePassword);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(app()).getNextStartedActivity());
            assertFalse(pin.isFinishing());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
