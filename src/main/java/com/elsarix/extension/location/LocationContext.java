/*
 * Serves the location extension's runtime calls. getFunctions maps each function name to a
 * handler, controller() builds one LocationController on first use and keeps it until dispose, and
 * dispatchEvent passes controller events to the runtime as status events. The handlers share the
 * context's v flag and its controller. After dispose releases the controller, a later controller()
 * call builds a new one.
 */
package com.elsarix.extension.location;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.location.functions.DisplayLocationSettingsFunction;
import com.elsarix.extension.location.functions.IsAvailableFunction;
import com.elsarix.extension.location.functions.IsSupportedFunction;
import com.elsarix.extension.location.functions.StartLocationMonitoringFunction;
import com.elsarix.extension.location.functions.StopLocationMonitoringFunction;
import com.elsarix.extension.location.functions.authorisation.AuthorisationStatusFunction;
import com.elsarix.extension.location.functions.authorisation.HasAuthorisationFunction;
import com.elsarix.extension.location.functions.authorisation.RequestAuthorisationFunction;
import com.elsarix.extension.location.functions.geofences.GetMonitoredRegionsFunction;
import com.elsarix.extension.location.functions.geofences.StartMonitoringRegionFunction;
import com.elsarix.extension.location.functions.geofences.StopMonitoringRegionFunction;
import com.elsarix.extension.location.location.LocationController;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps function names to handlers and forwards controller events to the runtime as status events.
 */
public class LocationContext
		extends FREContext
		implements IExtensionContext
{
	/**
	 * Set by the developer key check; most functions do nothing until it is true.
	 */
	public boolean v = false;

	/**
	 * Null until controller() first runs, and null again after dispose.
	 */
	private LocationController _controller = null;


	@Override
	public void dispose()
	{
		if (_controller != null)
		{
			_controller.dispose();
			// Clearing the field lets controller() build a fresh controller if the context is used
			// after dispose, and it makes a second dispose do nothing.
			_controller = null;
		}
	}


	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// Every call builds a new map with new handler instances.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		functionMap.put( "isSupported", 				new IsSupportedFunction() );
		functionMap.put( "isAvailable", 				new IsAvailableFunction() );
		functionMap.put( "displayLocationSettings", 	new DisplayLocationSettingsFunction() );

		functionMap.put( "hasAuthorisation", 			new HasAuthorisationFunction() );
		functionMap.put( "authorisationStatus", 		new AuthorisationStatusFunction() );
		functionMap.put( "requestAuthorisation", 		new RequestAuthorisationFunction() );

		functionMap.put( "startLocationMonitoring", 	new StartLocationMonitoringFunction() );
		functionMap.put( "stopLocationMonitoring", 		new StopLocationMonitoringFunction() );

		functionMap.put( "startMonitoringRegion", 		new StartMonitoringRegionFunction() );
		functionMap.put( "stopMonitoringRegion", 		new StopMonitoringRegionFunction() );
		functionMap.put( "getMonitoredRegions", 		new GetMonitoredRegionsFunction() );

		return functionMap;
	}


	/**
	 * Created on first use; getActivity() must return an activity by then.
	 */
	public LocationController controller()
	{
		if (_controller == null)
		{
			// The controller receives this context, which gives it getActivity() and
			// dispatchEvent().
			_controller = new LocationController( this );
		}
		return _controller;
	}


	@Override
	public void dispatchEvent( String type, String data )
	{
		// type becomes the status event's code and data becomes its level.
		// dispatchStatusEventAsync queues the event for the runtime and does not deliver it during
		// this call.
		dispatchStatusEventAsync( type, data );
	}
}
