// Stand-in for Google Play services' FusedLocationProviderApi: each fix of Android's LocationManager
// goes to the caller's PendingIntent as a LocationResult. Like Play services, it refuses a client
// that isn't connected.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi
{
	private final Map<PendingIntent, android.location.LocationListener> _listeners = new HashMap<PendingIntent, android.location.LocationListener>();

	/**
	 * The LocationRequest is not used here; Play services paces and prioritises updates by its
	 * interval and priority.
	 */
	public PendingResult<Status> requestLocationUpdates( GoogleApiClient client, LocationRequest request, final PendingIntent callbackIntent )
	{
		removeLocationUpdates( client, callbackIntent );
		final Context context = client.getContext();
		android.location.LocationListener listener = location -> {
			ArrayList<Location> locations = new ArrayList<Location>();
			locations.add( location );
			try
			{
				callbackIntent.send( context, 0, new Intent().putParcelableArrayListExtra( LocationResult.EXTRA_LOCATIONS, locations ) );
			}
			catch (PendingIntent.CanceledException e)
			{
				removeLocationUpdates( client, callbackIntent );
			}
		};
		LocationServices.listen( context, listener );
		_listeners.put( callbackIntent, listener );
		return new PendingResult<Status>( client, new Status( Status.SUCCESS ) );
	}

	public PendingResult<Status> removeLocationUpdates( GoogleApiClient client, PendingIntent callbackIntent )
	{
		if (!client.isConnected())
		{
			throw new IllegalStateException( "client not connected" );
		}
		android.location.LocationListener listener = _listeners.remove( callbackIntent );
		if (listener != null)
		{
			LocationServices.stop( client.getContext(), listener );
		}
		return new PendingResult<Status>( client, new Status( Status.SUCCESS ) );
	}
}
