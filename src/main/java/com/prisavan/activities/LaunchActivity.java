package com.prisavan.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.prisavan.loginandregister.ShortMessageLoginActivity;

/** The launcher: a logged-in user goes to the main screen, anyone else to the login screen. */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loggedIn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("login_state", false);
        startActivity(new Intent(this, loggedIn ? MainActivity.class : ShortMessageLoginActivity.class));
        finish();
    }
}
