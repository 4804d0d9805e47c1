/*
 * Robolectric tests of the app lock: AppVoiceLockActivity at launch and AppPinLockActivity as its
 * fallback. Each test resets the static lock flags and seeds the "save" preferences. It drives a
 * screen with the Screens helpers, then checks which activity was queued next, whether the lock is
 * finishing, and what vibration or message is left. Speech results are injected by speak, so no
 * recognizer runs.
 */
package com.brivotix.voicescreenlock;

import static com.brivotix.voicescreenlock.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.brivotix.voicescreenlock.AppLockActivities.AppPinLockActivity;
import com.brivotix.voicescreenlock.AppLockActivities.AppVoiceLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's voice lock at start and its PIN lock. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void freshInstallOpensMainActivity() {
        // With no saved phrase, the voice lock finishes at once and hands over to MainActivity.
        assertTrue(start(AppVoiceLockActivity.class).isFinishing());
        follow(MainActivity.class);
    }

    @Test
    public void savedPhraseOfflineOpensPinLock() {
        save("voicepassword", "open sesame");
        // Mobile and wifi are both marked disconnected, so the saved phrase must not be asked for
        // and the PIN lock opens instead.
        offline();
        start(AppVoiceLockActivity.class);
        follow(AppPinLockActivity.class);
    }

    @Test
    public void matchingPhraseIgnoringCaseOpensMainActivity() {
        save("voicepassword", "open sesame");
        AppVoiceLockActivity lock = start(AppVoiceLockActivity.class);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.adView1).getVisibility());

        // The spoken phrase differs from the saved one only in case, so this proves a
        // case-insensitive match.
        speak(lock, R.id.buttonBroadCastIntentButton, "Open Sesame");

        follow(MainActivity.class);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongPhraseShowsItInRedAndVibratesThenEnterPinOpensPinLock() {
        save("voicepassword", "open sesame");
        AppVoiceLockActivity lock = start(AppVoiceLockActivity.class);

        speak(lock, R.id.buttonBroadCastIntentButton, "close sesame");

        assertRejected(lock, "close sesame");
        // A rejected phrase must start nothing. Only the tap below opens the PIN lock.
        assertNull(shadowOf(app()).getNextStartedActivity());

        click(lock, R.id.textViewEnterpin);
        follow(AppPinLockActivity.class);
    }

    @Test
    public void savedPinOnKeypadOpensMainActivity() {
        save("enterpassword", "2580");
        AppPinLockActivity lock = start(AppPinLockActivity.class);

        typePin(lock, "2580");

        follow(MainActivity.class);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongPinClearsTheFieldsShowsSnackbarAndVibrates() {
        save("enterpassword", "2580");
        AppPinLockActivity lock = start(AppPinLockActivity.class);

        typePin(lock, "2581");

        // "2581" differs from "2580" only in its last digit, yet all four fields must be cleared.
        for (int id : new int[] {R.id.passcode_1, R.id.passcode_2, R.id.passcode_3, R.id.passcode_4}) {
            assertEquals("", text(lock, id));
        }
        assertTrue(shows(lock, lock.getString(R.string.please_enter_corect_password)));
        // 500 ms here against the 800 ms in assertRejected tells a wrong PIN from a wrong phrase.
        assertEquals(500, vibratedFor());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(lock.isFinishing());
    }
}
