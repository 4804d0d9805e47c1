/*
 * A set of callbacks with one method per activity lifecycle stage, each given the activity that
 * reached that stage.
 */
package com.brivotix.voicescreenlock.passwordmanager;

import android.app.Activity;

public interface ActivityLifecycleListener {

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onSaveInstanceState(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

}
