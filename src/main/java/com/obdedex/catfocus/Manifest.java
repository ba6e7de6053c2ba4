/*
 * Declares one permission-name string inside a nested permission class.
 */
package com.obdedex.catfocus;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.obdedex.catfocus.permission.JPUSH_MESSAGE";
	}
}
