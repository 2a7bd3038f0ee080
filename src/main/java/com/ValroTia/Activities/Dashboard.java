/*
 * Home screen on which four image buttons each start one activity: SignalStrength, Directory,
 * ContactList and LevelerTool. It also keeps process-wide static state: the latest Dashboard
 * instance, and the leveler's lock flag and remembered orientation. LevelerTool reads and writes
 * that state, so the lock persists when that screen is left and reopened.
 */
package com.ValroTia.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.galrilin.valrotia.orientation.Orientation;

public class Dashboard extends Activity {
    ImageButton btn_SignalStrength;
    ImageButton btn_IndustryTerms;
    ImageButton btn_CallForHelp;
    ImageButton btn_LevelerTool;

    /**
     * Reassigned on every onCreate, so it refers to the most recently created Dashboard.
     */
    private static Dashboard appContext;
    /**
     * Last orientation LevelerTool computed; it is null until LevelerTool first reports one, and
     * LevelerTool ignores the lock while it is null.
     */
    private static Orientation LevelerToolOrientation;
    /**
     * Boxed flag that starts false; LevelerTool unboxes it, so callers should pass a non-null
     * value.
     */
    private static Boolean isLocked=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dashboard);
        appContext=this;

        // Get dashboard buttons
        btn_SignalStrength = (ImageButton) this
                .findViewById(R.id.btn_SignalStrength);
        btn_IndustryTerms = (ImageButton) this
                .findViewById(R.id.btn_IndustryTerms);
        btn_CallForHelp = (ImageButton) this
                .findViewById(R.id.btn_CallForHelp);
        btn_LevelerTool = (ImageButton) this
                .findViewById(R.id.btn_LevelerTool);

        // On click listener for SignalStrength button
        btn_SignalStrength.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(Dashboard.this,
                        SignalStrength.class);
                Dashboard.this.startActivity(myIntent);
            }
        });

        // On click listener for IndustryTerms button
        btn_IndustryTerms.setOnClickListener(new View.OnClickListener() {
            // The industry-terms button opens the Directory screen.
            public void onClick(View v) {
                Intent myIntent = new Intent(Dashboard.this,
                        Directory.class);
                Dashboard.this.startActivity(myIntent);
            }
        });

        // The call-for-help button opens ContactList.
        btn_CallForHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(Dashboard.this,
                        ContactList.class);
                Dashboard.this.startActivity(myIntent);
            }
        });

        btn_LevelerTool.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(Dashboard.this,
                        LevelerTool.class);
                Dashboard.this.startActivity(myIntent);
            }
        });

    }

    /**
     * Returns null before any Dashboard has been created.
     */
    public static Dashboard getAppContext() {
        return appContext;
    }

    public static Orientation getLevelerToolOrientation() {
        return LevelerToolOrientation;
    }

    public static void setLevelerToolOrientation(Orientation mLevelerToolOrientation) {
        LevelerToolOrientation = mLevelerToolOrientation;
    }

    /**
     * Read by LevelerTool on each orientation update and each touch to decide whether the
     * orientation is pinned.
     */
    public static Boolean getLocked() {
        return isLocked;
    }

    public static void setLocked(Boolean mIsLocked) {
        isLocked = mIsLocked;
    }
}
