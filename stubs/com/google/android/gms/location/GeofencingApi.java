// Stand-in for Google Play services' GeofencingApi: geofences are kept on add and dropped on remove,
// and a fix of Android's LocationManager that crosses a fence's circle fires enter or exit through
// the fence's PendingIntent.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class GeofencingApi
{
	private static class Watched
	{
		Geofence fence;
		PendingIntent intent;
		int initialTrigger;
		Boolean inside = null;
	}

	private final List<Watched> _watched = new ArrayList<Watched>();
	private Context _context;
	private LocationListener _listener;

	public PendingResult<Status> addGeofences( GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent )
	{
		LocationServices.checkPermission( client.getContext() );
		if (_listener == null)
		{
			LocationListener listener = this::onFix;
			LocationServices.listen( client.getContext(), listener );
			_context = client.getContext();
			_listener = listener;
		}
		for (Geofence fence : request.geofences)
		{
			remove( fence.getRequestId() );
			Watched watched = new Watched();
			watched.fence = fence;
			watched.intent = pendingIntent;
			watched.initialTrigger = request.initialTrigger;
			_watched.add( watched );
		}
		return new PendingResult<Status>( client, new Status( Status.SUCCESS ) );
	}

	public PendingResult<Status> removeGeofences( GoogleApiClient client, List<String> requestIds )
	{
		for (String id : requestIds)
		{
			remove( id );
		}
		if (_watched.isEmpty() && _listener != null)
		{
			LocationServices.stop( _context, _listener );
			_listener = null;
		}
		return new PendingResult<Status>( client, new Status( Status.SUCCESS ) );
	}

	private void remove( String requestId )
	{
		_watched.removeIf( w -> w.fence.getRequestId().equals( requestId ) );
	}

	private void onFix( Location location )
	{
		float[] distance = new float[1];
		for (Watched w : new ArrayList<Watched>( _watched ))
		{
			Location.distanceBetween( w.fence.latitude, w.fence.longitude, location.getLatitude(), location.getLongitude(), distance );
			boolean inside = distance[0] <= w.fence.radius;
			// Only enter and exit are worked out here, so a dwell transition never fires; Play
			// services reports dwell after the loitering delay.
			int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
			// The first fix only reports what the request's initial trigger asks for.
			boolean crossed = (w.inside == null) ? (w.initialTrigger & transition) != 0 : w.inside != inside;
			w.inside = inside;
			if (crossed && (w.fence.transitionTypes & transition) != 0)
			{
				Intent event = new Intent()
						.putExtra( GeofencingEvent.EXTRA_TRANSITION, transition )
						.putExtra( GeofencingEvent.EXTRA_REQUEST_IDS, new String[] { w.fence.getRequestId() } );
				try
				{
					w.intent.send( _context, 0, event );
				}
				catch (PendingIntent.CanceledException e)
				{
					remove( w.fence.getRequestId() );
				}
			}
		}
	}
}
