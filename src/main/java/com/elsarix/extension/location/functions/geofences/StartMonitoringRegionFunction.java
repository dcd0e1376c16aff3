/*
 * Reads a region description from the first argument, copies it into a new Region and asks the
 * controller's geofences object to start monitoring it. The Boolean from that call is returned to
 * the runtime. Any exception while reading the argument or calling the controller goes to
 * FREUtils.handleException and null is returned.
 */
package com.elsarix.extension.location.functions.geofences;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.util.FREUtils;

public class StartMonitoringRegionFunction implements FREFunction
{
	public static String TAG = StartMonitoringRegionFunction.class.getSimpleName();
	
	
	/**
	 * expects a region object as the first argument with the following properties:
	 * 
	 * latitude			double
	 * longitude		double
	 * radius			double (cast to float)
	 * identifier		String
	 * enterUrl			String
	 * exitUrl			String
	 * enterData		String
	 * exitData			String
	 * 
	 */
    public FREObject call( FREContext context, FREObject[] args )
    {
    	FREUtils.log( TAG, "call()" );
        FREObject result = null;
        try 
        {
        	// transitionType and expirationDuration keep Region's defaults, enter and exit with no
        	// expiry, because the argument does not carry them.
        	Region region = new Region();
        	
        	region.latitude 	= args[0].getProperty("latitude").getAsDouble();
        	region.longitude 	= args[0].getProperty("longitude").getAsDouble();
        	// The radius arrives as a double and is narrowed to float, so for example 100.3 is
        	// stored as about 100.30000305.
        	region.radius 		= (float) args[0].getProperty("radius").getAsDouble();
        	region.identifier 	= args[0].getProperty("identifier").getAsString();
        	region.enterUrl 	= args[0].getProperty("enterUrl").getAsString();
        	region.exitUrl 		= args[0].getProperty("exitUrl").getAsString();
        	region.enterData 	= args[0].getProperty("enterData").getAsString();
        	region.exitData 	= args[0].getProperty("exitData").getAsString();
        	
        	Boolean success = ((LocationContext)context).controller().geofences().startMonitoringRegion( region );
        	result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
        return result;
    }


}
