package com.elsarix.extension.beacon.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.beacon.BeaconContext;
import com.elsarix.extension.beacon.util.FREUtils;

public class StartBroadcastFunction implements FREFunction
{

    /**
     * Context arguments: uuid (String), major (int), minor (int)
     */
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            BeaconContext ctx = (BeaconContext)context;
            boolean success = false;
            // Nothing is broadcast and false is returned when ctx.v is false. A missing argument
            // leaves the result null.
            if (ctx.v)
            {
                success = ctx.controller().startBroadcast( args[0].getAsString(), args[1].getAsInt(), args[2].getAsInt() );
            }
            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
        return result;
    }

}
