/*
 * Wraps the AltBeacon BeaconManager to monitor iBeacon regions, report Bluetooth state and
 * advertise the device as a beacon. The constructor registers the parser, binds to the beacon
 * service and listens for adapter changes. Because the service connects asynchronously,
 * startRegion parks requests in _queue until onBeaconServiceConnect sets _isConnected, installs
 * the monitor and ranging notifiers and drains the queue. Started regions are tracked in regions,
 * keyed by uuid and identifier, and every outcome reaches ActionScript through the
 * IEventDispatcher. dispose reverses the setup, and the controller is not used again afterwards.
 */
package com.elsarix.extension.beacon.controller;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;

import com.elsarix.extension.beacon.events.BeaconEvent;
import com.elsarix.extension.beacon.permissions.Authorisation;
import com.elsarix.extension.beacon.util.FREUtils;
import com.elsarix.extension.beacon.util.IEventDispatcher;

import java.util.ArrayList;
import java.util.Locale;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BeaconTransmitter;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

public class BeaconController
	implements BeaconConsumer
{
	public static final String TAG = BeaconController.class.getSimpleName();
	
	/**
	 * True when we've received the beacon service connection callback
	 */
	private boolean _isConnected	= false;
	
	private BeaconManager				_beaconManager 						= null;
	
	/**
	 * Regions requested before the service connected; processQueue starts and then clears them.
	 */
	private ArrayList<RegionReference>	_queue								= new ArrayList<RegionReference>();
	/**
	 * Regions handed to the manager for monitoring; stopRegion removes entries and dispose clears
	 * them all.
	 */
	public ArrayList<RegionReference>	regions								= new ArrayList<RegionReference>();
	

	/**
	 * Dispatches Bluetooth adapter state changes as "enabled" / "disabled"
	 */
	private final BroadcastReceiver _bluetoothStateReceiver = new BroadcastReceiver()
	{
	    @Override
	    public void onReceive(Context context, Intent intent) 
	    {
	    	String action = intent.getAction();
	    	
	    	if (action.equals( BluetoothAdapter.ACTION_STATE_CHANGED ))
	    	{
	    		String str = "";
	            // A missing extra yields ERROR, which falls to the default case.
	            final int state = intent.getIntExtra( 
	            		BluetoothAdapter.EXTRA_STATE,
	            		BluetoothAdapter.ERROR );
	            switch (state)
	            {
	            case BluetoothAdapter.STATE_ON:
	            	str = "enabled";
	                break;
	                
	            // Transitional states count as disabled, so only STATE_ON reports "enabled".
	            case BluetoothAdapter.STATE_OFF:
	            case BluetoothAdapter.STATE_TURNING_OFF:
	            case BluetoothAdapter.STATE_TURNING_ON:
	            	str = "disabled";
	                break;
	                
	            default:
	                break;
	            }
	            
            	// Sent for every state-change intent; a state not listed, such as ERROR, sends an
            	// empty string.
            	_dispatcher.dispatchEvent( BeaconEvent.BLUETOOTH_STATE_CHANGED, str );
	    	}
	    }
	};

	
	
	// NATIVE /////////////////////////////////////////
	
	private Activity					_activity;
	private IEventDispatcher			_dispatcher;
	
	private Authorisation				_auth;
	
	private String[]					_permissions;
	
	private BeaconTransmitter			_transmitter						= null;
	
	
	public BeaconController(Activity activity, IEventDispatcher dispatcher)
	{
		_activity	= activity;
		_dispatcher	= dispatcher;
		
		_auth = new Authorisation( _activity, _dispatcher );
		
		// The authorisation methods below all check this single coarse location permission.
		_permissions = new String[] {
				Manifest.permission.ACCESS_COARSE_LOCATION
		};
		
		
		// One manager is shared per application, so parsers added here persist on it.
		_beaconManager	= BeaconManager.getInstanceForApplication( _activity.getApplicationContext() );
		
		// The parser is added before bind so that detection uses this layout from the first scan.
		_beaconManager.getBeaconParsers().add( new BeaconParser()
				.setBeaconLayout( "m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24" ) );
		
		// Connection completes later in onBeaconServiceConnect; until then startRegion only
		// queues.
		_beaconManager.bind( this );
		
		
		IntentFilter filter = new IntentFilter( BluetoothAdapter.ACTION_STATE_CHANGED );
		// Registered on the activity, so dispose must unregister it on the same activity.
		_activity.registerReceiver( _bluetoothStateReceiver, filter );
	}
	

	
	
	// DISPOSE ///////////////////////////////////
	
	public void dispose()
	{
		// Each region is stopped in its own try, so one failure does not leave later regions
		// running.
		for( RegionReference rf : regions )
		{
			try {
				_beaconManager.stopMonitoringBeaconsInRegion( rf.region );
				_beaconManager.stopRangingBeaconsInRegion( rf.region );
			} catch (Exception e) {}
		}
		regions.clear();
		stopBroadcast();
		
		_activity.unregisterReceiver( _bluetoothStateReceiver );
		_beaconManager.unbind( this );
		// With the manager dropped, the controller cannot be reused; BeaconContext also discards
		// its reference.
		_beaconManager = null;
	}
	
	
	

	// FUNCTIONALITY ///////////////////////////////////
	
	public boolean isSupported()
	{
		return _beaconManager.checkAvailability();
	}
	
	

	/**
	 * Get the authorisation status for the device
	 * 
	 * [AUTHORISATION]
	 */
	public String authorisationStatus()
	{
		FREUtils.log( TAG, "authorisationStatus()" );
		
		// Granted wins over explain. For example, a denied permission that the system says needs a
		// rationale gives "should_explain", and one never asked for gives "not_determined".
		String status = "not_determined";
		
		if (_auth.hasPermissions( _permissions ))
		{
			status = "authorised";
		}
		else if (_auth.shouldExplainPermissions( _permissions ))
		{
			status = "should_explain";
		}
			
		return status;
	}
	
	
	/**
	 * Checks all of the permissions are allowed
	 * 
	 * [AUTHORISATION]
	 */
	public boolean hasAuthorisation()
	{
		FREUtils.log( TAG, "hasAuthorisation()" );
		return _auth.hasPermissions( _permissions );
	}
	
	
	
	/**
	 * Request all permissions
	 * 
	 * [AUTHORISATION]
	 */
	public boolean requestAuthorisation()
	{
		FREUtils.log( TAG, "requestAuthorisation()" );
		return _auth.requestPermissions( _permissions );
	}
	
	
	
	
	
	
	/**
	 * Check if Bluetooth is supported and enabled
	 * 
	 * [BLUETOOTH]
	 */
	public Boolean isBluetoothEnabled()
	{
		// Devices without a Bluetooth adapter return null here and report false.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null)
		{
			return adapter.isEnabled();
		}
		return false;
	}

	
	

	
	
	
	/**
	 * Check if this device can advertise as a beacon
	 * 
	 * [BROADCAST]
	 */
	public boolean isBroadcastAvailable()
	{
		// Any result other than SUPPORTED, whatever the reason, reports false.
		return BeaconTransmitter.checkTransmissionSupported( _activity ) == BeaconTransmitter.SUPPORTED;
	}
	
	
	public boolean isBroadcasting()
	{
		// A transmitter that exists but has not started does not count as broadcasting.
		return _transmitter != null && _transmitter.isStarted();
	}
	
	
	/**
	 * Advertises this device as the iBeacon uuid / major / minor, replacing any earlier broadcast.
	 * The transmitter's layout starts at the Apple type bytes: AltBeacon adds the manufacturer id
	 * itself and can't advertise with the monitoring layout.
	 */
	public boolean startBroadcast( String uuid, int major, int minor )
	{
		FREUtils.log( TAG, "startBroadcast( %s, %d, %d )", uuid, major, minor );
		// Stopping first keeps at most one transmitter alive.
		stopBroadcast();
		
		Beacon beacon = new Beacon.Builder()
				.setId1( uuid )
				.setId2( String.valueOf( major ) )
				.setId3( String.valueOf( minor ) )
				.setManufacturer( 0x004c )
				.setTxPower( -59 )
				.build();
		
		_transmitter = new BeaconTransmitter( _activity.getApplicationContext(), new BeaconParser()
				.setBeaconLayout( "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24" ) );
		_transmitter.startAdvertising( beacon );
		// True means only that advertising was requested; success or failure is not checked here.
		return true;
	}
	
	
	public boolean stopBroadcast()
	{
		// False tells the caller that nothing was advertising.
		if (_transmitter == null)
		{
			return false;
		}
		_transmitter.stopAdvertising();
		_transmitter = null;
		return true;
	}
	
	
	
	public boolean isConnected()
	{
		return _isConnected;
	}
	
	
	
	public boolean isMonitoringRegionWithUUID( String _uuid )
	{
		FREUtils.log( TAG, "isMonitoringRegionWithUUID( %s )", _uuid );
		
		// Matches on uuid alone, so any identifier registered for that uuid counts.
		return findRegionByUUID( _uuid ) != null;
	}
	
	
	/**
	 * Finds the region container for the UUID and ID combination
	 */
	public RegionReference findRegion( String _uuid, String _identifier )
	{
		// Only the argument is lowercased; stored uuids are compared as they were given when
		// started.
		_uuid = _uuid.toLowerCase( Locale.UK );
		for (RegionReference reference : regions)
		{
			if (reference.identifier.equals( _identifier )
				&& reference.uuid.equals( _uuid ))
			{
				return reference;
			}
		}
		return null;
	}
	
	
	
	/**
	 * Returns the region container for a given UUID
	 */
	public RegionReference findRegionByUUID( String _uuid )
	{
		// Returns the first match in insertion order, whatever its identifier.
		_uuid = _uuid.toLowerCase( Locale.UK );
		for (RegionReference reference : regions)
		{
			if (reference.uuid.equals( _uuid ))
			{
				return reference;
			}
		}
		return null;
	}
	
	
	

	/**
	 * Removes the region container for the UUID and ID combination
	 */
	public Boolean removeRegion( String _uuid, String _identifier )
	{
		FREUtils.log( TAG, "removeRegion( %s, %s )", _uuid, _identifier );
		
		_uuid = _uuid.toLowerCase( Locale.UK );
		
		// Returns on the first match, so removing by index never skips an element.
		for (int i = 0; i < regions.size(); i++)
		{
			RegionReference r = regions.get( i );
			if (r.identifier.equals( _identifier ) && r.uuid.equals( _uuid ))
			{
				regions.remove( i );
				return true;
			}
		}
		return false;
	}
	
	
	

	/**
	 * Starts the regions queued before the service connected
	 */
	public void processQueue()
	{
		// Called after _isConnected is set, so each startRegion goes to the manager instead of
		// adding back to _queue while it is being iterated.
		for (RegionReference ref : _queue)
		{
			startRegion(ref);
		}
		_queue.clear();
	}
	
	
	
	
	/**
	 * Start monitoring the region/beacon
	 */
	public Boolean startRegion( RegionReference _ref )
	{
		FREUtils.log( TAG, "startRegion( %s )", _ref.uuid );
		
		// A region already tracked with the same uuid and identifier is not started again, and the
		// call returns false.
		RegionReference reference = findRegion( _ref.uuid, _ref.identifier );
		if (reference == null)
		{
			if (_ref.region == null)
			{
				// Null major and minor make the region match every beacon with this uuid.
				_ref.region = new Region( _ref.identifier, Identifier.parse( _ref.uuid ), null, null );
			}
			
			if (!isConnected())
			{
				// Reports true although monitoring has not yet begun; the start event comes when
				// the queue is processed.
				_queue.add( _ref );
				return true;
			}
			else
			{
				try
				{
					// Tracked before starting, so findRegion sees it even while the start is in
					// progress.
					regions.add( _ref );
					_beaconManager.startMonitoringBeaconsInRegion( _ref.region );
					_dispatcher.dispatchEvent( BeaconEvent.REGION_MONITORING_START, BeaconEvent.formatRegionForEvent( _ref.region ) );
					return true;
				}
				catch (Exception ex)
				{
					FREUtils.handleException( ex );
				}
			}
		}
		// Reached for a duplicate region or for a start that threw.
		return false;
	}
	
	
	
	
	/**
	 * Stop monitoring the region/beacon
	 * @param _ref
	 */
	public Boolean stopRegion( RegionReference _ref )
	{
		FREUtils.log( TAG, "stopRegion( %s )", _ref.uuid );
		
		RegionReference reference = findRegion( _ref.uuid, _ref.identifier );
		// A region stopped before the service connected leaves the queue, so it never starts.
		for (int i = 0; reference == null && i < _queue.size(); i++)
		{
			if (_queue.get( i ).identifier.equals( _ref.identifier ) && _queue.get( i ).uuid.equals( _ref.uuid ))
			{
				_queue.remove( i );
				return true;
			}
		}
		// Only regions found in regions are stopped through the manager; a queued request was
		// handled above.
		if (reference != null)
		{
			try
			{
				// Rebuilt from the same identifier and uuid as in startRegion, so the manager is
				// given an equivalent region.
				if (_ref.region == null)
				{
					_ref.region = new Region( _ref.identifier, Identifier.parse( _ref.uuid ), null, null );
				}
				
				// Ranging may have been started by the monitor handler on entry, so it is stopped
				// along with monitoring.
				_beaconManager.stopRangingBeaconsInRegion( _ref.region );
				_beaconManager.stopMonitoringBeaconsInRegion( _ref.region );
				
				removeRegion( _ref.uuid, _ref.identifier );
				return true;
			}
			catch (Exception ex)
			{
				FREUtils.handleException( ex );
			}
		}
		return false;
	}
	
	
	

	// BEACON CONSUMER /////////////////////////////
	
	@Override
	public void onBeaconServiceConnect()
	{
		FREUtils.log( TAG, "onBeaconServiceConnect()" );
		// Set before processQueue, so queued regions take the connected branch of startRegion.
		_isConnected = true;
		
		// The monitor handler receives the manager so that entering or leaving a region can start
		// or stop ranging.
		_beaconManager.addMonitorNotifier( new BeaconMonitorHandler( _dispatcher, _beaconManager ) );
		_beaconManager.addRangeNotifier( new BeaconRangingHandler( _dispatcher ) );
		
		processQueue();
	}


	/**
	 * Part of the BeaconConsumer contract: the manager binds and unbinds its service through these
	 * methods, which delegate to the activity.
	 */
	@Override
	public Context getApplicationContext()
	{
		FREUtils.log( TAG, "getApplicationContext()" );
		return _activity.getApplicationContext();
	}


	@Override
	public void unbindService( ServiceConnection connection )
	{
		FREUtils.log( TAG, "unbindService()" );
		_activity.unbindService( connection );
	}


	@Override
	public boolean bindService( Intent intent, ServiceConnection connection, int mode )
	{
		FREUtils.log( TAG, "bindService()" );
		return _activity.bindService( intent, connection, mode );
	}
	
	
	
}
