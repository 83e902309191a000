package com.evvaria.smartanswercall;

class PopupCallTask implements Runnable {
	
	final PopupCallService sys;
	
	/**
	 * Constructor
	 * @param wrap
	 */
	PopupCallTask(final PopupCallService wrap) {
		sys = wrap;
	}

	@Override
	public void run() {
		// Passes the id of PopupCallService.lastTask to moveTaskToFront2 with the application
		// context.
		PopupCallService.moveTaskToFront2(sys.getApplicationContext(), PopupCallService.lastTask.id);
	}
	
}
