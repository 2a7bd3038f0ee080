/*
 * Holds the table and column names that the database helpers use to build their queries, with one
 * nested class per table. Each name must match the bundled database file exactly.
 */
package com.ValroTia.DAL;

import android.provider.BaseColumns;

public final class DbHelperContract {

    /* Inner class that defines the table contents */
    public static abstract class ContactTable implements BaseColumns {
        public static final String TABLE_NAME = "Contact";
        public static final String COLUMN_ID = "Id";
        public static final String COLUMN_NUMBER = "Number";
        public static final String COLUMN_NAME = "Name";
    }
    
    /**
     * Queried by SatelliteDbHelper, which sorts by Name in descending order.
     */
    public static abstract class SatelliteTable implements BaseColumns {
        public static final String TABLE_NAME = "Satellite";
        public static final String COLUMN_ID = "Id";
        public static final String COLUMN_NAME = "Name";
        /**
         * Read as a double, so fractional longitudes in the table are kept when loaded.
         */
        public static final String COLUMN_LONGITUDE = "Longitude";
    }
    
    /**
     * IndustryTermsDbHelper sorts this table by its Name column without regard to case.
     */
    public static abstract class IndustryTermsTable implements BaseColumns {
        public static final String TABLE_NAME = "IndustryTerms";
        public static final String COLUMN_ID = "Id";
        public static final String COLUMN_NAME = "Name";
        public static final String COLUMN_DESCRIPTION = "Description";
    }
}
