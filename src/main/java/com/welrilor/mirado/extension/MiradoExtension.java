/*
 * Returns a new MiradoContext on each createContext call; it keeps no state, so initialize and
 * dispose do nothing.
 */
package com.welrilor.mirado.extension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MiradoExtension implements FREExtension {

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String extId) {
        return new MiradoContext();
    }

    @Override
    public void dispose() {
    }
}
