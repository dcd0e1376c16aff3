/*
 * Runs a permission request and reports the result as an event. onCreate reads the permission
 * names from the launching intent's extras, and onStart asks for them. onRequestPermissionsResult
 * folds the per-permission grants into one AuthorisationStatus string, sends it through
 * Authorisation.dispatcher when the request code matches, then finishes the activity.
 */
package com.elsarix.extension.beacon.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.elsarix.extension.beacon.permissions.events.AuthorisationEvent;
import com.elsarix.extension.beacon.util.FREUtils;

public class AuthorisationActivity extends Activity
{
	private static final String TAG = AuthorisationActivity.class.getSimpleName();
	
	public static final String EXTRA_PERMISSIONS = "extra_permissions";
	private static final int PERMISSIONS_REQUEST = 11;
	
	
	
	//--------------------------------------
	//  OVERRIDES
	//--------------------------------------
	
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );	
		// The launching intent must carry extras, because getExtras returns null without them and
		// this line then throws.
		_permissions = getIntent().getExtras().getStringArray( EXTRA_PERMISSIONS );
	}
	
	
	
	@Override
	protected void onStart()
	{
		super.onStart();	
		ActivityCompat.requestPermissions(this, _permissions, PERMISSIONS_REQUEST);
	}
	
	

	@Override
	public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults )
	{
		FREUtils.log( TAG, "onRequestPermissionsResult( %d, %s, %s )", requestCode, "", "");		
		// An interrupted request arrives with empty arrays, grants nothing and stays NOT_DETERMINED.
		String status = (permissions.length > 0) ? AuthorisationStatus.AUTHORISED : AuthorisationStatus.NOT_DETERMINED;
		for (int i = 0; i < permissions.length; i++)
		{
			FREUtils.log( TAG, "%s=%d", permissions[i], grantResults[i] );
			
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
			{
				// Any permission that is not granted changes the status: it becomes SHOULD_EXPLAIN
				// while the rationale check is true and DENIED has not been set, otherwise DENIED,
				// which then sticks. For example, the grants {granted, denied with rationale,
				// denied without} move the status from AUTHORISED to SHOULD_EXPLAIN to DENIED.
				if (!status.equals(AuthorisationStatus.DENIED) 
						&& ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) // If user deny and selected never show again this method return false
				{	
					status = AuthorisationStatus.SHOULD_EXPLAIN;
				}
				else
				{	
					status = AuthorisationStatus.DENIED;
				}
			}
		}

		if (PERMISSIONS_REQUEST == requestCode)
		{
			if (Authorisation.dispatcher != null)
			{
				Authorisation.dispatcher.dispatchEvent( "authorisation:changed", AuthorisationEvent.formatForEvent(status) );
			}
		}
		// Finishes whether or not an event was sent.
		finish();
	}
	
	
	
	//--------------------------------------
	//  PRIVATE / PROTECTED
	//--------------------------------------
	
	private String[]	_permissions;
	
}
