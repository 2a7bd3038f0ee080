package com.ValroTia.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: keeps the application context for the screens' database loaders and opens the
 * dashboard.
 */
public class Main extends Activity {
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        startActivity(new Intent(this, Dashboard.class));
        finish();
    }
}
