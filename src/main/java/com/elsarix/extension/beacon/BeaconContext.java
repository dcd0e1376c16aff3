/*
 * Serves as the native context for the beacon extension and exposes its functions to ActionScript
 * under fixed names. Each function object receives this context and reaches the shared
 * BeaconController through controller(). That controller is created on first use, with the
 * context's activity and with this context as its event dispatcher. Events the controller raises
 * come back through dispatchEvent and leave as asynchronous status events. dispose tears the
 * controller down and drops it, so a later controller() call builds a fresh one.
 */
package com.elsarix.extension.beacon;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.beacon.controller.BeaconController;
import com.elsarix.extension.beacon.functions.AuthorisationStatusFunction;
import com.elsarix.extension.beacon.functions.BeaconIsMonitoringRegionWithUUID;
import com.elsarix.extension.beacon.functions.HasAuthorisationFunction;
import com.elsarix.extension.beacon.functions.ImplementationFunction;
import com.elsarix.extension.beacon.functions.IsBluetoothEnabledFunction;
import com.elsarix.extension.beacon.functions.IsBroadcastAvailableFunction;
import com.elsarix.extension.beacon.functions.IsBroadcastingFunction;
import com.elsarix.extension.beacon.functions.IsSupportedFunction;
import com.elsarix.extension.beacon.functions.RequestAuthorisationFunction;
import com.elsarix.extension.beacon.functions.StartBroadcastFunction;
import com.elsarix.extension.beacon.functions.StartMonitoringRegionWithUUID;
import com.elsarix.extension.beacon.functions.StopBroadcastFunction;
import com.elsarix.extension.beacon.functions.StopMonitoringRegionWithUUID;
import com.elsarix.extension.beacon.functions.VDKFunction;
import com.elsarix.extension.beacon.functions.VersionFunction;
import com.elsarix.extension.beacon.util.IEventDispatcher;

import java.util.HashMap;
import java.util.Map;

public class BeaconContext
		extends FREContext
		implements IEventDispatcher
{
	/**
	 * Log tag taken from the simple class name.
	 */
	public static String TAG = BeaconContext.class.getSimpleName();

	/**
	 * Reported through the "version" function; IMPLEMENTATION is the platform name for
	 * "implementation".
	 */
	public static String VERSION = "3.0";
	public static String IMPLEMENTATION = "Android";

	/**
	 * Public flag, read outside this class.
	 */
	public boolean verbose = false;

	/**
	 * Set by the developer key check (vV2); most functions do nothing until it is true.
	 */
	public boolean v = false;

	/**
	 * Null until controller() first runs, and null again after dispose.
	 */
	private BeaconController _controller	= null;


	@Override
	public void dispose()
	{
		// Guards against dispose being called when no function ever needed the controller, or
		// being called twice.
		if(_controller != null)
		{
			_controller.dispose();
			_controller = null;
		}
	}


	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A fresh map is built on each call; the keys are the names the ActionScript side uses to
		// call in, so renaming a key breaks that side.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		functionMap.put( "isSupported", 								new IsSupportedFunction() );
		functionMap.put( "version", 									new VersionFunction() );
		functionMap.put( "implementation", 								new ImplementationFunction() );
		functionMap.put( "vV2", 									new VDKFunction() );

		functionMap.put( "isBluetoothEnabled", 							new IsBluetoothEnabledFunction() );

		functionMap.put( "hasAuthorisation", 							new HasAuthorisationFunction() );
		functionMap.put( "authorisationStatus", 						new AuthorisationStatusFunction() );
		functionMap.put( "requestAuthorisation", 						new RequestAuthorisationFunction() );

		functionMap.put( "startMonitoringRegionWithUUID", 				new StartMonitoringRegionWithUUID() );
		functionMap.put( "stopMonitoringRegionWithUUID", 				new StopMonitoringRegionWithUUID() );
		functionMap.put( "isMonitoringRegionWithUUID", 					new BeaconIsMonitoringRegionWithUUID() );

		functionMap.put( "isBroadcastAvailable", 						new IsBroadcastAvailableFunction() );
		functionMap.put( "isBroadcasting", 								new IsBroadcastingFunction() );
		functionMap.put( "startBroadcast", 								new StartBroadcastFunction() );
		functionMap.put( "stopBroadcast", 								new StopBroadcastFunction() );

		return functionMap;
	}



	/**
	 * Lazily builds the controller, which binds the beacon service and registers a Bluetooth
	 * receiver on the activity, so the cost falls on the first function that needs it.
	 */
	public BeaconController controller()
	{
		if (_controller == null)
		{
			_controller = new BeaconController( getActivity(), this );
		}
		return _controller;
	}





	/**
	 * dispatchEvent() used by the IEventDispatcher interface
	 * 
	 * @param type
	 * @param code
	 */
	@Override
	public void dispatchEvent(String type, String code)
	{
		// FREContext delivers the event to ActionScript asynchronously, with type as the event
		// code and code as its level string, so it can be called from library or receiver
		// callbacks off the main thread.
		dispatchStatusEventAsync( type, code );
	}

}
