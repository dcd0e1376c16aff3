package com.elsarix.extension.location.util;

/**
 * The location extension logs through the beacon extension's FREUtils.
 */
public class FREUtils extends com.elsarix.extension.beacon.util.FREUtils
{
}
