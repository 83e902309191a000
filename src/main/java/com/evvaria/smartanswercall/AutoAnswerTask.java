/*
 * Answers the ringing call via CallHelper.answerCall with the second-call check turned on, then
 * stops the owning AutoAnswerCallService.
 */
package com.evvaria.smartanswercall;

class AutoAnswerTask implements Runnable {
	
	final AutoAnswerCallService service;
	
	/**
	 * Constructor
	 * @param service
	 */
	AutoAnswerTask(final AutoAnswerCallService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Accept call
		CallHelper.answerCall(service.getApplicationContext(), true);
		// Stop service
		service.stopSelf();
	}

}
