/*
 * Sends one POST per task on AsyncTask's background thread and returns the HTTP status code, or
 * null when anything throws.
 */
package com.elsarix.extension.location.util;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a body to the URL given to execute(), off the main thread. A failure is only logged.
 */
public class AsyncHttpPost extends AsyncTask<String, Void, Integer>
{
	public static final String TAG = AsyncHttpPost.class.getSimpleName();

	private String _body;


	public AsyncHttpPost( String body )
	{
		_body = body;
	}


	@Override
	protected Integer doInBackground( String... urls )
	{
		try
		{
			// Only the first URL given to execute() is used; if no URL is given, the call ends in
			// the catch and returns null.
			HttpURLConnection connection = (HttpURLConnection)new URL( urls[0] ).openConnection();
			try
			{
				connection.setRequestMethod( "POST" );
				connection.setDoOutput( true );
				OutputStream out = connection.getOutputStream();
				out.write( _body.getBytes( "UTF-8" ) );
				// The body is sent as UTF-8, and the stream is closed before the status code is
				// read.
				out.close();

				int code = connection.getResponseCode();
				FREUtils.log( TAG, "POST %s -> %d", urls[0], code );
				return code;
			}
			finally
			{
				connection.disconnect();
			}
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return null;
	}
}
