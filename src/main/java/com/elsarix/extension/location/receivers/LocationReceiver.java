/*
 * Receives location update broadcasts and uses the last location in the result. For a non-null
 * location it does two things in order. First, if the stored request has an update URL, it posts a
 * JSON body with the location fields and the request's update data. Then, if the extension context
 * is set, it dispatches a "location:update" event. ACTION stays empty until checkActions builds it
 * from the package name. bundle2string is a helper that flattens a Bundle into readable text.
 */
package com.elsarix.extension.location.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.location.LocationExtension;
import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.events.LocationEvent;
import com.elsarix.extension.location.location.LocationRequest;
import com.elsarix.extension.location.util.AsyncHttpPost;
import com.elsarix.extension.location.util.FREUtils;
import com.google.android.gms.location.LocationResult;

import org.json.JSONObject;

public class LocationReceiver extends BroadcastReceiver
{


	public static final int			REQUEST_CODE	= 543211123;
	public static final String		TAG				= LocationReceiver.class.getSimpleName();
	public static String			ACTION			= ""; /* set in checkActions() from the package name */

	
	private IExtensionContext		_extContext;


	public static void checkActions( Context context )
	{
		// For example, a package named a.b.app gives the action a.b.app.LOCATION_UPDATE.
		ACTION = context.getPackageName() + ".LOCATION_UPDATE";
	}


	@Override
	public void onReceive(Context context, Intent intent)
	{
		FREUtils.log(TAG, "onReceive( ..., %s )", intent.getAction());

		// The request is read from the store on every broadcast, so changes saved to the store
		// take effect on the next update.
		LocationRequest locationRequest = new LocationPersistentStore( context ).getRequest();

		if ( LocationResult.hasResult( intent) )
		{
			LocationResult result = LocationResult.extractResult( intent );
			// Only the most recent location in the result is used; any earlier fixes delivered in
			// the same batch are dropped.
			Location location = result.getLastLocation();
			if (location != null)
			{
				if ( locationRequest.updateUrl.length() > 0 )
				{
					try 
					{					
						JSONObject jsonObjContainer = new JSONObject();
						
						JSONObject jsonLocObj	= new JSONObject();
						jsonLocObj.put( "latitude",		location.getLatitude());
						jsonLocObj.put( "longitude",	location.getLongitude());
						jsonLocObj.put( "altitude",		location.getAltitude());
						jsonLocObj.put( "timestamp",	location.getTime());
						
						jsonObjContainer.put( "location", jsonLocObj );
						jsonObjContainer.put( "data", locationRequest.updateData );
						
						// The body has the form
						// {"location":{latitude,longitude,altitude,timestamp},"data":updateData},
						// where timestamp is the fix time in milliseconds since the epoch.
						AsyncHttpPost httpPost = new AsyncHttpPost( jsonObjContainer.toString() );
						httpPost.execute( locationRequest.updateUrl );
					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}
				}
				
				_extContext = LocationExtension.context;
				if (_extContext != null)
				{
					_extContext.dispatchEvent( "location:update", LocationEvent.formatForEvent( location ) );
				}
			}
		}
	}

	
	
	/**
	 * Returns a string describing the contents of a Bundle, or null if the bundle is null
	 */
	public static String bundle2string(Bundle bundle)
	{
		if ( bundle == null )
		{
			return null;
		}
		String string = "Bundle{";
		for ( String key : bundle.keySet() )
		{
			string += " " + key + " => " + bundle.get(key) + ";";
		}
		string += " }Bundle";
		return string;
	}


}
