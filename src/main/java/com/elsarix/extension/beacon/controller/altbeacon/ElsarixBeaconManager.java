/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.elsarix.extension.beacon.controller.altbeacon;

public class ElsarixBeaconManager
{
}
