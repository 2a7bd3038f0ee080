/*
 * Lists contacts read from the database and opens the phone dialer for the one tapped. onCreate
 * wires the click listener and starts BackgroundDataFetcher. The fetcher shows a blocking progress
 * dialog and loads contacts off the UI thread, but only while the static list is empty. It then
 * builds HelpNumbersListAdapter over that list and dismisses the dialog. The static contacts list
 * and context outlive a single screen, so a later visit reuses the loaded list instead of querying
 * again.
 */
package com.ValroTia.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ValroTia.Beans.Contact;
import com.ValroTia.DAL.ContactDbHelper;
import com.ValroTia.Utilities.Constants;

import java.util.ArrayList;
import java.util.List;

public class ContactList extends BaseActionBarActivity {

    // contacts shown in the list
    public static List<Contact> contacts = new ArrayList<Contact>();
    /**
     * Set to the latest instance in onCreate; BackgroundDataFetcher uses it as the progress
     * dialog's owner.
     */
    public static Context context;
    ListView listView;
    private final String TAG = "CONTACT";
    private HelpNumbersListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list);

        context = this;

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                try {
                    // position indexes the same static list the adapter renders, so a tapped row
                    // maps straight to its contact.
                    Contact selected = contacts.get(position);

                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call; a number 12345 becomes the URI tel:12345.
                    final Intent callIntent = new Intent(Intent.ACTION_DIAL);

                    callIntent.setData(Uri.parse("tel:" + selected.getNumber()));
                    startActivity(callIntent);
                } catch (Exception e) {
                    Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
                }
            }
        });

        BackgroundDataFetcher dataFetcher = new BackgroundDataFetcher();
        dataFetcher.execute();
    }

    // Class for Async Task
    private class BackgroundDataFetcher extends AsyncTask<Void, Void, Void> {
        ProgressDialog loader;

        @Override
        protected void onPreExecute() {
            try {
                // Not cancelable, so the user waits until onPostExecute dismisses it.
                loader = ProgressDialog.show(context, null, getResources().getString(R.string.msg_loading));
                loader.setCancelable(false);
            } catch (Exception e) {
                Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
            }
        }

        @Override
        protected Void doInBackground(Void... arg) {
            try {
                // Only an empty list triggers a query, so if the database returns no rows the next
                // visit queries again.
                if (contacts.size() == 0) {
                    // Replaces the list reference rather than filling the existing list, which is
                    // why the adapter is built only afterwards.
                    contacts = ContactDbHelper.List(Main.context);
                }
            } catch (Exception e) {
                Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                // Built here, after loading and on the UI thread, because the adapter captures
                // whatever list contacts points to when it is constructed; built earlier, it would
                // hold the old empty list.
                adapter = new HelpNumbersListAdapter(ContactList.this);
                listView.setAdapter(adapter);
            } catch (Exception e) {
                Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
            } finally {
                loader.dismiss();
            }
        }
    }

    private class HelpNumbersListAdapter extends ArrayAdapter<Contact> {
        Activity context;

        public HelpNumbersListAdapter(Activity context) {
            super(context, R.layout.contact_item, contacts);
            this.context = context;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View currentView = null;
            try {
                LayoutInflater inflater = context.getLayoutInflater();
                // A fresh row is inflated on every call; the recycled view passed in is not
                // reused.
                currentView = inflater.inflate(R.layout.contact_item, null);

                TextView tvNumber = (TextView) currentView
                        .findViewById(R.id.tvNumber);
                TextView tvName = (TextView) currentView
                        .findViewById(R.id.tvName);

                Contact contact = contacts.get(position);

                tvNumber.setText(contact.getNumber());
                tvName.setText(contact.getName());
            } catch (Exception e) {
                Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
            }

            return currentView;
        }
    }

}
