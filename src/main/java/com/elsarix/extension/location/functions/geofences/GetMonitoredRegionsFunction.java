/*
 * Builds an ActionScript Array of plain Objects describing the monitored regions. When ctx.v is
 * false the list stays empty, giving a zero-length array; otherwise the regions come from the
 * controller's geofences object. Each Region's eight fields are copied onto an Object under the
 * same property names.
 */
package com.elsarix.extension.location.functions.geofences;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.util.FREUtils;

import java.util.ArrayList;

public class GetMonitoredRegionsFunction implements FREFunction
{
	public static String TAG = GetMonitoredRegionsFunction.class.getSimpleName();
	

    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try 
        {
        	LocationContext ctx = (LocationContext)context;
        	
        	ArrayList<Region> regions = new ArrayList<Region>();
        	if (ctx.v)
        	{
        		regions = ctx.controller().geofences().getMonitoredRegions();
        	}
        	
        	// The array length is fixed to the list size up front so that index i matches
        	// regions.get(i); a null entry leaves its slot unset rather than shifting later
        	// regions down.
        	FREArray regionArray = FREArray.newArray( regions.size() );
        	for (int i=0; i<regions.size(); ++i)
        	{
        		Region region = regions.get(i);
        		if (region != null)
        		{
	        		// Passing the class name "Object" with no constructor arguments gives a
	        		// generic ActionScript object that accepts any property set on it.
	        		FREObject regionObj = FREObject.newObject( "Object", null );
	        		regionObj.setProperty( "latitude",		FREObject.newObject( region.latitude ) );
	        		regionObj.setProperty( "longitude", 	FREObject.newObject( region.longitude ) );
	        		regionObj.setProperty( "radius",		FREObject.newObject( region.radius ) );
	        		regionObj.setProperty( "identifier", 	FREObject.newObject( region.identifier ) );
	        		regionObj.setProperty( "enterUrl", 		FREObject.newObject( region.enterUrl ) );
	        		regionObj.setProperty( "exitUrl", 		FREObject.newObject( region.exitUrl ) );
	        		regionObj.setProperty( "enterData", 	FREObject.newObject( region.enterData ) );
	        		regionObj.setProperty( "exitData", 		FREObject.newObject( region.exitData ) );
	        		regionArray.setObjectAt( i, regionObj );
        		}
        	}
        	result = regionArray;
        }
        catch (Exception e)
        {
            // If anything fails, including partway through the loop, result is still null, so the
            // caller gets null rather than a partly filled array.
            FREUtils.handleException( context, e );
        }
        return result;
    }


}
