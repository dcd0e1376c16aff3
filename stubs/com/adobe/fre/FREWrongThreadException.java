// Stand-in for the Adobe AIR runtime's FREWrongThreadException: thrown by the runtime when an
// FREObject is touched off the thread that called the function.
package com.adobe.fre;

public class FREWrongThreadException extends Exception
{
}
