package com.elsarix.extension.location.permissions;

import com.elsarix.core.utils.IExtensionContext;

/**
 * The beacon extension's permission checks, requesting through this extension's
 * AuthorisationActivity.
 */
public class Authorisation extends com.elsarix.extension.beacon.permissions.Authorisation
{
	public Authorisation( IExtensionContext extensionContext )
	{
		super( extensionContext.getActivity(), extensionContext, AuthorisationActivity.class );
	}
}
