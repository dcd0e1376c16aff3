/*
 * Runs the Mirado extension's functions through air.Host and checks the status events of
 * unzipGroup, then that GalleryActivity is declared and starts and that GetVersionCode prints the
 * version. Archives are built in a temporary folder with each entry holding its own name as bytes,
 * and the extraction is awaited by polling the status events, because unzipGroup returns before
 * reporting.
 */
package com.welrilor.mirado.extension;

import air.my.com.utusanmelayu.android.GetVersionCode;

import android.app.Application;
import android.content.ComponentName;

import com.adobe.fre.FREContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static air.Host.call;
import static air.Host.events;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MiradoExtensionTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File zip( String... names ) throws Exception
	{
		// TemporaryFolder.newFile throws if the file already exists, so each test can build only
		// one archive.
		File zip = tmp.newFile( "group.zip" );
		try (ZipOutputStream out = new ZipOutputStream( new FileOutputStream( zip ) ))
		{
			for (String name : names)
			{
				out.putNextEntry( new ZipEntry( name ) );
				// Each entry's content is its own name, which lets a test check that a file holds
				// the right entry.
				out.write( name.getBytes( "UTF-8" ) );
				out.closeEntry();
			}
		}
		return zip;
	}

	/** Calls unzipGroup and waits for its "complete", or gives up after ten seconds. */
	private static List<String> unzip( String zip, File dir ) throws Exception
	{
		FREContext ctx = air.Host.start( new MiradoExtension() );
		// unzipGroup itself returns null; results arrive only as status events.
		assertNull( call( ctx, "unzipGroup", zip, dir.getPath() ) );
		// Polls in 100 ms steps; if complete never arrives the list is returned as it stands, so
		// the test fails in its assertion instead of hanging.
		for (int i = 0; i < 100 && !events( ctx, "status" ).contains( "complete" ); i++)
		{
			Thread.sleep( 100 );
		}
		return events( ctx, "status" );
	}

	@Test
	public void unzipGroupExtractsEachFileThenCompletes() throws Exception
	{
		File dir = tmp.newFolder( "out" );
		List<String> status = unzip( zip( "cover.jpg", "pages/1.html" ).getPath(), dir );

		File cover = new File( dir, "cover.jpg" ), page = new File( dir, "pages/1.html" );
		// One status per extracted file, its absolute path, in archive order, then complete.
		assertEquals( Arrays.asList( cover.getAbsolutePath(), page.getAbsolutePath(), "complete" ), status );
		assertEquals( "pages/1.html", new String( Files.readAllBytes( page.toPath() ), "UTF-8" ) );
	}

	@Test
	public void anEntryOutsideTheTargetIsSkipped() throws Exception
	{
		File dir = tmp.newFolder( "out" );
		// ../outside.txt resolves to the temporary root, the parent of out, where it must not
		// appear.
		List<String> status = unzip( zip( "../outside.txt", "inside.txt" ).getPath(), dir );

		assertEquals( Arrays.asList( new File( dir, "inside.txt" ).getAbsolutePath(), "complete" ), status );
		assertFalse( new File( tmp.getRoot(), "outside.txt" ).exists() );
	}

	@Test
	public void aMissingZipOrAnUnwritableEntrySendsNoComplete() throws Exception
	{
		File dir = tmp.newFolder( "out" );
		// A directory sitting where the first entry's file should go makes that entry unwritable.
		assertTrue( new File( dir, "cover.jpg" ).mkdir() );
		FREContext missing = air.Host.start( new MiradoExtension() ), unwritable = air.Host.start( new MiradoExtension() );
		call( missing, "unzipGroup", new File( tmp.getRoot(), "missing.zip" ).getPath(), dir.getPath() );
		call( unwritable, "unzipGroup", zip( "cover.jpg", "pages/1.html" ).getPath(), dir.getPath() );
		// With no complete to wait for, a fixed half second gives events time to arrive; neither
		// run may dispatch anything, not even the path of pages/1.html.
		Thread.sleep( 500 );
		assertTrue( events( missing, "status" ).isEmpty() );
		assertTrue( events( unwritable, "status" ).isEmpty() );
	}

	@Test
	public void galleryActivityOpens() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// The activity must be declared in the manifest Robolectric loads, and must not finish
		// itself during setup.
		assertNotNull( app.getPackageManager().getActivityInfo( new ComponentName( app, GalleryActivity.class ), 0 ) );
		GalleryActivity activity = Robolectric.buildActivity( GalleryActivity.class ).setup().get();
		assertFalse( activity.isFinishing() );
	}

	@Test
	public void getVersionCodePrintsTheVersion()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped to capture what main prints and restored in finally even if main
		// throws, so later tests print normally.
		System.setOut( new PrintStream( printed ) );
		try
		{
			GetVersionCode.main( new String[0] );
		}
		finally
		{
			System.setOut( out );
		}
		assertEquals( "8.0.85", printed.toString().trim() );
	}
}
