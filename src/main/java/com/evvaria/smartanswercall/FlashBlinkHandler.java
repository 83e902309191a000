package com.evvaria.smartanswercall;

import android.os.Handler;
import android.os.Message;

class FlashBlinkHandler extends Handler {
	
	final FlashBlinkService sys;
	
	FlashBlinkHandler(final FlashBlinkService wrap) {
		sys = wrap;
	}

	@Override
	public void handleMessage(Message msg) {

		// Message 1 is the only one handled; any other what value is ignored.
		switch (msg.what) {
		case 1:
			// No camera, stop the service
			if (sys.camera == null) {
				sys.stopSelf();
				return;
			}

			if (sys.blinkRepeats == 0) {
				// Start another round, if blinking is still enabled
				if (FlashBlinkService.blinkEnabled) {
					// Restore blink repeats count
					sys.blinkRepeats = (AppSettings.getFlashBlinkCount() + 1) * 2;
					// Set initial flash state
					sys.setFlash(false);
					// Restart loop
					sys.blinkHandler.sendEmptyMessageDelayed(1, sys.flashPeriod);
					CallHelper.log("[FlashBlink] mFlashBlinkInterval = " + sys.flashPeriod);
				}
				else {
					// End service
					sys.stopSelf();
				}
			}
			else {
				// Flash loop should be continued
				sys.setFlash(sys.flashOff);
				// blinkRepeats reaching 0 ends this round at the next message.
				sys.blinkHandler.sendEmptyMessageDelayed(1, sys.blinkInterval);
				sys.blinkRepeats--;
				CallHelper.log("[FlashBlink] mFlashBlinkCount = " + sys.blinkRepeats);
			}
			break;
		}
	}
	
}
