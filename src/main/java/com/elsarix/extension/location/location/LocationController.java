/*
 * Manages location monitoring for the extension. It collects the location permissions the app's
 * manifest requests, then checks and requests authorisation for them through Authorisation. It
 * registers fused location updates that arrive as broadcasts carrying LocationReceiver.ACTION.
 * startLocationMonitoring stores and persists the request, then starts updates at once if the
 * inherited client is connected, or connects and lets onConnected start them. _request is the
 * shared state: non-null means updates should run, and stopLocationMonitoring clears it before
 * removing them. Geofencing is handed to a GeofenceController created on demand.
 */
package com.elsarix.extension.location.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.events.LocationEvent;
import com.elsarix.extension.location.geofences.GeofenceController;
import com.elsarix.extension.location.permissions.Authorisation;
import com.elsarix.extension.location.receivers.LocationReceiver;
import com.elsarix.extension.location.util.AsyncHttpPost;
import com.elsarix.extension.location.util.FREUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class LocationController extends GoogleApiController implements 
                                                    com.google.android.gms.location.LocationListener,
                                                    android.location.LocationListener
{
    public static final String TAG = LocationController.class.getSimpleName();


    /**
     * Supplies the activity used for contexts, package lookups and settings screens, and carries
     * the events sent to the extension.
     */
    private IExtensionContext	_extContext;
	
	/**
	 * Null while monitoring is stopped; onConnected tests it to decide whether to start updates,
	 * and startLocationUpdates reads its fields.
	 */
	private LocationRequest		_request		= null;
    private GeofenceController  _geofences;


    /**
     * Holds only coarse and fine location, and only those the manifest declares, in manifest
     * order; it is fixed once the constructor finishes.
     */
    private String[]            _permissions;
    private Authorisation		_auth;




    ///
    ///     CONSTRUCTOR
    ///

    public LocationController( IExtensionContext extensionContext )
    {
        super( extensionContext.getActivity().getApplicationContext() );
        FREUtils.log( TAG, "LocationController()" );
        _extContext = extensionContext;
        _auth = new Authorisation( _extContext );

        ArrayList<String> perms = new ArrayList<String>();
        PackageManager pm = _extContext.getActivity().getPackageManager();
        try 
        {
            PackageInfo info = pm.getPackageInfo(_extContext.getActivity().getPackageName(), 
                    PackageManager.GET_PERMISSIONS);

            // Each requested permission is compared with the two location permissions, and
            // anything else is only logged. A manifest declaring only fine location yields a
            // one-element array.
            for (int i=0; i<info.requestedPermissions.length; i++)
            {
                FREUtils.log( TAG, "requestedPermissions[%d]=%s", i, info.requestedPermissions[i] );
                if (android.Manifest.permission.ACCESS_COARSE_LOCATION.equals(info.requestedPermissions[i])) {
                    perms.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(info.requestedPermissions[i])) {
                    perms.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        } 
        catch (Exception e) 
        {
            // If the package lookup or the loop throws, the permissions gathered so far are kept,
            // which may be none.
            e.printStackTrace();
        }
        // toArray returns Object[], so copyOf with String[].class produces the String[] the field
        // needs.
        _permissions = Arrays.copyOf(perms.toArray(), perms.size(), String[].class);
    }


    /**
     * Geofences are disposed and dropped first, so a later geofences() call builds a new
     * controller. Location updates are removed after that, and the client is disconnected.
     */
    public void dispose()
    {
        if (_geofences != null)
        {
            _geofences.dispose();
            _geofences = null;
        }

        stopLocationMonitoring();
        _apiClient.disconnect();
    }




    ///
    ///     AVAILABILITY
    ///

    public boolean isGooglePlayServicesAvailable()
    {
        boolean ok = false;
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable( _extContext.getActivity().getApplicationContext() );
        
        if (result == ConnectionResult.SUCCESS)
        {
            FREUtils.log( TAG, "Google Play services is available." );
            ok = true;
        }
        else
        {
            FREUtils.log( TAG, "Google Play services NOT available." );
            if (GoogleApiAvailability.getInstance().isUserResolvableError( result ))
            {
            }            
        }
        return ok;
    }


    public boolean isAvailable() 
    {
        boolean ok = false;
        // With airplane mode on this returns false even when a provider is enabled.
        if ( !isAirplaneModeOn( _extContext.getActivity() ) )
        {
            LocationManager lm = (LocationManager)_extContext.getActivity().getSystemService( Context.LOCATION_SERVICE );
            boolean gps_enabled = false;
            boolean network_enabled = false;
    
            // A provider query that throws counts as disabled.
            try {gps_enabled = lm.isProviderEnabled( LocationManager.GPS_PROVIDER );} catch (Exception e) {}
            try {network_enabled = lm.isProviderEnabled( LocationManager.NETWORK_PROVIDER );} catch (Exception e) {}
    
            // Either provider is enough: GPS off with network on still returns true.
            if (gps_enabled
                || network_enabled) 
            {
                ok = true;
            }
        }
        return ok;
    }


    /**
     * Gets the state of Airplane Mode.
     * 
     * @param context
     * @return true if enabled.
     */
    @SuppressLint("NewApi")
    private static boolean isAirplaneModeOn(Context context) 
    {
        boolean on = true;
        // From API 17 the setting lives in Settings.Global, before that in Settings.System; both
        // reads treat a missing value as 0, meaning off.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            on = Settings.Global.getInt( context.getContentResolver(), 
                                    Settings.Global.AIRPLANE_MODE_ON, 0 ) 
                    != 0;
        } else {
            on = Settings.System.getInt( context.getContentResolver(), 
                                     Settings.System.AIRPLANE_MODE_ON, 0 )
                    != 0;
        }
        return on;
    }


    public boolean displayLocationSettings()
    {
        boolean ok = false;
        FREUtils.log( TAG, "displayLocationSettings()" );
        try
        {
        	// If no activity handles the settings intent, startActivity throws and the method
        	// returns false.
        	_extContext.getActivity().startActivity( new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ));
            ok = true;
        }
        catch (Exception e) {}
        return ok;
    }



    ///
    ///     LOCATION
    ///


    public boolean hasAuthorisation()
    {
        FREUtils.log( TAG, "hasAuthorisation()" );
        return _auth.hasPermissions( _permissions );
    }
    
    
    public String authorisationStatus()
    {
        FREUtils.log( TAG, "authorisationStatus()" );
        // Checked in order: granted permissions come first, then a rationale to show. This method
        // never reports denied, which only comes through the authorisation:changed event.
        return _auth.hasPermissions( _permissions ) ? "authorised"
                : _auth.shouldExplainPermissions( _permissions ) ? "should_explain"
                : "not_determined";
    }
    
    
    public boolean requestAuthorisation( String status )
    {
        FREUtils.log( TAG, "requestAuthorisation( %s )", status );
        // The status argument only goes to the log; the request always covers the collected
        // permissions.
        return _auth.requestPermissions( _permissions );
    }



    public boolean startLocationMonitoring( LocationRequest request ) 
    {
        _request = request;

        // The request is saved to LocationPersistentStore on every call, whether or not updates
        // start now.
        new LocationPersistentStore( _extContext.getActivity() ).setRequest( _request );
        
        // Connected means updates start at once. Otherwise it connects unless a connect is already
        // in progress, and onConnected starts updates because _request is already set. The method
        // returns true in every case, even when updates are not yet running.
        if (_apiClient.isConnected())
        {
            startLocationUpdates();            
        }
        else
        {
            if (!_apiClient.isConnecting())
            {
                _apiClient.connect();
            }
        }
        
        return true;
    }


    public boolean stopLocationMonitoring() 
    {
        // Cleared first, so a connection that completes later does not restart updates in
        // onConnected.
        _request = null;
        
        stopLocationUpdates();

        return true;
    }


    /**
     * Created on the first call and reused by later calls until dispose drops it.
     */
    public GeofenceController geofences()
    {
        if (_geofences == null)
        {
            _geofences = new GeofenceController( _extContext );
        }
        return _geofences;
    }
    
    
    
    ///
    ///     LOCATION REQUEST
    ///
    
    
    private void startLocationUpdates()
    {
        com.google.android.gms.location.LocationRequest  locationRequest = new com.google.android.gms.location.LocationRequest();
        
        locationRequest.setPriority( _request.priorityForRequest() );
        // -1 marks a field as unset, so it is skipped and the Play services default applies. For
        // example, interval 10000 with fastestInterval -1 sets only the interval.
        if (_request.interval != -1)
        {
            locationRequest.setInterval( _request.interval );
        }
        if (_request.fastestInterval != -1)
        {
            locationRequest.setFastestInterval( _request.fastestInterval );
        }
        if (_request.maxWaitTime != -1)
        {
            locationRequest.setMaxWaitTime( _request.maxWaitTime );
        }
        
        LocationReceiver.checkActions(_extContext.getActivity().getApplicationContext());
        Intent i = new Intent(LocationReceiver.ACTION);
        
        // Request code 0 and the same action here and in stopLocationUpdates give equal
        // PendingIntents, which lets the removal match this registration. FLAG_UPDATE_CURRENT
        // reuses an existing one.
        PendingIntent pi = PendingIntent.getBroadcast(
                _extContext.getActivity().getApplicationContext(), 
                0, 
                i, 
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        // A SecurityException, raised when location permission is missing, is swallowed: no
        // updates are registered and nothing is reported.
        try{
            LocationServices.FusedLocationApi.requestLocationUpdates( 
                    _apiClient, 
                    locationRequest, 
                    pi 
                );
        }catch( SecurityException se ) {}
    }
    
    
    private void stopLocationUpdates()
    {
        LocationReceiver.checkActions(_extContext.getActivity().getApplicationContext());
        Intent i = new Intent(LocationReceiver.ACTION);
        
        PendingIntent pi = PendingIntent.getBroadcast(
                _extContext.getActivity().getApplicationContext(), 
                0, 
                i, 
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        // Only a connected client holds updates, and Play services refuses any other.
        if (_apiClient.isConnected())
        {
            LocationServices.FusedLocationApi.removeLocationUpdates( 
                    _apiClient, 
                    pi 
                );
        }
    }
    
    
    
    ///
    ///     CONNECTION CALLBACKS
    ///
    
    @Override
    public void onConnected( Bundle connectionHint )
    {
        super.onConnected( connectionHint );

        // Starts updates for a request stored while the client was disconnected, and again after a
        // reconnect made from onStart or onResume.
        if (_request != null)
        {
            startLocationUpdates();
        }
    }
    

    
    ///
    ///     LOCATION LISTENER CALLBACKS
    ///

    @Override
    public void onLocationChanged( Location location ) 
    {
        // Do we have to perform an http request?
        //  we do this asynchronously
        if (_request.updateUrl.length() > 0)
        {
            try
            {
                // The body takes the form
                // {"location":{latitude,longitude,altitude,timestamp},"data":updateData}. The
                // timestamp is Location.getTime, in milliseconds since the epoch, and updateData
                // goes in as a string.
                JSONObject  o = new JSONObject();
                JSONObject  l = new JSONObject();

                l.put( "latitude", location.getLatitude() );
                l.put( "longitude", location.getLongitude() );
                l.put( "altitude", location.getAltitude() );
                l.put( "timestamp", location.getTime() );

                o.put( "location", l );
                o.put( "data", _request.updateData );
                
                // The post runs asynchronously to updateUrl, so the event below does not wait for
                // it; exceptions while building the JSON are only printed.
                AsyncHttpPost post  = new AsyncHttpPost( o.toString() );
                post.execute( _request.updateUrl );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Dispatched whether or not a post was made or succeeded.
        _extContext.dispatchEvent( "location:update", LocationEvent.formatForEvent( location ) );
    }

    
    /**
     * The provider callbacks only log.
     */
    @Override
    public void onProviderEnabled(String provider) { FREUtils.log( TAG, "onProviderEnabled( %s )", provider ); }
    @Override
    public void onProviderDisabled(String provider) { FREUtils.log( TAG, "onProviderDisabled( %s )", provider ); }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { FREUtils.log( TAG, "onStatusChanged( %s, %d )", provider, status ); }
    
}
