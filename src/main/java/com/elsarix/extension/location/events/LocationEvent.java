package com.elsarix.extension.location.events;

import android.location.Location;

import com.elsarix.extension.location.util.FREUtils;

import org.json.JSONObject;

public class LocationEvent
{
	/**
	 * Returns {"latitude","longitude","altitude","timestamp"} as JSON text, timestamp in UTC
	 * milliseconds, or an empty string if building the JSON throws.
	 */
	public static String formatForEvent( Location location )
	{
		String json = "";
		try
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put( "latitude",	location.getLatitude() );
			jsonObj.put( "longitude",	location.getLongitude() );
			jsonObj.put( "altitude",	location.getAltitude() );
			jsonObj.put( "timestamp",	location.getTime() );
			json = jsonObj.toString();
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return json;
	}
}
