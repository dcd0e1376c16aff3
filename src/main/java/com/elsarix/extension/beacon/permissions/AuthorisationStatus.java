/*
 * Holds the status strings used in authorisation events; onRequestPermissionsResult produces only
 * AUTHORISED, DENIED, SHOULD_EXPLAIN and NOT_DETERMINED.
 */
package com.elsarix.extension.beacon.permissions;

public class AuthorisationStatus
{
	public static final String AUTHORISED 			= "authorised";
	public static final String DENIED 				= "denied";
	public static final String SHOULD_EXPLAIN		= "should_explain";
	public static final String RESTRICTED			= "restricted";
	public static final String NOT_DETERMINED		= "not_determined";
	public static final String IN_USE				= "in_use";
	public static final String ALWAYS				= "always";
	public static final String UNKNOWN				= "unknown";
}
