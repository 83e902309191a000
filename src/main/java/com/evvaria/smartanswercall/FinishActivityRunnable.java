/*
 * Wraps finish() of the held accept-call activity in a Runnable, so closing it can be scheduled.
 */
package com.evvaria.smartanswercall;

/**
 * Finishes the accept call activity.
 */
class FinishActivityRunnable implements Runnable
{
	final AcceptCallActivity activity;

	FinishActivityRunnable(AcceptCallActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.finish();
	}
}
