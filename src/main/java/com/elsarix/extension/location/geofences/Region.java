package com.elsarix.extension.location.geofences;

import com.google.android.gms.location.Geofence;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Region data shared with the AS3 side under the same property names used by toJSONObject and the
 * FRE functions.
 */
public class Region
{
	public double latitude		= 0.0;
	public double longitude		= 0.0;
	public float radius			= 0;
	public String identifier 	= "";
	public String enterUrl 		= "";
	public String exitUrl 		= "";
	public String enterData 	= "";
	public String exitData 		= "";
	
	/**
	 * By default both enter and exit are reported and the geofence never expires.
	 */
	public int transitionType = Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT;
	public long expirationDuration = Geofence.NEVER_EXPIRE;
	
	public Region()
	{
	}
	
	
	/**
	 * transitionType and expirationDuration are not written to the JSON.
	 */
	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("latitude",		this.latitude);
		jsonObj.put("longitude",	this.longitude);
		jsonObj.put("radius",		this.radius);
		jsonObj.put("identifier",	this.identifier);
		jsonObj.put("enterUrl",		this.enterUrl);
		jsonObj.put("exitUrl",		this.exitUrl);
		jsonObj.put("enterData",	this.enterData);
		jsonObj.put("exitData",		this.exitData);
		return jsonObj;
	}
	
	
	public Geofence toGeofence()
	{
		// identifier becomes the request id. The controller maps results back to stored regions
		// through it, so each region needs a distinct identifier.
		return new Geofence.Builder()
				// Set the request ID of the geofence. This is a string to identify this
				// geofence.
				.setRequestId( identifier )
	
				// Set the transition types and the circular region of this geofence.
				.setTransitionTypes( transitionType )
				.setCircularRegion( latitude, longitude, radius )
	
				// Set the expiration duration of the geofence. This geofence gets automatically
				// removed after this period of time.
				.setExpirationDuration( expirationDuration )
				.build(); //Create the geofence
	}
	
	
}
