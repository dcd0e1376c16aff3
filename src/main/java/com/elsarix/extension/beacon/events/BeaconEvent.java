/*
 * Defines event name strings and builds the JSON payloads sent with beacon events. formatForEvent
 * and formatRegionForEvent wrap the output of formatRegionAsJSON, and formatForEvent also adds one
 * formatBeaconAsJSON object per beacon. The two JSON helpers throw, while the string builders
 * catch any exception and hand it to FREUtils.handleException. getProximityString buckets a
 * distance into a proximity label.
 */
package com.elsarix.extension.beacon.events;

import com.elsarix.extension.beacon.util.FREUtils;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONObject;

public class BeaconEvent
{

	//--------------------------------------
	//  CONSTANTS
	//--------------------------------------
	
	public static String REGION_MONITORING_START		= "region:monitoring:start";
	public static String REGION_ENTER			= "region:enter";
	public static String REGION_EXIT			= "region:exit";
	public static String BEACON_UPDATE				= "beacon:update";
	public static String BLUETOOTH_STATE_CHANGED	= "beacon:bluetooth:state:changed";
	
	
	
	public BeaconEvent()
	{
		
	}
	
	
	
	//--------------------------------------
	//  FORMAT HELPERS
	//--------------------------------------

	public static String formatForEvent( Region region, Collection<Beacon> beacons )
	{
		// Stays at its initial value when any step below throws, so callers get that value instead
		// of an exception.
		String json = "";
		try
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put( "region",	formatRegionAsJSON( region ) );
			
			JSONArray beaconsObj = new JSONArray();
        	// The collection's iteration order sets the order of the beacons array.
        	for (Beacon beacon : beacons)
        	{
        		beaconsObj.put( formatBeaconAsJSON( beacon ) );
        	}
        	jsonObj.put( "beacons", beaconsObj );
        	
			json = jsonObj.toString();
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return json;
	}

	public static String formatRegionForEvent( Region region )
	{
		String json = "";
		try
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put( "region",	formatRegionAsJSON( region ) );
			
			json = jsonObj.toString();
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return json;
	}
	
	
	
	
	/**
	 * A null region makes this throw a NullPointerException, and the string builders catch it.
	 */
	public static JSONObject formatRegionAsJSON( Region region ) throws Exception
	{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put( "identifier",		region.getUniqueId() );
		jsonObj.put( "uuid",			region.getId1().toString() );
		
		return jsonObj;
	}
	
	
	
	public static JSONObject formatBeaconAsJSON( Beacon beacon ) throws Exception
	{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put( "uuid",			beacon.getId1().toString() );
    	jsonObj.put( "major",			beacon.getId2().toString() );
    	jsonObj.put( "minor",			beacon.getId3().toString() );
    	jsonObj.put( "rssi",			beacon.getRssi() );
    	// The same distance value feeds both accuracy and the proximity label below.
    	jsonObj.put( "accuracy",		beacon.getDistance() );
		jsonObj.put( "proximity",		getProximityString( beacon.getDistance() ) );
		
		return jsonObj;
	}
	
	
	
    /**
     * The checks run in order, so a boundary falls into the higher bucket: -1 gives unknown, 0.5
     * immediate, 1.0 and 9.9 near, 10.0 and above far, and NaN fails every comparison and gives
     * far.
     */
    public static String getProximityString( double proximity )
    {
        return proximity < 0 
            ? "unknown" 
            : proximity < 1 
                ? "immediate" 
                : proximity < 10 
                    ? "near" 
                    : "far";
    }
	
}
