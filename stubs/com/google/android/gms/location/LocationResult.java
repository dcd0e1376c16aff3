// Stand-in for Google Play services' LocationResult: the fixes that a location update broadcast
// carries in its intent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationResult
{
	static final String EXTRA_LOCATIONS = "com.google.android.gms.location.EXTRA_LOCATION_RESULT";

	private final List<Location> _locations;

	private LocationResult( List<Location> locations )
	{
		_locations = locations;
	}

	public static boolean hasResult( Intent intent )
	{
		return intent != null && intent.hasExtra( EXTRA_LOCATIONS );
	}

	public static LocationResult extractResult( Intent intent )
	{
		if (!hasResult( intent ))
		{
			return null;
		}
		// Reads the fixes as a plain list under this extra, whereas Play services stores one
		// parcelled LocationResult there.
		ArrayList<Location> locations = intent.getParcelableArrayListExtra( EXTRA_LOCATIONS );
		return new LocationResult( locations );
	}

	public Location getLastLocation()
	{
		return _locations.isEmpty() ? null : _locations.get( _locations.size() - 1 );
	}
}
