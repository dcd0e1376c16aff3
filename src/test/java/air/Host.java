/*
 * Plays the AIR runtime in the tests. start initializes an extension, creates its context and
 * gives that context a Robolectric activity. call wraps plain Java values as FREObjects and
 * invokes a named function. events reads back the status events the context recorded.
 */
package air;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The AIR runtime's part in the tests: start an extension, call its functions, read its events. */
public final class Host
{
	@SuppressWarnings("unchecked")
	public static <C extends FREContext> C start( FREExtension extension )
	{
		extension.initialize();
		// The cast is unchecked, so a caller that expects the wrong context type fails where the
		// result is assigned.
		C context = (C)extension.createContext( "" );
		context.setActivity( Robolectric.buildActivity( Activity.class ).setup().get() );
		return context;
	}

	public static FREObject call( FREContext context, String name, Object... args ) throws Exception
	{
		FREObject[] freArgs = new FREObject[args.length];
		for (int i = 0; i < args.length; i++)
		{
			freArgs[i] = wrap( args[i] );
		}
		// An unknown name returns a null handler, which causes a NullPointerException.
		return context.getFunctions().get( name ).call( context, freArgs );
	}

	@SuppressWarnings("unchecked")
	public static FREObject wrap( Object value ) throws Exception
	{
		if (value instanceof Map)
		{
			FREObject object = FREObject.newObject( "Object", null );
			for (Map.Entry<String, Object> e : ((Map<String, Object>)value).entrySet())
			{
				object.setProperty( e.getKey(), wrap( e.getValue() ) );
			}
			return object;
		}
		if (value instanceof Integer) return FREObject.newObject( (Integer)value );
		if (value instanceof Double) return FREObject.newObject( (Double)value );
		if (value instanceof Boolean) return FREObject.newObject( (Boolean)value );
		// Any value not matched above is cast to String, so another type such as Long throws
		// ClassCastException.
		return FREObject.newObject( (String)value );
	}

	/** The levels of the context's events with this code, in order, once the main looper is idle. */
	public static List<String> events( FREContext context, String code )
	{
		// Idling the main looper first runs the queued work, so events dispatched asynchronously
		// are recorded before the list is read.
		shadowOf( android.os.Looper.getMainLooper() ).idle();
		List<String> levels = new ArrayList<String>();
		for (String[] event : context.events)
		{
			if (event[0].equals( code ))
			{
				levels.add( event[1] );
			}
		}
		return levels;
	}
}
