/*
 * Pairs a region's identifier and uuid with its lazily built Region.
 */
package com.elsarix.extension.beacon.controller;

import org.altbeacon.beacon.Region;

public class RegionReference
{
	public String			identifier	= "";
	public String			uuid		= "";
	public Region			region		= null;
}
