/*
 * Holds the settings for a location request as plain public fields, filled by the caller and read
 * by LocationController when it builds a Play services request. Priorities use the extension's own
 * constants 0 to 3, which priorityFromPriority maps onto Play services values.
 */
package com.elsarix.extension.location.location;

public class LocationRequest
{
    public final static int PRIORITY_HIGH_ACCURACY              = 0;
    public final static int PRIORITY_BALANCED_POWER_ACCURACY    = 1;
    public final static int PRIORITY_LOW_POWER                  = 2;
    public final static int PRIORITY_NO_POWER                   = 3;
    
    public final static String ACCURACY_BEST_FOR_NAVIGATION                = "bestForNavigation";
    public final static String ACCURACY_BEST                               = "best";
    public final static String ACCURACY_NEAREST_TEN_METERS                 = "nearestTenMeters";
    public final static String ACCURACY_HUNDRED_METERS                     = "hundredMeters";
    public final static String ACCURACY_KILOMETER                          = "kilometer";
    public final static String ACCURACY_THREE_KILOMETERS                   = "threeKilometers";

	
    
    public int          priority;
    /**
     * -1 marks interval, fastestInterval and maxWaitTime as unset. Java starts these fields at 0,
     * so a caller must set -1 explicitly to keep the Play services default.
     */
    public int          interval;
    public int          fastestInterval;
    public String       accuracy;
    public int          maxWaitTime;
    
    /**
     * An empty updateUrl means no HTTP post for each location; updateData is sent as the post's
     * data field.
     */
    public String       updateUrl           = "";
    public String       updateData          = "";
        
    
    
    public int priorityForRequest()
    {
        return priorityFromPriority( priority ); 
    }
    
    
    public static int priorityFromPriority( int priority )
    {
        // Any value outside 0 to 3 falls back to balanced power: 2 maps to PRIORITY_LOW_POWER,
        // while 7 maps to PRIORITY_BALANCED_POWER_ACCURACY.
        int p = com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        switch (priority)
        {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                p = com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY;
                break;

            case LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY:
                p = com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
                break;

            case LocationRequest.PRIORITY_LOW_POWER:
                p = com.google.android.gms.location.LocationRequest.PRIORITY_LOW_POWER;
                break;

            case LocationRequest.PRIORITY_NO_POWER:
                p = com.google.android.gms.location.LocationRequest.PRIORITY_NO_POWER;
                break;
        }
        return p;
    }
    
}
