/*
 * Holds shared strings; the activity logs GENERAL_ERROR_MESSAGE with caught exceptions.
 */
package com.ValroTia.Utilities;

public class Constants {

    public static final String GENERAL_ERROR_MESSAGE = "An error has occurred.";

    public static final String AR_DEFAULT_TEXT = "N/A";

}
