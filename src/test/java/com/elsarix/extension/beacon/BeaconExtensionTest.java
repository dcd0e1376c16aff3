/*
 * Drives the beacon extension the way the AIR runtime would, through air.Host, against Robolectric
 * shadows of the package manager, the Bluetooth adapter and the advertiser, and against
 * AltBeacon's BeaconManager. Each test gets a fresh BeaconContext with the Bluetooth LE feature
 * reported, and most tests set ctx.v directly to get past the key check. Results are read as
 * FREObjects and events through Host.events. Several tests dispose the context partway through to
 * check how it behaves afterwards.
 */
package com.elsarix.extension.beacon;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elsarix.extension.beacon.events.BeaconEvent;
import com.elsarix.extension.beacon.permissions.AuthorisationActivity;

import java.util.Arrays;
import java.util.Collections;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static air.Host.call;
import static air.Host.events;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeaconExtensionTest
{
	/**
	 * An upper-case UUID; the region JSON is expected to carry it in lower case.
	 */
	private static final String UUID = "2F234454-CF6D-4A0F-ADF2-F4911BA9FFA6";

	private BeaconContext ctx;

	@Before
	public void setUp()
	{
		// The feature is reported before the context is created, and tests that need it absent
		// switch it off afterwards.
		bluetoothLe( true );
		ctx = air.Host.start( new BeaconExtension() );
	}

	@After
	public void tearDown()
	{
		ctx.dispose();
	}

	private static void bluetoothLe( boolean available )
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf( app.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_BLUETOOTH_LE, available );
	}

	private static void adapter( boolean enabled )
	{
		shadowOf( BluetoothAdapter.getDefaultAdapter() ).setEnabled( enabled );
	}

	@Test
	public void isSupportedNeedsBluetoothLeAndTheAdapterOn() throws Exception
	{
		// isSupported is expected to be true only when the feature is present and the adapter is
		// on.
		adapter( true );
		assertTrue( call( ctx, "isSupported" ).getAsBool() );
		adapter( false );
		assertFalse( call( ctx, "isSupported" ).getAsBool() );

		// The context is disposed before the feature is switched off, and the call that follows is
		// still expected to answer, with false.
		ctx.dispose();
		adapter( true );
		bluetoothLe( false );
		assertFalse( call( ctx, "isSupported" ).getAsBool() );
	}

	@Test
	public void bluetoothStateFollowsTheAdapter() throws Exception
	{
		adapter( true );
		assertTrue( call( ctx, "isBluetoothEnabled" ).getAsBool() );
		adapter( false );
		assertFalse( call( ctx, "isBluetoothEnabled" ).getAsBool() );

		// STATE_TURNING_OFF is expected to count as disabled, like STATE_OFF.
		for (int state : new int[] { BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF })
		{
			ctx.getActivity().sendBroadcast( new Intent( BluetoothAdapter.ACTION_STATE_CHANGED ).putExtra( BluetoothAdapter.EXTRA_STATE, state ) );
		}
		assertEquals( Arrays.asList( "enabled", "disabled", "disabled" ), events( ctx, "beacon:bluetooth:state:changed" ) );

		// After dispose the count stays at three: no event follows the further broadcast, and the
		// events recorded earlier stay in context.events.
		ctx.dispose();
		ctx.getActivity().sendBroadcast( new Intent( BluetoothAdapter.ACTION_STATE_CHANGED ).putExtra( BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON ) );
		assertEquals( 3, events( ctx, "beacon:bluetooth:state:changed" ).size() );
	}

	@Test
	public void versionImplementationAndTheKeyCheck() throws Exception
	{
		assertEquals( "3.0", call( ctx, "version" ).getAsString() );
		assertEquals( "Android", call( ctx, "implementation" ).getAsString() );
		// vV2 is the key check, which refuses any key and leaves ctx.v false.
		assertFalse( call( ctx, "vV2", "any-key" ).getAsBool() );
		assertFalse( ctx.v );
	}

	@Test
	public void withoutTheKeyTheGatedFunctionsDoNothing() throws Exception
	{
		// With ctx.v false, each gated function is expected to return its default, start no
		// activity and send no region event.
		assertFalse( call( ctx, "hasAuthorisation" ).getAsBool() );
		assertEquals( "unknown", call( ctx, "authorisationStatus" ).getAsString() );
		assertFalse( call( ctx, "requestAuthorisation" ).getAsBool() );
		assertFalse( call( ctx, "startMonitoringRegionWithUUID", UUID, "door" ).getAsBool() );
		assertFalse( call( ctx, "isMonitoringRegionWithUUID", UUID ).getAsBool() );
		assertFalse( call( ctx, "startBroadcast", UUID, 1, 2 ).getAsBool() );
		assertFalse( call( ctx, "isBroadcasting" ).getAsBool() );
		assertNull( shadowOf( ctx.getActivity() ).getNextStartedActivity() );
		assertTrue( events( ctx, "region:monitoring:start" ).isEmpty() );
	}

	@Test
	public void authorisationStatusFollowsThePermission() throws Exception
	{
		ctx.v = true;
		// The permission is neither granted nor due a rationale, so the status is not_determined.
		assertEquals( "not_determined", call( ctx, "authorisationStatus" ).getAsString() );
		shadowOf( ctx.getActivity().getPackageManager() ).setShouldShowRequestPermissionRationale( Manifest.permission.ACCESS_COARSE_LOCATION, true );
		assertEquals( "should_explain", call( ctx, "authorisationStatus" ).getAsString() );
		assertFalse( call( ctx, "hasAuthorisation" ).getAsBool() );

		// Granting the permission is expected to win over the rationale flag set above.
		shadowOf( ctx.getActivity().getApplication() ).grantPermissions( Manifest.permission.ACCESS_COARSE_LOCATION );
		assertEquals( "authorised", call( ctx, "authorisationStatus" ).getAsString() );
		assertTrue( call( ctx, "hasAuthorisation" ).getAsBool() );
	}

	@Test
	public void requestAuthorisationReportsTheResult() throws Exception
	{
		ctx.v = true;
		// The request is expected to start AuthorisationActivity with only ACCESS_COARSE_LOCATION
		// in EXTRA_PERMISSIONS.
		assertTrue( call( ctx, "requestAuthorisation" ).getAsBool() );
		Intent request = shadowOf( ctx.getActivity() ).getNextStartedActivity();
		assertEquals( AuthorisationActivity.class.getName(), request.getComponent().getClassName() );
		String[] permissions = request.getStringArrayExtra( AuthorisationActivity.EXTRA_PERMISSIONS );
		assertArrayEquals( new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, permissions );

		// Each answer goes to a new AuthorisationActivity built from the same intent and produces
		// one event. Granted gives authorised, denied gives denied, and denied while a rationale
		// is due gives should_explain.
		answer( request, PackageManager.PERMISSION_GRANTED );
		answer( request, PackageManager.PERMISSION_DENIED );
		shadowOf( ctx.getActivity().getPackageManager() ).setShouldShowRequestPermissionRationale( permissions[0], true );
		answer( request, PackageManager.PERMISSION_DENIED );
		// Empty permission and result arrays are expected to give not_determined.
		Robolectric.buildActivity( AuthorisationActivity.class, request ).setup().get().onRequestPermissionsResult( 11, new String[0], new int[0] );
		assertEquals( Arrays.asList( "{\"status\":\"authorised\"}", "{\"status\":\"denied\"}", "{\"status\":\"should_explain\"}", "{\"status\":\"not_determined\"}" ),
				events( ctx, "authorisation:changed" ) );
	}

	private static void answer( Intent request, int result )
	{
		AuthorisationActivity activity = Robolectric.buildActivity( AuthorisationActivity.class, request ).setup().get();
		String[] permissions = request.getStringArrayExtra( AuthorisationActivity.EXTRA_PERMISSIONS );
		// The result uses request code 11, and the activity is then expected to finish itself.
		activity.onRequestPermissionsResult( 11, permissions, new int[] { result } );
		assertTrue( activity.isFinishing() );
	}

	@Test
	public void monitoringARegion() throws Exception
	{
		ctx.v = true;
		// A new region is expected to send region:monitoring:start with its identifier and the
		// UUID in lower case.
		assertTrue( call( ctx, "startMonitoringRegionWithUUID", UUID, "door" ).getAsBool() );
		JSONObject region = new JSONObject( events( ctx, "region:monitoring:start" ).get( 0 ) ).getJSONObject( "region" );
		assertEquals( "door", region.getString( "identifier" ) );
		assertEquals( UUID.toLowerCase(), region.getString( "uuid" ) );

		// A repeated start for the same UUID and identifier returns false, and the lower-case UUID
		// matches the region that was started in upper case.
		assertFalse( call( ctx, "startMonitoringRegionWithUUID", UUID, "door" ).getAsBool() );
		assertTrue( call( ctx, "isMonitoringRegionWithUUID", UUID.toLowerCase() ).getAsBool() );
		// Stopping needs the identifier as well: window does not match door, and a second stop of
		// door returns false.
		assertFalse( call( ctx, "stopMonitoringRegionWithUUID", UUID, "window" ).getAsBool() );
		assertTrue( call( ctx, "stopMonitoringRegionWithUUID", UUID, "door" ).getAsBool() );
		assertFalse( call( ctx, "stopMonitoringRegionWithUUID", UUID, "door" ).getAsBool() );
		assertFalse( call( ctx, "isMonitoringRegionWithUUID", UUID ).getAsBool() );

		// Missing arguments are expected to give null rather than false.
		assertNull( call( ctx, "startMonitoringRegionWithUUID", UUID ) );
		assertNull( call( ctx, "isMonitoringRegionWithUUID" ) );
	}

	@Test
	public void aStartBeforeTheServiceConnectsIsQueued() throws Exception
	{
		ctx.v = true;
		bluetoothLe( false );
		// With the feature reported absent, the controller is expected to stay unconnected. The
		// start still returns true, but no event appears until the connection.
		assertTrue( call( ctx, "startMonitoringRegionWithUUID", UUID, "door" ).getAsBool() );
		assertFalse( ctx.controller().isConnected() );
		assertTrue( events( ctx, "region:monitoring:start" ).isEmpty() );

		// Calling the connect callback by hand is expected to run the held start, which sends one
		// event and leaves the region monitored.
		ctx.controller().onBeaconServiceConnect();
		assertEquals( 1, events( ctx, "region:monitoring:start" ).size() );
		assertTrue( call( ctx, "isMonitoringRegionWithUUID", UUID ).getAsBool() );
	}

	@Test
	public void altBeaconCallbacksBecomeEvents() throws Exception
	{
		ctx.v = true;
		call( ctx, "startMonitoringRegionWithUUID", UUID, "door" );
		// The notifiers registered on the application's BeaconManager are called directly, with no
		// real scanning.
		BeaconManager manager = BeaconManager.getInstanceForApplication( ctx.getActivity() );
		Region region = new Region( "door", Identifier.parse( UUID ), null, null );
		for (MonitorNotifier notifier : manager.getMonitoringNotifiers())
		{
			notifier.didEnterRegion( region );
			notifier.didExitRegion( region );
		}
		// Major 7 and minor 9 are expected back as strings, RSSI -60 as a number, and accuracy
		// equal to the beacon's own getDistance() with zero tolerance. The test expects unknown as
		// the proximity for this beacon.
		Beacon beacon = new Beacon.Builder().setId1( UUID ).setId2( "7" ).setId3( "9" ).setRssi( -60 ).setTxPower( -59 ).build();
		for (RangeNotifier notifier : manager.getRangingNotifiers())
		{
			notifier.didRangeBeaconsInRegion( Collections.singletonList( beacon ), region );
		}

		// Enter and exit are compared as exact JSON text, so the field order matters too.
		String door = "{\"region\":{\"identifier\":\"door\",\"uuid\":\"" + UUID.toLowerCase() + "\"}}";
		assertEquals( Collections.singletonList( door ), events( ctx, "region:enter" ) );
		assertEquals( Collections.singletonList( door ), events( ctx, "region:exit" ) );
		JSONObject update = new JSONObject( events( ctx, "beacon:update" ).get( 0 ) );
		JSONObject found = update.getJSONArray( "beacons" ).getJSONObject( 0 );
		assertEquals( "7", found.getString( "major" ) );
		assertEquals( "9", found.getString( "minor" ) );
		assertEquals( -60, found.getInt( "rssi" ) );
		assertEquals( beacon.getDistance(), found.getDouble( "accuracy" ), 0 );
		assertEquals( "unknown", found.getString( "proximity" ) );
	}

	@Test
	public void proximityBoundsAreHalfOpen()
	{
		// Each bound belongs to the range above it: below 0 is unknown, 0 is immediate, 1 is near
		// rather than immediate, and 10 is far rather than near.
		assertEquals( "unknown", BeaconEvent.getProximityString( -0.1 ) );
		assertEquals( "immediate", BeaconEvent.getProximityString( 0 ) );
		assertEquals( "near", BeaconEvent.getProximityString( 1 ) );
		assertEquals( "far", BeaconEvent.getProximityString( 10 ) );
	}

	@Test
	public void broadcastingAsABeacon() throws Exception
	{
		ctx.v = true;
		adapter( true );
		assertTrue( call( ctx, "isBroadcastAvailable" ).getAsBool() );
		assertFalse( call( ctx, "stopBroadcast" ).getAsBool() );
		assertTrue( call( ctx, "startBroadcast", UUID, 7, 9 ).getAsBool() );
		// The main looper is idled before isBroadcasting is called, so the work the start posted
		// to it has run.
		shadowOf( android.os.Looper.getMainLooper() ).idle();
		assertTrue( call( ctx, "isBroadcasting" ).getAsBool() );

		// The advertised data is read back from the shadow advertiser under manufacturer key
		// 0x004c.
		byte[] data = shadowOf( BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser() )
				.getLastAdvertisingData().getManufacturerSpecificData().get( 0x004c );
		// The expected bytes are a fixed prefix, the UUID without dashes, major 7 and minor 9 as
		// 0007 and 0009, and then a fixed last byte.
		assertEquals( "0215" + UUID.replace( "-", "" ).toLowerCase() + "00070009c5", hex( data ) );

		assertTrue( call( ctx, "stopBroadcast" ).getAsBool() );
		assertFalse( call( ctx, "isBroadcasting" ).getAsBool() );
	}

	private static String hex( byte[] bytes )
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
		{
			// Each byte becomes two lower-case hex digits, and a negative byte is written as its
			// unsigned value, so -1 gives ff.
			sb.append( String.format( "%02x", b ) );
		}
		return sb.toString();
	}

	@Test
	public void disposeStopsTheRegionsAndAFreshControllerFollows() throws Exception
	{
		ctx.v = true;
		call( ctx, "startMonitoringRegionWithUUID", UUID, "door" );
		BeaconManager manager = BeaconManager.getInstanceForApplication( ctx.getActivity() );
		assertEquals( 1, manager.getMonitoredRegions().size() );

		// dispose is expected to stop every region and keep no record of it, so starting the same
		// region again returns true.
		ctx.dispose();
		assertTrue( manager.getMonitoredRegions().isEmpty() );
		assertFalse( call( ctx, "isMonitoringRegionWithUUID", UUID ).getAsBool() );
		assertTrue( call( ctx, "startMonitoringRegionWithUUID", UUID, "door" ).getAsBool() );
	}
}
