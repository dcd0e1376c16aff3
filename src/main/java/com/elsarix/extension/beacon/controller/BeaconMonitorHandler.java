/*
 * Turns AltBeacon region transitions into extension events and uses them to drive ranging. On
 * entry it dispatches REGION_ENTER and starts ranging the region, and on exit it dispatches
 * REGION_EXIT and stops ranging. Ranging results then reach BeaconRangingHandler, which the
 * controller registers alongside this handler. Failures from the ranging calls are printed and not
 * passed on, so the enter or exit event is sent even when ranging fails.
 */
package com.elsarix.extension.beacon.controller;

import com.elsarix.extension.beacon.events.BeaconEvent;
import com.elsarix.extension.beacon.util.FREUtils;
import com.elsarix.extension.beacon.util.IEventDispatcher;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

public class BeaconMonitorHandler
		implements MonitorNotifier
{
	public static String TAG = BeaconMonitorHandler.class.getSimpleName();

	private IEventDispatcher	_dispatcher;
	private BeaconManager		_beaconManager;
	
	public BeaconMonitorHandler( IEventDispatcher _dispatcher, BeaconManager _beaconManager )
	{
		this._dispatcher = _dispatcher;
		this._beaconManager = _beaconManager;
	}
	

	@Override
	public void didEnterRegion( Region _region )
	{
		FREUtils.log( TAG, "didEnterRegion(%s)", _region.getUniqueId() );
		
		// The event is sent before ranging starts, so ActionScript hears of the entry before any
		// beacon updates for the region.
		_dispatcher.dispatchEvent( BeaconEvent.REGION_ENTER, BeaconEvent.formatRegionForEvent( _region ) );
		try
		{
			_beaconManager.startRangingBeaconsInRegion( _region );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void didExitRegion( Region _region )
	{
		FREUtils.log( TAG, "didExitRegion(%s)", _region.getUniqueId() );
		
		_dispatcher.dispatchEvent( BeaconEvent.REGION_EXIT, BeaconEvent.formatRegionForEvent( _region ) );
		try
		{
			// Stopping ranging on exit ends the BEACON_UPDATE events for this region until it is
			// entered again.
			_beaconManager.stopRangingBeaconsInRegion( _region );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void didDetermineStateForRegion( int state, Region _region )
	{
		// Inside/outside state changes are only logged; enter and exit events come from the
		// methods above.
		FREUtils.log( TAG, "didDetermineStateForRegion(%d,%s)", state, _region.getUniqueId() );
	}



}
