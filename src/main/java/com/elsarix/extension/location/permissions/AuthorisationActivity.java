package com.elsarix.extension.location.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.elsarix.extension.location.permissions.events.AuthorisationEvent;
import com.elsarix.extension.location.util.FREUtils;

/**
 * Asks for the permissions in EXTRA_PERMISSIONS, reports the result once and finishes.
 */
public class AuthorisationActivity extends Activity {
    private static final String TAG = AuthorisationActivity.class.getSimpleName();

    public static final String EXTRA_PERMISSIONS = "extra_permissions";

    private static final int PERMISSIONS_REQUEST = 11;

    private String[] _permissions;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // The starting intent must carry EXTRA_PERMISSIONS.
        _permissions = getIntent().getExtras().getStringArray( EXTRA_PERMISSIONS );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request is made in onStart, so it is made again if the activity restarts before
        // finishing.
        ActivityCompat.requestPermissions( this, _permissions, PERMISSIONS_REQUEST );
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        FREUtils.log( TAG, "onRequestPermissionsResult( %d, %s, %s )", requestCode, "", "" );
        // Starts as authorised, and any refused permission lowers it. Once denied it stays denied;
        // a refusal with no rationale to show is denied, otherwise should_explain. Example: fine
        // refused with rationale, then coarse refused without, gives denied. An interrupted request
        // arrives with empty arrays, grants nothing and stays not_determined.
        String status = (permissions.length > 0) ? AuthorisationStatus.AUTHORISED_ALWAYS : AuthorisationStatus.NOT_DETERMINED;
        for (int i = 0; i < permissions.length; i++) {
            FREUtils.log( TAG, "%s=%d", permissions[i], grantResults[i] );

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (status.equals( AuthorisationStatus.DENIED )
                        || !ActivityCompat.shouldShowRequestPermissionRationale( this, permissions[i] )) {
                    status = AuthorisationStatus.DENIED;
                } else {
                    status = AuthorisationStatus.SHOULD_EXPLAIN;
                }
            }
        }

        // The event is sent only for this request code and only when a dispatcher is set. finish
        // runs either way.
        if ((PERMISSIONS_REQUEST == requestCode) && (Authorisation.dispatcher != null)) {
            Authorisation.dispatcher.dispatchEvent( "authorisation:changed", AuthorisationEvent.formatForEvent( status ) );
        }

        finish();
    }
}
