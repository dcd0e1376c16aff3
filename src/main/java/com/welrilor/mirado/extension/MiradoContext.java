/*
 * Exposes one runtime function, unzipGroup, served by a new UnzipGroupFunction on each
 * getFunctions call; dispose has nothing to release.
 */
package com.welrilor.mirado.extension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class MiradoContext extends FREContext {

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put("unzipGroup", new UnzipGroupFunction());
        return functionMap;
    }

    @Override
    public void dispose() {
    }
}
