/*
 * String constants naming authorisation states, used as the status values returned by
 * authorisationStatus and sent in authorisation:changed events.
 */
package com.elsarix.extension.location.permissions;

public class AuthorisationStatus
{

    public static final String AUTHORISED_ALWAYS = "authorised";
    public static final String AUTHORISED_IN_USE = "in_use";
    public static final String NOT_DETERMINED = "not_determined";
    public static final String SHOULD_EXPLAIN = "should_explain";
    public static final String DENIED = "denied";

    public static final String RESTRICTED = "restricted";
    public static final String UNKNOWN = "unknown";

}
