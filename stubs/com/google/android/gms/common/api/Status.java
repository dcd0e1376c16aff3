// Stand-in for Google Play services' Status: the outcome of a geofencing request.
package com.google.android.gms.common.api;

public class Status
{
	public static final int SUCCESS = 0;

	private final int _code;

	public Status( int code )
	{
		_code = code;
	}

	public boolean isSuccess()
	{
		return _code == SUCCESS;
	}

	public int getStatusCode()
	{
		return _code;
	}

	public String getStatusMessage()
	{
		return isSuccess() ? "SUCCESS" : "ERROR";
	}
}
