package com.elsarix.extension.location.geofences;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.events.RegionEvent;
import com.elsarix.extension.location.receivers.GeofenceTransitionReceiver;
import com.elsarix.extension.location.util.FREUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles one geofence request at a time. Each start or stop connects a fresh GoogleApiClient,
 * performs the request in onConnected, then disconnects and drops the client in the result
 * callback.
 */
public class GeofenceController	implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	public static String TAG = GeofenceController.class.getSimpleName();

	/**
	 * Enum for holding the intended request
	 */
	public enum REQUEST_TYPE
	{
		START,
		STOP,
		GET
	}

	/*
	 * Request code for connection failure resolution
	 */
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	/*
	 * Broadcast action for region transitions, prefixed with the package name on registration
	 */
	public static String TRANSITION_ACTION = "com.elsarix.extension.GEOFENCE_TRANSITION_ACTION";


	/*
	 * The extension context
	 */
	private IExtensionContext _extContext = null;

	/*
	 * Used to keep track of the regions monitored
	 */
	private LocationPersistentStore _regionStorage = null;

	private GoogleApiClient _apiClient = null;


	/**
	 * Built once and reused for every add, with request code 0 and FLAG_UPDATE_CURRENT.
	 */
	private PendingIntent _geofenceRequestIntent;


	/*
	 * Receiver registered at runtime when none is declared in the manifest
	 */
	private GeofenceTransitionReceiver _regionTransitionReceiver = null;


	/**
	 * State for the single request in flight. While _inProgress is set, further starts and stops
	 * are refused. It is cleared by the result callback, an add refused for want of the location
	 * permission, a suspension or a connection failure.
	 */
	private REQUEST_TYPE 		_requestType;
	private List<Geofence> 		_geofenceAddList;
	private List<String>		_geofenceRemoveList;
	private boolean 			_inProgress;



	public GeofenceController(IExtensionContext extensionContext)
	{
		_extContext = extensionContext;
		// Regions are persisted here so the result callbacks can look them up by identifier.
		_regionStorage = new LocationPersistentStore( _extContext.getActivity() );

		_geofenceAddList = new ArrayList<Geofence>();
		_geofenceRemoveList = new ArrayList<String>();
		_inProgress= false;

		// Runs in the constructor so TRANSITION_ACTION carries the package name before any
		// PendingIntent is built from it.
		registerReceiver();
	}


	public void dispose()
	{
		if (_regionStorage!=null)
		{
			_regionStorage = null;
		}
		if (_regionTransitionReceiver != null)
		{
			_extContext.getActivity().getApplicationContext().unregisterReceiver( _regionTransitionReceiver );
			_regionTransitionReceiver = null;
		}
	}


	/**
	 * Read from persisted storage, not from Google Play services. Identifiers without a stored
	 * region are skipped.
	 */
	public ArrayList<Region> getMonitoredRegions()
	{
		FREUtils.log(TAG, "getMonitoredRegions()");
		ArrayList<Region> regions = new ArrayList<Region>();
		List<String> ids = _regionStorage.getIdentifiers();
		for (String identifier : ids)
		{
			Region r = _regionStorage.getRegion( identifier );
			if (r != null)
			{
				regions.add( r );
			}
		}

		return regions;
	}


	/**
	 *
	 * To actually start the monitoring we require the connection to the
	 * Google API, which we can only obtain through connecting
	 *
	 * On return from the connection we actually perform the action
	 *
	 */
	public boolean startMonitoringRegion(Region region)
	{
		boolean started = true;
		FREUtils.log(TAG, "startMonitoringRegion( %s )", region.identifier);

		// A busy controller refuses the call and returns false without storing the region.
		if (!_inProgress)
		{
			// Stored before connecting so the add callback can find it. It stays stored even if
			// the add fails.
			_regionStorage.setRegion( region.identifier, region );
			// The list is cleared only after a successful add, so entries from a failed attempt
			// are sent again with the next start.
			_geofenceAddList.add( region.toGeofence() );
			_requestType = REQUEST_TYPE.START;
			_inProgress = true;
			getApiClient().connect();
		}
		else
		{
			started = false;
		}

		return started;
	}


	public boolean stopMonitoringRegion(Region region)
	{
		boolean started = true;
		FREUtils.log(TAG, "stopMonitoringRegion( %s )", region.identifier );

		if (!_inProgress)
		{
			// Identifiers stay in the list after a failed removal and are sent again with the next
			// stop.
			_geofenceRemoveList.add( region.identifier );
			_requestType = REQUEST_TYPE.STOP;
			_inProgress = true;
			getApiClient().connect();
		}
		else
		{
			started = false;
		}

		return started;
	}



	private GoogleApiClient getApiClient()
	{
		if (_apiClient == null)
		{
			_apiClient = new GoogleApiClient.Builder( _extContext.getActivity() )
					.addApi( LocationServices.API )
					.addConnectionCallbacks( this )
					.addOnConnectionFailedListener( this )
					.build();
		}
		return _apiClient;
	}


	private PendingIntent getRegionTransitionPendingIntent()
	{
		if (_geofenceRequestIntent == null)
		{
			FREUtils.log(TAG, "getRegionTransitionPendingIntent(): action=%s", TRANSITION_ACTION );

			Intent intent = new Intent( TRANSITION_ACTION );
			_geofenceRequestIntent = PendingIntent.getBroadcast( _extContext.getActivity(),
														   0,
														   intent,
														   PendingIntent.FLAG_UPDATE_CURRENT );
		}
		return _geofenceRequestIntent;
	}


	/**
	 * Register the custom action to listen for region transition events
	 */
	private boolean registerReceiver()
	{
		// Overwrites the static action with a package-specific one, shared by every instance.
		TRANSITION_ACTION = _extContext.getActivity().getPackageName() +".GEOFENCE_TRANSITION_ACTION";

		FREUtils.log(TAG, "registerReceiver(): "+TRANSITION_ACTION);
		// A receiver declared in the manifest is used if present. Otherwise one is registered at
		// runtime on the application context.
		if (!canReceiveNotifications())
		{
			FREUtils.log( TAG, "Manifest Region Transition Receiver Not Found!!" );

			if (_regionTransitionReceiver == null)
			{
				_regionTransitionReceiver = new GeofenceTransitionReceiver();

				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction( TRANSITION_ACTION );
				_extContext.getActivity().getApplicationContext().registerReceiver( _regionTransitionReceiver, intentFilter );
			}
		}
		else
		{
			FREUtils.log( TAG, "Found manifest receiver" );
		}

		return true;
	}


	/**
	 * Check that there is a receiver set up to catch the region transitions
	 */
	private boolean canReceiveNotifications()
	{
		Context context = _extContext.getActivity().getApplicationContext();

		Intent intent = new Intent();
		intent.setAction( TRANSITION_ACTION );

		// queryBroadcastReceivers only reports manifest-declared receivers, so the runtime
		// receiver registered above never counts here.
		List<ResolveInfo> r = context.getPackageManager().queryBroadcastReceivers( intent, 0 );
		return ( r.size() > 0 );
	}






	@Override
	public void onConnected(Bundle dataBundle)
	{
		FREUtils.log(TAG, "onConnected()");

		// _requestType is set before connect(), so it reflects the request that opened this
		// connection.
		switch (_requestType)
		{
			case START:
			{
				FREUtils.log(TAG, "Adding geofences");
				if (_geofenceAddList.size() > 0)
				{
					GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
					// Asks for an enter event straight away for regions the device is already
					// inside.
					builder.setInitialTrigger( Geofence.GEOFENCE_TRANSITION_ENTER );
					builder.addGeofences( _geofenceAddList );

					try
					{
						LocationServices.GeofencingApi.addGeofences(
								getApiClient(),
								builder.build(),
								getRegionTransitionPendingIntent()
						).setResultCallback(new ResultCallback<Status>()
						{
							@Override
							public void onResult(Status status)
							{
								FREUtils.log(TAG, "addGeofences.ResultCallback" );
								if (status.isSuccess())
								{
									for (Geofence gf : _geofenceAddList)
									{
										// The geofence request id is the region identifier, which
										// is how the stored region is found again.
										Region region = _regionStorage.getRegion( gf.getRequestId() );
										if (region != null)
										{
											_extContext.dispatchEvent( RegionEvent.START_MONITORING, RegionEvent.formatForEvent( region ) );
										}
									}
									_geofenceAddList.clear();
								}
								// Released whether or not the add succeeded, so the next request
								// can proceed with a new client.
								_inProgress = false;
								_apiClient.disconnect();
								_apiClient = null;
							}
						});
					}
					catch (SecurityException e)
					{
						// location permission is missing, the geofences are not added; they stay in
						// the list for the next start, which this releases as the callback does
						_inProgress = false;
						_apiClient.disconnect();
						_apiClient = null;
					}

				}
				break;
			}

			case STOP:
			{
				FREUtils.log(TAG, "Stopping geofences: "+Arrays.toString( _geofenceRemoveList.toArray() ));
				if (_geofenceRemoveList.size() > 0)
				{
					LocationServices.GeofencingApi.removeGeofences(
							getApiClient(),
							_geofenceRemoveList
					).setResultCallback( new ResultCallback<Status>()
					{
						@Override
						public void onResult(Status status)
						{
							FREUtils.log( TAG, "removeGeofences.ResultCallback( [%d] %s )", status.getStatusCode(), status.getStatusMessage() );
							if (status.isSuccess())
							{
								for (String identifier : _geofenceRemoveList)
								{
									// Read before clearing so the event can still carry the
									// region's details.
									Region region = _regionStorage.getRegion( identifier );
									_regionStorage.clearRegion( identifier );

									if (region != null)
									{
										_extContext.dispatchEvent( RegionEvent.STOP_MONITORING, RegionEvent.formatForEvent( region ) );
									}
								}
								_geofenceRemoveList.clear();
							}
							_inProgress = false;
							_apiClient.disconnect();
							_apiClient = null;
						}
					});
				}
				break;
			}

			case GET:
			{
				break;
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		// Releases the lock and disconnects the client, which cancels its pending result. Pending
		// add and remove lists keep their entries for the next request.
		_inProgress = false;
		if (_apiClient != null)
		{
			_apiClient.disconnect();
			_apiClient = null;
		}
	}


	/*
	 * Implementation of OnConnectionFailedListener.onConnectionFailed
	 * If a connection request fails, try to resolve the error
	 * connectionResult is passed in from Location Services
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		FREUtils.log(TAG, "onConnectionFailed()");

		/*
		 * Reset the in progress flag and release the client
		 */
		_inProgress = false;
		_apiClient = null;

		/*
		 * Attempt to resolve the error
		 */
		if (connectionResult.hasResolution())
		{
			try
			{
				// The outcome of the resolution is delivered to the activity under
				// CONNECTION_FAILURE_RESOLUTION_REQUEST.
				connectionResult.startResolutionForResult( _extContext.getActivity(),
						CONNECTION_FAILURE_RESOLUTION_REQUEST );
			}
			catch (IntentSender.SendIntentException e)
			{
				FREUtils.handleException( e );
			}

		}
	}
}
