/*
 * Base activity that passes action-bar setup after creation, and every options-menu selection, to
 * static helpers on ValroTiaActionBarActivity, so subclasses share that behaviour.
 */
package com.ValroTia.Activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

public class BaseActionBarActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValroTiaActionBarActivity.initializeActionBar(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ValroTiaActionBarActivity.handleOptionsItemSelected(this, item);
    }
}
