// The README's example: it does the AIR runtime's part, and no more, for one extension under
// Robolectric. It is run by hand, not with the tests:
//   mvn test -Dtest=AirRuntimeExample -Dair.extension=<FREExtension class> -Dair.calls='[["name", arg, ...], ...]'
// Each argument is JSON: a string, number, boolean or object.
import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AirRuntimeExample
{
	@Test
	public void run() throws Exception
	{
		FREExtension extension = (FREExtension)Class.forName( System.getProperty( "air.extension" ) ).getDeclaredConstructor().newInstance();
		extension.initialize();
		FREContext context = extension.createContext( "" );
		context.setActivity( Robolectric.buildActivity( Activity.class ).setup().get() );

		JSONArray calls = new JSONArray( System.getProperty( "air.calls", "[]" ) );
		int printed = 0;
		for (int i = 0; i < calls.length(); i++)
		{
			JSONArray call = calls.getJSONArray( i );
			FREObject[] args = new FREObject[call.length() - 1];
			for (int a = 1; a < call.length(); a++)
			{
				args[a - 1] = wrap( call.get( a ) );
			}
			System.out.println( call.getString( 0 ) + " returned " + context.getFunctions().get( call.getString( 0 ) ).call( context, args ) );

			// Lets the main looper and the extension's background work run for two seconds.
			for (int round = 0; round < 20; round++)
			{
				shadowOf( android.os.Looper.getMainLooper() ).idle();
				Thread.sleep( 100 );
			}
			for (; printed < context.events.size(); printed++)
			{
				System.out.println( "status event: code=" + context.events.get( printed )[0] + " level=" + context.events.get( printed )[1] );
			}
		}
		context.dispose();
		extension.dispose();
	}

	private static FREObject wrap( Object value ) throws Exception
	{
		if (value instanceof JSONObject)
		{
			FREObject object = FREObject.newObject( "Object", null );
			for (Iterator<String> keys = ((JSONObject)value).keys(); keys.hasNext();)
			{
				String key = keys.next();
				object.setProperty( key, wrap( ((JSONObject)value).get( key ) ) );
			}
			return object;
		}
		if (value instanceof Integer) return FREObject.newObject( (Integer)value );
		if (value instanceof Number) return FREObject.newObject( ((Number)value).doubleValue() );
		if (value instanceof Boolean) return FREObject.newObject( (Boolean)value );
		return FREObject.newObject( (String)value );
	}
}
