/*
 * Builds a Play services API client with the location API and registers this instance for its
 * connection callbacks and failure reports. Connecting is left to the lifecycle hooks: onStart and
 * onResume call connect. The other hooks and all three callbacks have empty bodies, so subclasses
 * override the ones they need. Subclasses share the client through the protected field.
 */
package com.elsarix.extension.location.location;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class GoogleApiController implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener 
{
    public static final String TAG = GoogleApiController.class.getSimpleName();

    /**
     * Built once in the constructor and never replaced; subclasses connect, query and disconnect
     * this same instance.
     */
    protected GoogleApiClient    _apiClient = null;



    ///
    ///     CONSTRUCTOR
    ///

    public GoogleApiController( Context context )
    {
        _apiClient = new GoogleApiClient.Builder( context )
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }



    ///
    ///     CONNECTION CALLBACKS
    ///

    @Override
    public void onConnected( Bundle connectionHint )
    {
    }
    
    
    @Override
    public void onConnectionSuspended( int cause )
    {
    }
    
    
    @Override
    public void onConnectionFailed( ConnectionResult result )
    {
    }




    ///
    ///     LIFE CYCLE
    ///

    public void onStart() 
    {
        if (!_apiClient.isConnected() || !_apiClient.isConnecting())
        {
            _apiClient.connect();
        }
    }


    public void onStop() 
    {
    }


    public void onPause() 
    {
    }


    public void onResume() 
    {
        if (!_apiClient.isConnected() || !_apiClient.isConnecting())
        {
            _apiClient.connect();
        }
    }


    public void onDestroy() 
    {
    }


    public void onRestart()
    {
    }

}
