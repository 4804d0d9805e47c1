/*
 * Static helpers shared by the Robolectric tests. They reset the static lock flags, read and write
 * the app's private "save" preferences and mark the network offline. They also build activities
 * and drive them: clicks and PIN digits through keypad buttons, an injected speech result, and
 * lookups of started activities, vibration time and visible texts. Each click and injected result
 * is followed by idle(), so work posted to the main looper has run before the caller asserts.
 */
package com.brivotix.voicescreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivotix.voicescreenlock.broadcastrecivers.OnOffScreenBroadcast;
import com.brivotix.voicescreenlock.LockScreenActivities.PinLockScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

/** Test helpers: the app's "save" preferences, the network, and driving its screens. */
final class Screens {

    /**
     * Indexed by digit value, so DIGITS[3] is R.id.button3. typePin depends on this order.
     */
    static final int[] DIGITS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    /** The lock flags are static and outlive a test, so each test starts them afresh. */
    static void reset() {
        OnOffScreenBroadcast.lockPending = true;
        PinLockScreenActivity.unlockedFlag = false;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("save", Context.MODE_PRIVATE);
    }

    static void save(String key, String value) {
        // commit() writes synchronously, so an activity built right after reads the value.
        prefs().edit().putString(key, value).commit();
    }

    static void offline() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clears the active network and also marks mobile and wifi disconnected, so a lookup by
        // either route finds no connection.
        cm.setActiveNetworkInfo(null);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    NetworkInfo.State.DISCONNECTED));
        }
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Asserts that the next activity started is of the given class and opens it from its intent. */
    static Activity follow(Class<? extends Activity> screen) {
        // Consumes the queued intent, so a second follow needs a second start.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The activity is built from that same intent, so its extras reach onCreate.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void typePin(Activity activity, String pin) {
        for (char digit : pin.toCharArray()) {
            // digit - '0' turns a char such as '5' into index 5. The string must therefore hold
            // only digits.
            click(activity, DIGITS[digit - '0']);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the mic, then hands the recognizer's result back as Android does. */
    static void speak(Activity activity, int micId, String heard) {
        click(activity, micId);
        // The mic tap must have queued a speech recognition request. Its intent is reused so
        // receiveResult matches the pending request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(heard, "something else")));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }

    static long vibratedFor() {
        // Returns the duration of the latest vibrate call as the shadow vibrator recorded it.
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /** The heard phrase shown in red and an 800 ms vibration, with the voice screen still open. */
    static void assertRejected(Activity lock, String heard) {
        TextView shown = (TextView) lock.findViewById(R.id.editTextVoice);
        assertEquals(heard, shown.getText().toString());
        assertEquals(Color.RED, shown.getCurrentTextColor());
        assertEquals(800, vibratedFor());
        assertFalse(lock.isFinishing());
    }

    /** True when a view on the screen, such as a snackbar's, shows this text. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // isShown fails for a view hidden itself or through any parent.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // Searches children depth-first and returns on the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
