// Stand-in for Google Play services' GoogleApiClient: connect() reports onConnected on the main
// looper, as the Play services app would once bound.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected( android.os.Bundle connectionHint );

		void onConnectionSuspended( int cause );
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed( com.google.android.gms.common.ConnectionResult result );
	}

	public static class Builder
	{
		private final GoogleApiClient _client;

		public Builder( Context context )
		{
			_client = new GoogleApiClient( context );
		}

		/**
		 * The Api is ignored here; Play services only lets a client use APIs added this way.
		 */
		public Builder addApi( Api api )
		{
			return this;
		}

		public Builder addConnectionCallbacks( ConnectionCallbacks callbacks )
		{
			_client._callbacks.add( callbacks );
			return this;
		}

		/**
		 * The listener is dropped here; Play services calls it when a connection fails.
		 */
		public Builder addOnConnectionFailedListener( OnConnectionFailedListener listener )
		{
			return this;
		}

		public GoogleApiClient build()
		{
			return _client;
		}
	}

	private final Context _context;
	private final List<ConnectionCallbacks> _callbacks = new ArrayList<ConnectionCallbacks>();
	private boolean _connecting = false;
	private boolean _connected = false;

	private GoogleApiClient( Context context )
	{
		_context = context;
	}

	public Context getContext()
	{
		return _context;
	}

	public void connect()
	{
		if (_connected || _connecting)
		{
			return;
		}
		_connecting = true;
		new Handler( Looper.getMainLooper() ).post( new Runnable()
		{
			@Override
			public void run()
			{
				if (_connecting)
				{
					_connecting = false;
					_connected = true;
					for (ConnectionCallbacks callbacks : _callbacks)
					{
						callbacks.onConnected( null );
					}
				}
			}
		});
	}

	public void disconnect()
	{
		_connecting = false;
		_connected = false;
	}

	public boolean isConnected()
	{
		return _connected;
	}

	public boolean isConnecting()
	{
		return _connecting;
	}
}
