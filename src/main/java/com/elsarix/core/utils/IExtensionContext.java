package com.elsarix.core.utils;

import android.app.Activity;

import com.elsarix.extension.beacon.util.IEventDispatcher;

/**
 * An extension context as the controllers see it: the runtime's activity and the event dispatch.
 */
public interface IExtensionContext extends IEventDispatcher
{
	Activity getActivity();

	@Override
	void dispatchEvent( String type, String data );
}
