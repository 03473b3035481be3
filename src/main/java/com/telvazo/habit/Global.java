/*
 * Static process-wide values: window size, density, status bar height, a font flag, and OK_DAY
 * preset to 21.
 */
package com.telvazo.habit;

public class Global {
    public static int windowsWidth;
    public static int windowsHeight;
    public static float density;
    public static int statusBarHeight;
    public static boolean SPEC_FONT = false;
	public static int OK_DAY = 21;
}
