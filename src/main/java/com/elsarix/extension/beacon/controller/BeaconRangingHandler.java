/*
 * Forwards each ranging callback from the beacon manager to ActionScript as a BEACON_UPDATE event,
 * with the region and the ranged beacons formatted by BeaconEvent. It receives callbacks only for
 * regions whose ranging the monitor handler started on entry.
 */
package com.elsarix.extension.beacon.controller;

import com.elsarix.extension.beacon.events.BeaconEvent;
import com.elsarix.extension.beacon.util.FREUtils;
import com.elsarix.extension.beacon.util.IEventDispatcher;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class BeaconRangingHandler
		implements RangeNotifier
{
	public static String TAG = BeaconRangingHandler.class.getSimpleName();
	
	private IEventDispatcher	_dispatcher;
	
	public BeaconRangingHandler(IEventDispatcher _dispatcher)
	{
		this._dispatcher = _dispatcher;
	}
	
	
	
	@Override
	public void didRangeBeaconsInRegion( Collection<Beacon> _beacons, Region _region )
	{
		FREUtils.log( TAG, "didRangeBeaconsInRegion()" );
		_dispatcher.dispatchEvent( BeaconEvent.BEACON_UPDATE, BeaconEvent.formatForEvent( _region, _beacons ) );
	}
}
