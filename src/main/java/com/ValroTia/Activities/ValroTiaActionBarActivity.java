package com.ValroTia.Activities;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ValroTia.Utilities.Constants;

/**
 * Static helpers shared by the activities for a common action bar. It is not itself an activity.
 */
public class ValroTiaActionBarActivity {
	private ValroTiaActionBarActivity() { }
	private static final String TAG = "ACTION-BAR";
	
	/**
	 * Initializes the action bar.
	 * @param activity: Attached activity
	 */
	public static void initializeActionBar(ActionBarActivity activity)
	{
		try{
			ActionBar actionBar = activity.getSupportActionBar();
			// AppCompat's bar sends android.R.id.home only from its navigation button, so the
			// dashboard icon is shown as that button.
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setIcon(R.drawable.dashboard_btn);
			actionBar.setHomeAsUpIndicator(R.drawable.dashboard_btn);
			// Inflated with the bar's theme, so the title is light on the dark bar.
			LayoutInflater inflator = (LayoutInflater) actionBar.getThemedContext().getSystemService(activity.LAYOUT_INFLATER_SERVICE);
			// The custom title view replaces the hidden default title, so it takes its text from
			// the activity.
			View v = inflator.inflate(R.layout.valrotia_action_bar, null);
			TextView title = (TextView) v.findViewById(R.id.actionbar_title);
			title.setText(activity.getTitle());
			actionBar.setCustomView(v);
		}
		catch(Exception ex){
			Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, ex);
		}
	}
	
	/**
	 * Handles the on option item selected action to back button in Action bar.
	 * @param activity: Attached activity
	 * @param item: Selected menu item
	 * @return: true=when item processed, false=not processed
	 */
	public static boolean handleOptionsItemSelected(ActionBarActivity activity, MenuItem item){
		// Becomes false if handling throws, so an item that nothing handled is not reported as
		// consumed.
		boolean returnValue = true;
		try{
			switch (item.getItemId()) {
		        case android.R.id.home:
		        	activity.finish();
		        	break;
		        default:
		        	// Only works for an activity embedded in a parent. Otherwise getParent() is
		        	// null, and the exception is logged and the item left unhandled.
		        	returnValue = activity.getParent().onOptionsItemSelected(item);
		        	break;
		    }
			
		}
		catch(Exception ex){
			Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, ex);
			returnValue = false;
		}
		return returnValue;
	}
}
