/*
 * Robolectric tests of the setup path from MainActivity's button through PinActivity to
 * VoiceLockPasswordActivity. enter fills the PIN, repeated PIN and mail fields and taps Next.
 * fields joins the three so one assertion can check all are cleared. The tests cover what lands in
 * the "save" preferences and the order of the input checks with their toasts. They also cover the
 * offline branch that closes later, the spoken password with its dialog, and the lock switch that
 * stores "enable" or "disable" and starts or stops ScreenOffOnService.
 */
package com.brivotix.voicescreenlock;

import static com.brivotix.voicescreenlock.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.brivotix.voicescreenlock.PinOrPasswordActivities.PinActivity;
import com.brivotix.voicescreenlock.PinOrPasswordActivities.VoiceLockPasswordActivity;
import com.brivotix.voicescreenlock.servicess.ScreenOffOnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Setup: from MainActivity to the PIN, the mail, the voice password and the lock switch. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Before
    public void setUp() {
        reset();
    }

    private static PinActivity openPinSetup() {
        // Goes through MainActivity's button, so the PinActivity under test is the one it starts.
        click(start(MainActivity.class), R.id.buttonSetPin);
        return (PinActivity) follow(PinActivity.class);
    }

    private static void enter(PinActivity setup, String pin, String again, String mail) {
        ((EditText) setup.findViewById(R.id.editTextEnterPassword)).setText(pin);
        ((EditText) setup.findViewById(R.id.editTextReEnterPassword)).setText(again);
        ((EditText) setup.findViewById(R.id.editTextEnterEmail)).setText(mail);
        click(setup, R.id.buttonNext);
    }

    private static String fields(PinActivity setup) {
        return text(setup, R.id.editTextEnterPassword) + text(setup, R.id.editTextReEnterPassword)
                + text(setup, R.id.editTextEnterEmail);
    }

    @Test
    public void goodEntryOnlineSavesPinAndMailAndOpensVoiceSetup() {
        PinActivity setup = openPinSetup();
        enter(setup, "2580", "2580", "me@example.com");

        assertEquals("2580", prefs().getString("enterpassword", null));
        assertEquals("me@example.com", prefs().getString("mailid", null));
        // Besides PIN and mail, a "checkfontactivity" flag is stored as the string "true".
        assertEquals("true", prefs().getString("checkfontactivity", null));
        follow(VoiceLockPasswordActivity.class);
        // Online, setup finishes itself after handing over to voice setup.
        assertTrue(setup.isFinishing());
    }

    @Test
    public void goodEntryOfflineSavesShowsToastClearsAndClosesLater() {
        offline();
        PinActivity setup = openPinSetup();
        enter(setup, "2580", "2580", "me@example.com");

        assertEquals("2580", prefs().getString("enterpassword", null));
        assertEquals(setup.getString(R.string.Network_is_not_available_you_cant_configure__Voice_Password),
                ShadowToast.getTextOfLatestToast());
        assertEquals("", fields(setup));
        // Offline, voice setup is not opened and the form stays open until 3 seconds of looper
        // time pass.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(setup.isFinishing());
        // idleFor advances the main looper clock and runs the delayed finish without real waiting.
        shadowOf(setup.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(setup.isFinishing());
    }

    @Test
    public void checksRunInOrderEachWithItsToastAndCancelClears() {
        PinActivity setup = openPinSetup();
        // Each row fills one more field correctly than the row before, so each toast shows that
        // the earlier checks passed. That fixes the order: four digits, re-entry present, match,
        // mail present, then mail form. A mail without an at sign gets the correct-mail toast.
        String[][] cases = {
                {"258", "", "", "Please_enter_four_digits_pin"},
                {"2580", "", "", "Please_reenter_pin"},
                {"2580", "2581", "", "please_enter_corect_password"},
                {"2580", "2580", "", "Please_enter_mail_id"},
                {"2580", "2580", "me.example.com", "Please_enter_correct_mailid"},
        };
        for (String[] c : cases) {
            enter(setup, c[0], c[1], c[2]);
            // Resolves the string resource by the name in the row, so the table can hold names
            // instead of ids.
            int message = setup.getResources().getIdentifier(c[3], "string", setup.getPackageName());
            assertEquals(setup.getString(message), ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected entries may have saved a PIN.
        assertNull(prefs().getString("enterpassword", null));

        click(setup, R.id.buttonCancel);
        assertEquals("", fields(setup));
    }

    @Test
    public void spokenPasswordShowsTheRatingDialogAndOkSavesIt() {
        VoiceLockPasswordActivity voice = start(VoiceLockPasswordActivity.class);
        // The recognized phrase fills the text field and a rating dialog opens. Only Ok then
        // writes it to preferences and closes the screen.
        speak(voice, R.id.buttonVoiceListener, "open sesame");

        assertEquals("open sesame", text(voice, R.id.editTextVoiceText));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(voice, R.id.buttonOk);
        assertEquals("open sesame", prefs().getString("voicepassword", null));
        assertTrue(voice.isFinishing());
    }

    @Test
    public void okOnAnEmptyFieldSavesNothingAndShowsSnackbar() {
        VoiceLockPasswordActivity voice = start(VoiceLockPasswordActivity.class);
        // Ok with nothing spoken asks for the mic by snackbar and leaves preferences untouched.
        click(voice, R.id.buttonOk);

        assertTrue(shows(voice, voice.getString(R.string.Click_on_Mic_to_Speak)));
        assertNull(prefs().getString("voicepassword", null));
        assertFalse(voice.isFinishing());
    }

    @Test
    public void lockSwitchStoresTheChoiceAndStartsOrStopsTheService() {
        VoiceLockPasswordActivity voice = start(VoiceLockPasswordActivity.class);
        CheckBox lockSwitch = (CheckBox) voice.findViewById(R.id.radioButtonVoiceDisableOrNot);

        // The first click checks the box and the second unchecks it. Each click stores its value
        // and queues a service start or stop.
        lockSwitch.performClick();
        assertEquals("enable", prefs().getString("enableordisable", null));
        assertEquals(ScreenOffOnService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());

        lockSwitch.performClick();
        assertEquals("disable", prefs().getString("enableordisable", null));
        assertEquals(ScreenOffOnService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void savedEnableChecksTheSwitchWithoutStartingTheService() {
        save("enableordisable", "enable");
        // A saved "enable" must check the box on open without starting the service, so restoring
        // the state does not restart it.
        VoiceLockPasswordActivity voice = start(VoiceLockPasswordActivity.class);

        assertTrue(((CheckBox) voice.findViewById(R.id.radioButtonVoiceDisableOrNot)).isChecked());
        assertNull(shadowOf(app()).getNextStartedService());
    }
}
