// Stand-in for Google Play services' Geofence: a circle that GeofencingApi watches.
package com.google.android.gms.location;

public class Geofence
{
	public static final int GEOFENCE_TRANSITION_ENTER = 1;
	public static final int GEOFENCE_TRANSITION_EXIT = 2;
	public static final int GEOFENCE_TRANSITION_DWELL = 4;
	public static final long NEVER_EXPIRE = -1L;

	String requestId;
	int transitionTypes;
	double latitude, longitude;
	float radius;

	public String getRequestId()
	{
		return requestId;
	}

	public static class Builder
	{
		private final Geofence _fence = new Geofence();

		public Builder setRequestId( String requestId )
		{
			_fence.requestId = requestId;
			return this;
		}

		public Builder setTransitionTypes( int transitionTypes )
		{
			_fence.transitionTypes = transitionTypes;
			return this;
		}

		public Builder setCircularRegion( double latitude, double longitude, float radius )
		{
			_fence.latitude = latitude;
			_fence.longitude = longitude;
			_fence.radius = radius;
			return this;
		}

		/**
		 * The duration is ignored here, so fences never expire; Play services drops a fence once
		 * its duration passes.
		 */
		public Builder setExpirationDuration( long durationMillis )
		{
			return this;
		}

		public Geofence build()
		{
			return _fence;
		}
	}
}
