// Stand-in for the Adobe AIR runtime's FREObject: wraps a Java value (String, Integer, Double,
// Boolean, an ActionScript Object's named properties, an array). getAs* on a value of another type
// throws, as the runtime does.
package com.adobe.fre;

import java.util.LinkedHashMap;
import java.util.Map;

public class FREObject
{
	protected final Object value;

	protected FREObject( Object value )
	{
		this.value = value;
	}

	public static FREObject newObject( String value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	public static FREObject newObject( int value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	public static FREObject newObject( double value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	public static FREObject newObject( boolean value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	/** An instance of an ActionScript class: only "Object", with no constructor arguments, here. */
	public static FREObject newObject( String className, FREObject[] constructorArgs ) throws FREWrongThreadException
	{
		if (!"Object".equals( className ))
		{
			throw new IllegalArgumentException( "unknown class " + className );
		}
		return new FREObject( new LinkedHashMap<String, FREObject>() );
	}

	public String getAsString() throws FREWrongThreadException
	{
		return as( String.class );
	}

	public int getAsInt() throws FREWrongThreadException
	{
		return as( Integer.class );
	}

	public double getAsDouble() throws FREWrongThreadException
	{
		// An ActionScript int is a Number too.
		return as( Number.class ).doubleValue();
	}

	public boolean getAsBool() throws FREWrongThreadException
	{
		return as( Boolean.class );
	}

	/** Returns null when the object has no such property. */
	public FREObject getProperty( String name ) throws FREWrongThreadException
	{
		return properties().get( name );
	}

	public void setProperty( String name, FREObject property ) throws FREWrongThreadException
	{
		properties().put( name, property );
	}

	@SuppressWarnings("unchecked")
	private Map<String, FREObject> properties()
	{
		return as( Map.class );
	}

	private <T> T as( Class<T> type )
	{
		if (!type.isInstance( value ))
		{
			throw new IllegalStateException( "type mismatch: " + value + " is not a " + type.getSimpleName() );
		}
		return type.cast( value );
	}

	@Override
	public String toString()
	{
		if (value instanceof String)
		{
			return org.json.JSONObject.quote( (String)value );
		}
		return String.valueOf( value );
	}
}
