// Stand-in for Google Play services' LocationRequest: the stand-in forwards every fix of Android's
// own providers, so these settings are accepted and not used.
package com.google.android.gms.location;

public class LocationRequest
{
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
	public static final int PRIORITY_LOW_POWER = 104;
	public static final int PRIORITY_NO_POWER = 105;

	public LocationRequest setPriority( int priority )
	{
		return this;
	}

	public LocationRequest setInterval( long millis )
	{
		return this;
	}

	public LocationRequest setFastestInterval( long millis )
	{
		return this;
	}

	public LocationRequest setMaxWaitTime( long millis )
	{
		return this;
	}
}
