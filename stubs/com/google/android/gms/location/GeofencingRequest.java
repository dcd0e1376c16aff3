// Stand-in for Google Play services' GeofencingRequest.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingRequest
{
	final List<Geofence> geofences = new ArrayList<Geofence>();
	int initialTrigger;

	public static class Builder
	{
		private final GeofencingRequest _request = new GeofencingRequest();

		public Builder setInitialTrigger( int initialTrigger )
		{
			_request.initialTrigger = initialTrigger;
			return this;
		}

		public Builder addGeofences( List<Geofence> geofences )
		{
			_request.geofences.addAll( geofences );
			return this;
		}

		/**
		 * Returns an empty request when no geofence was added, whereas Play services throws.
		 */
		public GeofencingRequest build()
		{
			return _request;
		}
	}
}
