/*
 * Declares natively implemented static methods that report a launch source string.
 */
package com.linecorp.LGYDS;

public class LaunchHelper {
	public native static void launchFromCampain(String campain);
	public native static void launchFromLobi(String campain);
	
	public native static void launchFrom(String from);
}
