// Stand-in for the Adobe AIR runtime's FREFunction interface: the runtime calls a function by its
// key in the context's function map.
package com.adobe.fre;

public interface FREFunction
{
	FREObject call( FREContext context, FREObject[] args );
}
