/*
 * Shows the help tab by inflating its layout; it keeps no state and sets no listeners.
 */
package com.evvaria.smartanswercall;

import android.app.Activity;
import android.os.Bundle;

public class TabHelp extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_help);
	}
}
