/*
 * Holds global debug and release switches as mutable static booleans.
 */
package com.syvitia.common;

public class BuildCfg {

	public static boolean debug = true;
	public static boolean release = false; //注意build前release必须正确设置,默认是false
}
