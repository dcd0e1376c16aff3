// Stand-in for Google Play services' GeofencingEvent: reads back a transition that GeofencingApi
// sent through the geofences' PendingIntent.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent
{
	static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
	static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.EXTRA_REQUEST_IDS";

	private final int _transition;
	private final List<Geofence> _fences = new ArrayList<Geofence>();

	private GeofencingEvent( Intent intent )
	{
		_transition = intent.getIntExtra( EXTRA_TRANSITION, -1 );
		for (String id : intent.getStringArrayExtra( EXTRA_REQUEST_IDS ))
		{
			_fences.add( new Geofence.Builder().setRequestId( id ).build() );
		}
	}

	/** Returns null for an intent that carries no transition. */
	public static GeofencingEvent fromIntent( Intent intent )
	{
		return (intent != null && intent.hasExtra( EXTRA_TRANSITION )) ? new GeofencingEvent( intent ) : null;
	}

	public boolean hasError()
	{
		return false;
	}

	public int getErrorCode()
	{
		return -1;
	}

	public int getGeofenceTransition()
	{
		return _transition;
	}

	public List<Geofence> getTriggeringGeofences()
	{
		return _fences;
	}
}
