/*
 * Handles geofencing broadcasts: for each geofence entered or exited, it looks up the region by
 * the geofence's request id in the persistent store. It reports the transition to the extension
 * context as a region enter or exit event when a context exists. If the region has a URL for that
 * transition, it posts that transition's data to the URL asynchronously. Errors are only logged
 * and other transition types are ignored. onReceive creates the store on each broadcast before
 * either handler runs, since handleTransition reads from it.
 */
package com.elsarix.extension.location.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elsarix.extension.location.LocationExtension;
import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.events.RegionEvent;
import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.util.AsyncHttpPost;
import com.elsarix.extension.location.util.FREUtils;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class GeofenceTransitionReceiver extends BroadcastReceiver
{

	public static String			TAG				= GeofenceTransitionReceiver.class.getSimpleName();
	
	private LocationPersistentStore _regionStore;


	@Override
	public void onReceive(Context context, Intent intent)
	{
		FREUtils.log(TAG, "onReceive( ..., %s )", intent.getAction() );
		
		GeofencingEvent event = GeofencingEvent.fromIntent( intent );
		if( event == null)
		{
			// We have no GeofencingEvent data - ignore
			return;
		}

		_regionStore = new LocationPersistentStore(context);
		
		if( event.hasError() )
		{
			handleError(event);
		}
		else
		{
			handleTransition( event );
			
		}
	}
	

	
	private void handleError( GeofencingEvent event )
	{
		int errorCode = event.getErrorCode();
		FREUtils.log(TAG, "handleError(): errorCode=%d", errorCode );
	}
	
	
	
	private void handleTransition( GeofencingEvent event )
	{
		FREUtils.log(TAG, "handleTransition()" );
	
		int transitionType	= event.getGeofenceTransition();
		
		if( transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ||
			transitionType == Geofence.GEOFENCE_TRANSITION_EXIT )
		{
			List<Geofence> fences = event.getTriggeringGeofences();
			for ( int i = 0; i < fences.size(); i++ )
			{
				Geofence fence				= fences.get(i);
				// The lookup key is the request id the geofence was registered with, so the
				// region's settings are read by that same id.
				Region	region				= _regionStore.getRegion( fence.getRequestId() );
				
				// The event goes out only while the extension context is set; the URL post below
				// runs whether or not it is.
				if ( LocationExtension.context != null )
				{
					LocationExtension.context.dispatchStatusEventAsync( 
							(transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ? RegionEvent.ENTER : RegionEvent.EXIT ),
							RegionEvent.formatForEvent( region ) );
				}
				
				
				// Handle any url requests
				
				String url = (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER
								? region.enterUrl
								: region.exitUrl);
				// An empty URL means no request is made; with a URL, an ENTER transition posts
				// enterData and an EXIT transition posts exitData.
				if ( url.length() > 0 )
				{
					String data = (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER
								?	region.enterData
								:	region.exitData);
					
					AsyncHttpPost httpPost = new AsyncHttpPost( data );
					httpPost.execute( url );
				}
				
			}
		}
	}
	
	

}
