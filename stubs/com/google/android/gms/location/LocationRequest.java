// Stand-in for Google Play services' LocationRequest: the stand-in forwards every fix of Android's
// own providers, so these settings are only kept.
package com.google.android.gms.location;

public class LocationRequest
{
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
	public static final int PRIORITY_LOW_POWER = 104;
	public static final int PRIORITY_NO_POWER = 105;

	private int _priority = PRIORITY_BALANCED_POWER_ACCURACY;
	private long _interval, _fastestInterval, _maxWaitTime;

	public LocationRequest setPriority( int priority )
	{
		_priority = priority;
		return this;
	}

	public LocationRequest setInterval( long millis )
	{
		_interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval( long millis )
	{
		_fastestInterval = millis;
		return this;
	}

	public LocationRequest setMaxWaitTime( long millis )
	{
		_maxWaitTime = millis;
		return this;
	}
}
