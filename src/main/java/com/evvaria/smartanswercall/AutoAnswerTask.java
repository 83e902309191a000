package com.evvaria.smartanswercall;

/**
 * Runs once per ringing call when auto-answer is on.
 */
class AutoAnswerTask implements Runnable {
	
	final AutoAnswerCallService sys;
	
	/**
	 * Constructor
	 * @param wrap
	 */
	AutoAnswerTask(final AutoAnswerCallService wrap) {
		sys = wrap;
	}

	@Override
	public void run() {
		// Accept call
		CallHelper.answerCall(sys.getApplicationContext(), true);
		// Stop service
		sys.stopSelf();
	}

}
