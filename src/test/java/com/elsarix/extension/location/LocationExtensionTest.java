/*
 * Drives the location extension through air.Host, calling its functions by name and reading back
 * the events it dispatches, while Robolectric shadows play the location manager, package manager
 * and permission state. Each test sets up a context and a local HTTP server whose handler records
 * every request, so the tests can check what the extension posts on location updates and on region
 * enter and exit. Location fixes are injected through the shadow location manager, and the main
 * looper is idled afterwards so the callbacks posted to it run before the assertions.
 * Authorisation is checked both through the status functions and by feeding results straight to
 * AuthorisationActivity.
 */
package com.elsarix.extension.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.adobe.fre.FREArray;
import com.elsarix.extension.location.permissions.AuthorisationActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import static air.Host.call;
import static air.Host.events;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationExtensionTest
{
	/**
	 * The request test expects exactly this pair in this order as the activity's extra, and
	 * grant() grants both.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };

	private LocationContext ctx;
	private HttpServer server;
	/**
	 * Filled on the server's handler thread and drained by the tests with a timed poll, so a POST
	 * that arrives after the fix is still seen; each entry reads "METHOD path body".
	 */
	private final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Exception
	{
		ctx = air.Host.start( new LocationExtension() );
		// Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 means
		// the system default.
		server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.createContext( "/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Reads the whole request body so it can be recorded with the method and path.
			in.transferTo( body );
			posts.add( exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body );
			// A length of -1 declares no response body, so closing ends the exchange without
			// writing one.
			exchange.sendResponseHeaders( 200, -1 );
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown()
	{
		// stop(0) returns without waiting for exchanges still in progress.
		ctx.dispose();
		server.stop( 0 );
	}

	private String url( String path )
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private ShadowLocationManager locationManager()
	{
		return shadowOf( (LocationManager)ctx.getActivity().getSystemService( Context.LOCATION_SERVICE ) );
	}

	private void fix( double latitude, double longitude )
	{
		// A GPS fix with altitude 12 and time 1700000000000 ms; both values are checked back in
		// the location:update event.
		Location location = new Location( LocationManager.GPS_PROVIDER );
		location.setLatitude( latitude );
		location.setLongitude( longitude );
		location.setAltitude( 12 );
		location.setTime( 1700000000000L );
		locationManager().simulateLocation( location );
		// Runs what the simulated fix posted to the main looper, so events dispatched from those
		// callbacks exist when the caller asserts.
		shadowOf( android.os.Looper.getMainLooper() ).idle();
	}

	private void grant()
	{
		shadowOf( ctx.getActivity().getApplication() ).grantPermissions( PERMISSIONS );
	}

	@Test
	public void isSupportedFollowsTheGpsFeature() throws Exception
	{
		// Only the GPS feature flag changes between the two calls, so the result follows that
		// flag: set gives true, cleared gives false.
		shadowOf( ctx.getActivity().getPackageManager() ).setSystemFeature( PackageManager.FEATURE_LOCATION_GPS, true );
		assertTrue( call( ctx, "isSupported" ).getAsBool() );
		shadowOf( ctx.getActivity().getPackageManager() ).setSystemFeature( PackageManager.FEATURE_LOCATION_GPS, false );
		assertFalse( call( ctx, "isSupported" ).getAsBool() );
	}

	@Test
	public void isAvailableNeedsAProviderAndNoAirplaneMode() throws Exception
	{
		ctx.v = true;
		// Traced below: network only gives true, neither provider gives false, GPS only gives
		// true, and GPS with airplane mode on gives false, so either provider suffices but
		// airplane mode overrides both.
		locationManager().setProviderEnabled( LocationManager.GPS_PROVIDER, false );
		locationManager().setProviderEnabled( LocationManager.NETWORK_PROVIDER, true );
		assertTrue( call( ctx, "isAvailable" ).getAsBool() );
		locationManager().setProviderEnabled( LocationManager.NETWORK_PROVIDER, false );
		assertFalse( call( ctx, "isAvailable" ).getAsBool() );
		locationManager().setProviderEnabled( LocationManager.GPS_PROVIDER, true );
		assertTrue( call( ctx, "isAvailable" ).getAsBool() );
		Settings.Global.putInt( ctx.getActivity().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1 );
		assertFalse( call( ctx, "isAvailable" ).getAsBool() );
	}

	@Test
	public void displayLocationSettingsOpensTheSettings() throws Exception
	{
		ctx.v = true;
		assertTrue( call( ctx, "displayLocationSettings" ).getAsBool() );
		// The settings screen is started from the context's activity, where the shadow records the
		// intent.
		assertEquals( Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf( ctx.getActivity() ).getNextStartedActivity().getAction() );
	}

	@Test
	public void withoutTheKeyTheGatedFunctionsDoNothing() throws Exception
	{
		// With the context as air.Host started it, each function here answers false, "unknown" or
		// an empty array instead of acting.
		assertFalse( call( ctx, "isAvailable" ).getAsBool() );
		assertFalse( call( ctx, "displayLocationSettings" ).getAsBool() );
		assertFalse( call( ctx, "hasAuthorisation" ).getAsBool() );
		assertEquals( "unknown", call( ctx, "authorisationStatus" ).getAsString() );
		assertFalse( call( ctx, "requestAuthorisation", "always" ).getAsBool() );
		assertFalse( call( ctx, "startLocationMonitoring", request( url( "/update" ) ) ).getAsBool() );
		assertFalse( call( ctx, "stopLocationMonitoring" ).getAsBool() );
		assertEquals( 0, ((FREArray)call( ctx, "getMonitoredRegions" )).getLength() );
		// The last two checks show the refusals left no side effect: no activity started and no
		// update URL stored.
		assertNull( shadowOf( ctx.getActivity() ).getNextStartedActivity() );
		assertEquals( "", new LocationPersistentStore( ctx.getActivity() ).getRequest().updateUrl );
	}

	@Test
	public void authorisationCoversTheManifestsLocationPermissions() throws Exception
	{
		ctx.v = true;
		// No permission granted and no rationale gives not_determined.
		assertEquals( "not_determined", call( ctx, "authorisationStatus" ).getAsString() );
		// A rationale for the fine permission alone turns the status into should_explain.
		shadowOf( ctx.getActivity().getPackageManager() ).setShouldShowRequestPermissionRationale( PERMISSIONS[1], true );
		assertEquals( "should_explain", call( ctx, "authorisationStatus" ).getAsString() );
		// Coarse alone is not enough: hasAuthorisation needs both permissions of the pair.
		shadowOf( ctx.getActivity().getApplication() ).grantPermissions( PERMISSIONS[0] );
		assertFalse( call( ctx, "hasAuthorisation" ).getAsBool() );
		grant();
		assertEquals( "authorised", call( ctx, "authorisationStatus" ).getAsString() );
		assertTrue( call( ctx, "hasAuthorisation" ).getAsBool() );
	}

	@Test
	public void requestAuthorisationReportsTheResult() throws Exception
	{
		ctx.v = true;
		// Authorisation is asked through AuthorisationActivity, started with the permissions as an
		// extra.
		assertTrue( call( ctx, "requestAuthorisation", "always" ).getAsBool() );
		Intent request = shadowOf( ctx.getActivity() ).getNextStartedActivity();
		assertEquals( AuthorisationActivity.class.getName(), request.getComponent().getClassName() );
		assertArrayEquals( PERMISSIONS, request.getStringArrayExtra( AuthorisationActivity.EXTRA_PERMISSIONS ) );

		int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
		// Each answer() builds a separate activity from the same intent; the four events asserted
		// below match, in order, both granted, coarse denied with a rationale, both denied, and an
		// empty result.
		answer( request, granted, granted );
		shadowOf( ctx.getActivity().getPackageManager() ).setShouldShowRequestPermissionRationale( PERMISSIONS[0], true );
		answer( request, denied, granted );
		answer( request, denied, denied );
		// Empty arrays are what Android delivers when the permission request is interrupted; here
		// they are reported as not_determined.
		Robolectric.buildActivity( AuthorisationActivity.class, request ).setup().get().onRequestPermissionsResult( 11, new String[0], new int[0] );
		assertEquals( Arrays.asList( "{\"status\":\"authorised\"}", "{\"status\":\"should_explain\"}", "{\"status\":\"denied\"}", "{\"status\":\"not_determined\"}" ),
				events( ctx, "authorisation:changed" ) );
	}

	/**
	 * Builds a fresh AuthorisationActivity from the request intent, hands it results for both
	 * permissions under request code 11, and requires that it finishes afterwards.
	 */
	private static void answer( Intent request, int... results )
	{
		AuthorisationActivity activity = Robolectric.buildActivity( AuthorisationActivity.class, request ).setup().get();
		activity.onRequestPermissionsResult( 11, PERMISSIONS, results );
		assertTrue( activity.isFinishing() );
	}

	/**
	 * Monitoring options for startLocationMonitoring; only updateUrl varies between tests, and
	 * updateData comes back as the data field of each POST.
	 */
	private static Map<String, Object> request( String updateUrl )
	{
		Map<String, Object> request = new HashMap<String, Object>();
		request.put( "accuracy", "best" );
		request.put( "priority", 0 );
		request.put( "interval", 1000 );
		request.put( "fastestInterval", 500 );
		request.put( "maxWaitTime", -1 );
		request.put( "updateUrl", updateUrl );
		request.put( "updateData", "user=7" );
		return request;
	}

	@Test
	public void locationUpdatesAreDispatchedAndPosted() throws Exception
	{
		ctx.v = true;
		grant();
		// Stopping before anything was started still returns true.
		assertTrue( call( ctx, "stopLocationMonitoring" ).getAsBool() );
		assertTrue( call( ctx, "startLocationMonitoring", request( url( "/update" ) ) ).getAsBool() );
		// The update URL is persisted as soon as monitoring starts.
		assertEquals( url( "/update" ), new LocationPersistentStore( ctx.getActivity() ).getRequest().updateUrl );
		// Lets the work that starting posted to the main looper run before the first fix arrives.
		shadowOf( android.os.Looper.getMainLooper() ).idle();

		fix( 3.139, 101.6869 );
		JSONObject update = new JSONObject( events( ctx, "location:update" ).get( 0 ) );
		assertEquals( 3.139, update.getDouble( "latitude" ), 1e-9 );
		assertEquals( 101.6869, update.getDouble( "longitude" ), 1e-9 );
		assertEquals( 12, update.getDouble( "altitude" ), 1e-9 );
		assertEquals( 1700000000000L, update.getLong( "timestamp" ) );
		// The POST is sent away from the test thread, so the queue is polled for up to ten
		// seconds.
		String post = posts.poll( 10, TimeUnit.SECONDS );
		assertTrue( post, post.startsWith( "POST /update " ) );
		// Strips the "POST /update " prefix; the rest is the JSON body, whose location object must
		// equal the dispatched event and whose data field is updateData.
		JSONObject body = new JSONObject( post.substring( "POST /update ".length() ) );
		assertEquals( update.toString(), body.getJSONObject( "location" ).toString() );
		assertEquals( "user=7", body.getString( "data" ) );

		assertTrue( call( ctx, "stopLocationMonitoring" ).getAsBool() );
		// A fix after stopping adds no second event, so the count stays at one.
		fix( 3.2, 101.7 );
		assertEquals( 1, events( ctx, "location:update" ).size() );
	}

	@Test
	public void anEmptyUpdateUrlStillDispatches() throws Exception
	{
		ctx.v = true;
		grant();
		// With no URL to post to, a fix must still give exactly one location:update event.
		call( ctx, "startLocationMonitoring", request( "" ) );
		shadowOf( android.os.Looper.getMainLooper() ).idle();
		fix( 3.139, 101.6869 );
		assertEquals( 1, events( ctx, "location:update" ).size() );
	}

	/**
	 * A 100 m circle centred on the point of the first fix in the location tests; enter and exit
	 * each post their own data to their own path.
	 */
	private Map<String, Object> region()
	{
		Map<String, Object> region = new HashMap<String, Object>();
		region.put( "latitude", 3.139 );
		region.put( "longitude", 101.6869 );
		region.put( "radius", 100 );
		region.put( "identifier", "office" );
		region.put( "enterUrl", url( "/enter" ) );
		region.put( "exitUrl", url( "/exit" ) );
		region.put( "enterData", "in" );
		region.put( "exitData", "out" );
		return region;
	}

	@Test
	public void monitoringARegion() throws Exception
	{
		ctx.v = true;
		grant();
		assertTrue( call( ctx, "startMonitoringRegion", region() ).getAsBool() );
		// The same identifier a second time is refused, and only one region is listed below.
		assertFalse( call( ctx, "startMonitoringRegion", region() ).getAsBool() );
		assertEquals( "office", new JSONObject( events( ctx, "region:startMonitoring" ).get( 0 ) ).getString( "identifier" ) );

		FREArray regions = (FREArray)call( ctx, "getMonitoredRegions" );
		assertEquals( 1, regions.getLength() );
		assertEquals( "office", regions.getObjectAt( 0 ).getProperty( "identifier" ).getAsString() );
		assertEquals( 100, regions.getObjectAt( 0 ).getProperty( "radius" ).getAsDouble(), 0 );
		assertEquals( url( "/exit" ), regions.getObjectAt( 0 ).getProperty( "exitUrl" ).getAsString() );

		// About 40 m from the centre (0.0003° of latitude is about 33 m, 0.0002° of longitude
		// about 22 m near the equator), inside the 100 m radius: one enter event and a POST of
		// enterData to /enter.
		fix( 3.1393, 101.6871 );
		assertEquals( 1, events( ctx, "region:enter" ).size() );
		assertEquals( "POST /enter in", posts.poll( 10, TimeUnit.SECONDS ) );
		// Some 6.9 km from the centre, so one exit event and a POST of exitData to /exit.
		fix( 3.2, 101.7 );
		assertEquals( 1, events( ctx, "region:exit" ).size() );
		assertEquals( "POST /exit out", posts.poll( 10, TimeUnit.SECONDS ) );

		// Stopping takes the same region map, and afterwards no region is listed.
		assertTrue( call( ctx, "stopMonitoringRegion", region() ).getAsBool() );
		assertEquals( "office", new JSONObject( events( ctx, "region:stopMonitoring" ).get( 0 ) ).getString( "identifier" ) );
		assertEquals( 0, ((FREArray)call( ctx, "getMonitoredRegions" )).getLength() );
	}

	@Test
	public void aStartRefusedOrSuspendedDoesNotBlockTheNext() throws Exception
	{
		ctx.v = true;
		// Without permission the start call still returns true, yet no start event follows.
		assertTrue( call( ctx, "startMonitoringRegion", region() ).getAsBool() );
		assertTrue( events( ctx, "region:startMonitoring" ).isEmpty() );

		grant();
		Map<String, Object> museum = region();
		museum.put( "identifier", "museum" );
		assertTrue( call( ctx, "startMonitoringRegion", museum ).getAsBool() );
		// the client connects and adds, then the connection is suspended before the result comes
		shadowOf( android.os.Looper.getMainLooper() ).runOneTask();
		ctx.controller().geofences().onConnectionSuspended( 1 );
		assertTrue( events( ctx, "region:startMonitoring" ).isEmpty() );

		// Retrying the same identifier returns true and its start event arrives, so neither
		// earlier attempt makes the retry count as a duplicate, as the second start did in
		// monitoringARegion.
		assertTrue( call( ctx, "startMonitoringRegion", museum ).getAsBool() );
		assertTrue( events( ctx, "region:startMonitoring" ).stream().anyMatch( e -> e.contains( "\"museum\"" ) ) );
	}

	@Test
	public void aRegionWithoutAllItsPropertiesIsRefused() throws Exception
	{
		ctx.v = true;
		Map<String, Object> region = region();
		// With exitData alone missing, the call returns null rather than a Boolean, and nothing is
		// monitored or dispatched.
		region.remove( "exitData" );
		assertNull( call( ctx, "startMonitoringRegion", region ) );
		assertEquals( 0, ((FREArray)call( ctx, "getMonitoredRegions" )).getLength() );
		assertTrue( events( ctx, "region:startMonitoring" ).isEmpty() );
	}
}
