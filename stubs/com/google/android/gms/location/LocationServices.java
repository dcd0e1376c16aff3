// Stand-in for Google Play services' LocationServices (client and service together, see README):
// fused locations and geofences are worked out from the fixes of Android's own LocationManager.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

public class LocationServices
{
	public static final Api API = new Api();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
	public static final GeofencingApi GeofencingApi = new GeofencingApi();

	/**
	 * Like Play services, refuses a caller without a location permission.
	 */
	static void checkPermission( Context context )
	{
		if (context.checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission( Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED)
		{
			throw new SecurityException( "no location permission" );
		}
	}

	/**
	 * Hands every fix of the GPS and network providers to the listener on the main looper, once
	 * the permission check passes.
	 */
	static void listen( Context context, LocationListener listener )
	{
		checkPermission( context );
		LocationManager lm = (LocationManager)context.getSystemService( Context.LOCATION_SERVICE );
		lm.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper() );
		lm.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper() );
	}

	static void stop( Context context, LocationListener listener )
	{
		((LocationManager)context.getSystemService( Context.LOCATION_SERVICE )).removeUpdates( listener );
	}
}
