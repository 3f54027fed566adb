/*
 * Gives other code static access to the running game activity.
 */
package com;

import android.app.Activity;

public class InvokeHelper {
	// The running game activity; mstx.onCreate registers itself here.
	public static Activity GameInstance = null;
}
