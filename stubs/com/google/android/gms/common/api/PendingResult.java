// Stand-in for Google Play services' PendingResult: the result is delivered on the main looper, as
// the service's answer would be, unless the client was disconnected before then, which cancels it.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R>
{
	private final GoogleApiClient _client;
	private final R _result;

	public PendingResult( GoogleApiClient client, R result )
	{
		_client = client;
		_result = result;
	}

	public void setResultCallback( final ResultCallback<? super R> callback )
	{
		new Handler( Looper.getMainLooper() ).post( new Runnable()
		{
			@Override
			public void run()
			{
				if (_client.isConnected())
				{
					callback.onResult( _result );
				}
			}
		});
	}
}
