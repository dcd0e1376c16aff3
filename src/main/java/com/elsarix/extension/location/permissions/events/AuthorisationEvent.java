/*
 * Defines the event name for authorisation changes and builds its payload, a JSON object with a
 * single "status" field; if building fails the payload is an empty string.
 */
package com.elsarix.extension.location.permissions.events;

import org.json.JSONObject;

public class AuthorisationEvent
{
	public static final String CHANGED					= "authorisation:changed";
	
	
	
	public static String formatForEvent( String status)
	{
		String event = "";

		
		try
		{
			JSONObject jsonObj = new JSONObject();

			jsonObj.put("status",  status);
			
			event = jsonObj.toString();
		}
		catch ( Exception e )
		{	
		}

		return event;
	}

}
