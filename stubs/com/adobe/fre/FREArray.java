// Stand-in for the Adobe AIR runtime's FREArray: an ActionScript Array of FREObjects.
package com.adobe.fre;

import java.util.Arrays;

public class FREArray extends FREObject
{
	private FREArray( int length )
	{
		super( new FREObject[length] );
	}

	public static FREArray newArray( int length ) throws FREWrongThreadException
	{
		return new FREArray( length );
	}

	public long getLength() throws FREWrongThreadException
	{
		return ((FREObject[])value).length;
	}

	public FREObject getObjectAt( long index ) throws FREWrongThreadException
	{
		return ((FREObject[])value)[(int)index];
	}

	public void setObjectAt( long index, FREObject object ) throws FREWrongThreadException
	{
		((FREObject[])value)[(int)index] = object;
	}

	@Override
	public String toString()
	{
		return Arrays.toString( (FREObject[])value );
	}
}
