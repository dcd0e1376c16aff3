package com.elsarix.extension.beacon.util;

import android.util.Log;

import com.adobe.fre.FREContext;

/**
 * Logging for the extensions. ID is the log tag and context the last context created; both are
 * set by the extension's createContext.
 */
public class FREUtils
{
	public static String		ID			= "";
	public static FREContext	context		= null;


	public static void log( String tag, String format, Object... args )
	{
		Log.d( ID, tag + "::" + String.format( format, args ) );
	}


	public static void handleException( Exception e )
	{
		Log.e( ID, "exception", e );
	}


	public static void handleException( FREContext context, Exception e )
	{
		handleException( e );
	}
}
