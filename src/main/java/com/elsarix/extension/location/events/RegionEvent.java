/*
 * Holds the event-name strings for region notifications and turns a Region into the JSON text sent
 * as event data.
 */
package com.elsarix.extension.location.events;

import com.elsarix.extension.location.geofences.Region;

import org.json.JSONObject;

public class RegionEvent
{
    public static String ENTER = "region:enter";
    public static String EXIT = "region:exit";
    public static String START_MONITORING = "region:startMonitoring";
    public static String STOP_MONITORING = "region:stopMonitoring";

    public static String formatForEvent( Region region )
    {
        // Any exception from toJSONObject leaves this empty-object default as the result.
        String data = "{}";
        try
        {
            JSONObject obj = region.toJSONObject();
            data = obj.toString();
        }
        catch (Exception e)
        {
        }

        return data;
    }

}
