package com.evvaria.smartanswercall;

class PopupCallTask implements Runnable {
	
	final PopupCallService service;
	
	/**
	 * Constructor
	 * @param service
	 */
	PopupCallTask(final PopupCallService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Passes the id of PopupCallService.lastTask to moveTaskToFront with the application
		// context.
		PopupCallService.moveTaskToFront(service.getApplicationContext(), PopupCallService.lastTask.id);
	}
	
}
