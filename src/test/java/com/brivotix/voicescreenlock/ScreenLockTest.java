/*
 * Robolectric tests of ScreenOffOnService, the screen broadcasts it reacts to, and the voice and
 * PIN lock screens, with a phrase and PIN saved before each test. screen() sends a broadcast and
 * drains the main looper, so any activity it starts can be read back at once. The tests check
 * which screen opens on screen-on under each setting and network state. They also check that the
 * lock screens stop the service while showing and start it again on unlock, plus the wake lock,
 * vibration and back-key behaviour.
 */
package com.brivotix.voicescreenlock;

import static com.brivotix.voicescreenlock.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.brivotix.voicescreenlock.LockScreenActivities.PinLockScreenActivity;
import com.brivotix.voicescreenlock.LockScreenActivities.VoiceLockScreenActivity;
import com.brivotix.voicescreenlock.servicess.ScreenOffOnService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** The screen lock service, its receiver and the two lock screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    @Before
    public void setUp() {
        reset();
        save("voicepassword", "open sesame");
        save("enterpassword", "2580");
    }

    private static void screen(String action) {
        app().sendBroadcast(new Intent(action));
        idle();
    }

    /**
     * Consumes one entry from the shadow's queue of started services, so two calls need two
     * starts.
     */
    private static void assertServiceStarted() {
        assertEquals(ScreenOffOnService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void screenOnOpensVoiceLockOnlineAndPinLockOffline() {
        save("enableordisable", "enable");
        // Only create() is called. The screen broadcasts below must still reach the lock, so the
        // receiver has to be registered by then.
        Robolectric.buildService(ScreenOffOnService.class).create();

        screen(Intent.ACTION_SCREEN_ON);
        follow(VoiceLockScreenActivity.class);

        // The screen-off between screen-ons rearms the lock. Without it, the second screen-on
        // would open nothing, as the next test shows.
        screen(Intent.ACTION_SCREEN_OFF);
        offline();
        screen(Intent.ACTION_SCREEN_ON);
        follow(PinLockScreenActivity.class);

        // A wifi-only device has no mobile NetworkInfo at all.
        screen(Intent.ACTION_SCREEN_OFF);
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null mobile entry must neither throw nor count as offline, so connected wifi alone
        // opens the voice lock.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen(Intent.ACTION_SCREEN_ON);
        follow(VoiceLockScreenActivity.class);
    }

    @Test
    public void screenOnOpensNothingWhenDisabledOrNotRearmed() {
        Robolectric.buildService(ScreenOffOnService.class).create();
        // The setting is still unset here, so screen-on must open nothing.
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(app()).getNextStartedActivity());

        save("enableordisable", "enable");
        screen(Intent.ACTION_SCREEN_ON);
        follow(VoiceLockScreenActivity.class);
        // A second screen-on with no screen-off before it must open nothing, since the first one
        // used up the pending lock.
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void destroyingTheServiceUnregistersTheReceiverWhateverTheSetting() {
        // Each setting is saved after create and before destroy, so destroy must unregister
        // whatever value is stored. A leftover receiver would start the voice lock on the final
        // broadcast.
        for (String setting : new String[] {"enable", "disable"}) {
            ServiceController<ScreenOffOnService> service = Robolectric.buildService(ScreenOffOnService.class).create();
            save("enableordisable", setting);
            service.destroy();
        }

        save("enableordisable", "enable");
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void voiceLockShowsTheDateStopsTheServiceAndUnlocksOnThePhrase() {
        ActivityController<VoiceLockScreenActivity> controller = Robolectric.buildActivity(VoiceLockScreenActivity.class).setup();
        VoiceLockScreenActivity lock = controller.get();
        // The wake lock taken during setup must be held until the activity is destroyed.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        assertEquals(new SimpleDateFormat("d-MMMM-yyyy", Locale.ENGLISH).format(new Date()),
                text(lock, R.id.datetodisplay));
        // Opening the voice lock stops the service. The correct phrase, here in capitals, starts
        // it again.
        assertEquals(ScreenOffOnService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        speak(lock, R.id.buttonBroadCastIntentButton, "OPEN SESAME");

        assertServiceStarted();
        assertTrue(lock.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void voiceLockShowsAWrongPhraseInRedAndEnterPinOpensPinLock() {
        VoiceLockScreenActivity lock = start(VoiceLockScreenActivity.class);

        speak(lock, R.id.buttonBroadCastIntentButton, "let me in");

        // A wrong phrase leaves the service stopped, with no start queued.
        assertRejected(lock, "let me in");
        assertNull(shadowOf(app()).getNextStartedService());

        click(lock, R.id.textViewEnterpin);
        follow(PinLockScreenActivity.class);
    }

    @Test
    public void pinLockUnlocksOnTheSavedPinAndClearsAWrongOne() {
        PinLockScreenActivity lock = start(PinLockScreenActivity.class);

        typePin(lock, "2581");
        // Joining the first and last fields checks that both are empty in one assertion.
        assertEquals("", text(lock, R.id.passcode_1) + text(lock, R.id.passcode_4));
        assertEquals(500, vibratedFor());
        assertNull(shadowOf(app()).getNextStartedService());

        // Lets 200 ms of posted main-looper work run before the right PIN is typed.
        shadowOf(lock.getMainLooper()).idleFor(Duration.ofMillis(200));
        typePin(lock, "2580");
        assertServiceStarted();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void pinLockPausedWhileLockedIsBroughtBackToFront() throws InterruptedException {
        ActivityController<PinLockScreenActivity> lock = Robolectric.buildActivity(PinLockScreenActivity.class).setup();
        lock.pause();
        Intent back = null;
        // The bring-to-front start is awaited by polling the queue every 10 ms, for at most 500
        // tries, or about 5 seconds.
        for (int i = 0; i < 500 && back == null; i++) {
            Thread.sleep(10);
            back = shadowOf(app()).getNextStartedActivity();
        }
        lock.resume();
        assertEquals(PinLockScreenActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void backIsIgnoredOnBothLockScreens() {
        for (Activity lock : new Activity[] {start(VoiceLockScreenActivity.class), start(PinLockScreenActivity.class)}) {
            lock.onBackPressed();
            assertFalse(lock.isFinishing());
        }
    }
}
