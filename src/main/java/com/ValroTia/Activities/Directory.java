/*
 * Shows industry terms from the database as an expandable list, with one group per term and its
 * description as the group's single child. onCreate wires listeners and calls prepareListData. Its
 * BackgroundDataFetcher loads terms off the UI thread into two static parallel lists, names and
 * descriptions at matching indexes. It then binds ExpandableListAdapter to those lists and closes
 * the progress dialog. Because the lists are static, they are filled once per process and reused
 * on later visits.
 */
package com.ValroTia.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ValroTia.Beans.IndustryTerms;
import com.ValroTia.DAL.IndustryTermsDbHelper;
import com.ValroTia.Utilities.Constants;

import java.util.ArrayList;
import java.util.List;

public class Directory extends BaseActionBarActivity {
    /**
     * Set to the latest instance in onCreate.
     */
    public static Context context;
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    /**
     * Term names; index i pairs with index i of listDataChild.
     */
    static List<String> listDataHeader = new ArrayList<String>();
    /**
     * Term descriptions, kept the same length and order as listDataHeader.
     */
    static List<String> listDataChild = new ArrayList<String>();
    private final String TAG = "DIRECTORY";
    /**
     * Raw terms from the last load; the two lists above are derived from it.
     */
    static List<IndustryTerms> industryTerms = new ArrayList<IndustryTerms>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directory);

        context = this;

        //Get ExpandList view
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        //Prepare list data
        prepareListData();


        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false leaves expand and collapse to the list's default handling.
                return false;
            }
        });
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    // Converts the group and child into the row's flat index among visible rows;
                    // for example, with no earlier group expanded, the child of group 2 sits at
                    // flat position 3, after group rows 0 to 2.
                    int itemPosition = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                    // Marks the tapped row as checked and moves the selection to its group.
                    parent.setItemChecked(itemPosition, true);
                    parent.setSelectedGroup(groupPosition);
                } catch (Exception e) {
                    Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
                }
                // Returning false lets the list's default child-click handling run as well.
                return false;
            }
        });

    }

    /*
    * Preparing the list data
    */
    private void prepareListData() {
        // Loading is asynchronous, so the adapter is set only once the fetch finishes; until then
        // the list shows nothing.
        BackgroundDataFetcher dataFetcher = new BackgroundDataFetcher();
        dataFetcher.execute();
    }

    // Class for Async Task
    private class BackgroundDataFetcher extends AsyncTask<Void, Void, Void> {
        ProgressDialog loader;

        @Override
        protected void onPreExecute() {
            try {
                // Owned by this activity and not cancelable, so the screen is blocked until
                // onPostExecute dismisses it.
                loader = ProgressDialog.show(Directory.this, null, getResources().getString(R.string.msg_loading));
                loader.setCancelable(false);
            } catch (Exception e) {
                Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
            }
        }

        @Override
        protected Void doInBackground(Void... arg) {
            try {
                // Skips the query when both lists already hold data from an earlier visit;
                // checking both keeps them loaded together.
                if (listDataChild.size() == 0 && listDataHeader.size() == 0) {
                    industryTerms = IndustryTermsDbHelper.List(Main.context);
                    // Cleared before refilling so the two lists grow in step, one header and one
                    // child per term.
                    listDataChild.clear();
                    listDataHeader.clear();
                    for (int i = 0; i < industryTerms.size(); i++) {
                        IndustryTerms industryTerm = industryTerms.get(i);
                        listDataHeader.add(industryTerm.getName());
                        listDataChild.add(industryTerm.getDescription());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                // Passes the static lists themselves, so the adapter reads them directly rather
                // than a snapshot.
                listAdapter = new ExpandableListAdapter(Directory.this, listDataHeader, listDataChild);

                // setting list adapter
                expListView.setAdapter(listAdapter);
            } catch (Exception e) {
                Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
            } finally {
                // loader is null if the dialog was never shown, and its window is gone if the
                // screen was recreated while loading; neither may crash the screen.
                try {
                    loader.dismiss();
                } catch (Exception e) {
                    Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
                }
            }
        }
    }

    /*
        New Expandable list adapter
       */
    private class ExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Used only to obtain the layout inflater service.
         */
        private Context _context;
        private List<String> _listDataHeader; // header titles
        // child descriptions, one per header title
        private List<String> _listDataChild;

        public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                     List<String> listChildData) {
            this._context = context;
            this._listDataHeader = listDataHeader;
            this._listDataChild = listChildData;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);

            try {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View convertView = infalInflater.inflate(R.layout.diretory_item, null);

                convertView.setSelected(true);
            } catch (Exception e) {
                Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Each group has exactly one child, its description, so childPosition is ignored and
            // the group index picks the entry.
            return this._listDataChild.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Always 0 in practice, since getChildrenCount returns 1.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            try {
                final String childText = (String) getChild(groupPosition, childPosition);

                // Inflates diretory_item only when the list has no recycled row to reuse.
                if (convertView == null) {
                    LayoutInflater infalInflater = (LayoutInflater) this._context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(R.layout.diretory_item, null);
                }

                TextView txtListChild = (TextView) convertView
                        .findViewById(R.id.lblListItem);

                // If anything above throws, the error is logged and convertView is returned as it
                // stands, which may be null.
                txtListChild.setText(childText);
            } catch (Exception e) {
                Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // One child per term: the full description.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the term name at that index; callers cast it back to String.
            return this._listDataHeader.get(groupPosition);
        }


        @Override
        public int getGroupCount() {
            return this._listDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are positions, which hasStableIds declares stable; that holds
            // while the loaded lists stay unchanged.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            try {
                String headerTitle = (String) getGroup(groupPosition);
                // Passing groupPosition as the child index has no effect because getChild ignores
                // it; this yields the term's description for the preview line.
                final String headerDetailTitle = (String) getChild(groupPosition, groupPosition);

                if (convertView == null) {
                    LayoutInflater infalInflater = (LayoutInflater) this._context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(R.layout.directory_group, null);
                }

                ImageView imageView = (ImageView) convertView
                        .findViewById(R.id.header_indicator);
                TextView lblListHeader = (TextView) convertView
                        .findViewById(R.id.lblListHeader);

                TextView lblListHeaderPreview = (TextView) convertView
                        .findViewById(R.id.lblListPreview);

                // A null typeface with BOLD makes the default typeface bold.
                lblListHeader.setTypeface(null, Typeface.BOLD);
                lblListHeader.setText(headerTitle);
                lblListHeaderPreview.setText(headerDetailTitle);

                // Expanded groups show the collapse icon and hide the preview, because the child
                // row shows the full description; INVISIBLE keeps the preview's space, so the
                // header height does not change.
                if (isExpanded) {
                    imageView
                            .setImageResource(R.drawable.collapse);
                    lblListHeaderPreview.setVisibility(View.INVISIBLE);
                } else {
                    imageView
                            .setImageResource(R.drawable.expand);
                    lblListHeaderPreview
                            .setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Keeps child rows enabled so taps reach onChildClick.
            return true;
        }
    }

}
