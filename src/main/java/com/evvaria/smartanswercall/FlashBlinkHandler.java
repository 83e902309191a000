package com.evvaria.smartanswercall;

import android.os.Handler;
import android.os.Message;

class FlashBlinkHandler extends Handler {
	
	final FlashBlinkService service;
	
	FlashBlinkHandler(final FlashBlinkService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {

		// Message 1 is the only one handled; any other what value is ignored.
		switch (msg.what) {
		case 1:
			// No camera, stop the service
			if (service.camera == null) {
				service.stopSelf();
				return;
			}

			if (service.blinkRepeats == 0) {
				// Start another round, if blinking is still enabled
				if (FlashBlinkService.blinkEnabled) {
					// Restore blink repeats count
					service.blinkRepeats = (AppSettings.getFlashBlinkCount() + 1) * 2;
					// Set initial flash state
					service.setFlash(false);
					// Restart loop
					service.blinkHandler.sendEmptyMessageDelayed(1, service.flashPeriod);
					CallHelper.log("[FlashBlink] mFlashBlinkInterval = " + service.flashPeriod);
				}
				else {
					// End service
					service.stopSelf();
				}
			}
			else {
				// Flash loop should be continued
				service.setFlash(service.flashOff);
				// blinkRepeats reaching 0 ends this round at the next message.
				service.blinkHandler.sendEmptyMessageDelayed(1, service.blinkInterval);
				service.blinkRepeats--;
				CallHelper.log("[FlashBlink] mFlashBlinkCount = " + service.blinkRepeats);
			}
			break;
		}
	}
	
}
