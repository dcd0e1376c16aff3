package com.elsarix.extension.beacon.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.elsarix.extension.beacon.util.IEventDispatcher;

/**
 * Checks and requests runtime permissions. A request starts the authorisation activity, which
 * reports the result to the dispatcher of the last request.
 */
public class Authorisation
{
	public static IEventDispatcher	dispatcher	= null;

	private Activity					_activity;
	private IEventDispatcher			_dispatcher;
	private Class<? extends Activity>	_requestActivity;


	public Authorisation( Activity activity, IEventDispatcher dispatcher )
	{
		this( activity, dispatcher, AuthorisationActivity.class );
	}


	protected Authorisation( Activity activity, IEventDispatcher dispatcher, Class<? extends Activity> requestActivity )
	{
		_activity			= activity;
		_dispatcher			= dispatcher;
		_requestActivity	= requestActivity;
	}


	/**
	 * True when every permission is granted.
	 */
	public boolean hasPermissions( String[] permissions )
	{
		for (String permission : permissions)
		{
			if (ContextCompat.checkSelfPermission( _activity, permission ) != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}
		return true;
	}


	/**
	 * True when a rationale is due for any of the permissions.
	 */
	public boolean shouldExplainPermissions( String[] permissions )
	{
		for (String permission : permissions)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale( _activity, permission ))
			{
				return true;
			}
		}
		return false;
	}


	public boolean requestPermissions( String[] permissions )
	{
		dispatcher = _dispatcher;

		Intent intent = new Intent( _activity, _requestActivity );
		intent.putExtra( AuthorisationActivity.EXTRA_PERMISSIONS, permissions );
		_activity.startActivity( intent );
		return true;
	}
}
