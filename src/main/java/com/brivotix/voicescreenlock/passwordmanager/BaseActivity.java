/*
 * An activity base that forwards each lifecycle callback it overrides to a single static
 * ActivityLifecycleListener, always after calling the superclass method. While no listener is set,
 * every callback behaves like a plain Activity.
 */
package com.brivotix.voicescreenlock.passwordmanager;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

    /**
     * Static, so one listener is shared by all instances and subclasses; each forwarding call
     * checks it for null first.
     */
    private static ActivityLifecycleListener lifecycleListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (lifecycleListener != null) {
            lifecycleListener.onCreate(this);
        }
    }


    @Override
    protected void onDestroy() {
        // Forwarded after super, so the listener sees the activity once the platform's own destroy
        // handling has run.
        super.onDestroy();

        if (lifecycleListener != null) {
            lifecycleListener.onDestroy(this);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        if (lifecycleListener != null) {
            lifecycleListener.onPause(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (lifecycleListener != null) {
            lifecycleListener.onResume(this);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The Bundle is not passed on; the listener gets only the activity.
        super.onSaveInstanceState(outState);

        if (lifecycleListener != null) {
            lifecycleListener.onSaveInstanceState(this);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        if (lifecycleListener != null) {
            lifecycleListener.onStart(this);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        if (lifecycleListener != null) {
            lifecycleListener.onStop(this);
        }
    }
}
