/*
 * Hands BeaconContext.IMPLEMENTATION to the runtime as an FREObject, without touching the
 * controller or ctx.v; the tests expect the text Android.
 */
package com.elsarix.extension.beacon.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.beacon.BeaconContext;
import com.elsarix.extension.beacon.util.FREUtils;

public class ImplementationFunction implements FREFunction
{

	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			result = FREObject.newObject( BeaconContext.IMPLEMENTATION );
		}
		catch (Exception e)
		{
			// Logs the error and returns null; FREUtils does not use the context argument.
			FREUtils.handleException( context, e );
		}
		return result;
	}

}
