package com.evvaria.smartanswercall;

import android.speech.tts.TextToSpeech;

import java.util.HashMap;

/**
 * Text to Speech runnable
 */
@SuppressWarnings("deprecation")
class SpeechRunnable implements Runnable {
	final TextToSpeechService speechService;
	
	// constructor
	SpeechRunnable(TextToSpeechService speechService) {
		this.speechService = speechService;
	}
	
	@Override
	public void run() {
		// wait until tts is initialized
		while (TextToSpeechService.ttsState == 255) {
		}
		
		// stop if tts initialization failed
		if (TextToSpeechService.ttsState == 0) {
			// ttsState 255 means still initializing, 0 failed and 1 ready. After stopSelf, the
			// ready check below cannot pass with state 0.
			speechService.stopSelf();
		}
		
		// start playback if the service is ready
		if (TextToSpeechService.tts != null && TextToSpeechService.ttsState == 1) {
			CallHelper.log("[Text2Speech] Speak");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "finished id");
			// QUEUE_FLUSH drops any speech still queued. The fixed utterance id tags this request
			// for completion callbacks.
			TextToSpeechService.tts.speak(TextToSpeechService.pendingSpeech, TextToSpeech.QUEUE_FLUSH, params);
			TextToSpeechService.silenceToggle = false;
		}
	}
}
