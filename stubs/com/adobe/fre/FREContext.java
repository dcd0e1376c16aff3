// Stand-in for the Adobe AIR runtime's FREContext: it keeps the activity that the host hands it and
// the status events, in order, for the host (the example, tests) to read.
package com.adobe.fre;

import android.app.Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FREContext
{
	/** Each status event as { code, level }, in the order they were dispatched. */
	public final List<String[]> events = new CopyOnWriteArrayList<String[]>();

	private Activity _activity;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity()
	{
		return _activity;
	}

	public void setActivity( Activity activity )
	{
		_activity = activity;
	}

	public void dispatchStatusEventAsync( String code, String level )
	{
		events.add( new String[] { code, level } );
	}
}
