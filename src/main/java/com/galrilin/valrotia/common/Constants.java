/*
 * Holds shared constants, such as the generic message used when logging errors.
 */
package com.galrilin.valrotia.common;

public class Constants {
	
    /** Generic Error Message indicating there was an Error **/
	public static final String GENERAL_ERROR_MESSAGE = "An error has occurred.";
	
}
