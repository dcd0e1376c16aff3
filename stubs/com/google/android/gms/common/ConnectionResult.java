// Stand-in for Google Play services' ConnectionResult (client and service together, see README):
// the stand-in's connections never fail, so no result has a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult
{
	public static final int SUCCESS = 0;

	public boolean hasResolution()
	{
		return false;
	}

	public void startResolutionForResult( Activity activity, int requestCode ) throws IntentSender.SendIntentException
	{
	}
}
