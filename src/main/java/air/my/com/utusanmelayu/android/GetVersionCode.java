/*
 * Prints a fixed version string to standard output when run.
 */
package air.my.com.utusanmelayu.android;

public class GetVersionCode
{
	public static void main(String[] args) 
 	{
		System.out.println("8.0.85");
	}
 		
 }
