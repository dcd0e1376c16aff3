// Stand-in for the Adobe AIR runtime's FREExtension interface (the runtime is a host program that
// no registry serves): the runtime instantiates the extension's class and calls these members.
package com.adobe.fre;

public interface FREExtension
{
	void initialize();

	FREContext createContext( String contextType );

	void dispose();
}
