/*
 * Speaks the incoming caller's identity through the platform text-to-speech engine. onCreate
 * builds one shared engine and marks it initializing, and onInit records whether it became usable.
 * Each start command turns the number extra into the text to say, then hands off to a worker
 * thread. Each completed utterance tagged "finished id" queues either a one-second silence or the
 * text again, in turn, until onDestroy shuts the engine down.
 */
package com.evvaria.smartanswercall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

/**
 * Text to speech service for speaking the incoming caller id.
 */
public class TextToSpeechService extends Service implements TextToSpeech.OnInitListener,
		TextToSpeech.OnUtteranceCompletedListener
{
	/**
	 * Static, so at most one engine is built; onDestroy nulls it, so later callbacks that check it
	 * do nothing.
	 */
	static TextToSpeech tts = null;
	static String pendingSpeech;
	/** Silence duration in ms */
	private static int silenceDurationMs = 1000;
	/** Silence toggle switch */
	static boolean silenceToggle;
	/** 0 = not available | 1 = available | 255 = initializing */
	static volatile int ttsState;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		CallHelper.log("[Text2Speech] onCreate()");
		if (tts == null)
		{
			// Marked 255 before construction, because onInit arrives later and only then sets 0 or
			// 1.
			ttsState = 255;
			tts = new TextToSpeech(getApplicationContext(), this);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		CallHelper.log("[Text2Speech] onDestroy()");

		if (tts != null)
		{
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}

	/**
	 * Callback when text to speech service created
	 */
	@Override
	public void onInit(int status)
	{
		if (status == TextToSpeech.SUCCESS)
		{
			if (tts != null)
			{
				CallHelper.log("[Text2Speech] onInit()");
				CallMonitor.resetProximityWindow();
				int result = tts.setLanguage(Locale.getDefault());
				// If the default locale's language is missing or unsupported, the user gets a
				// toast and the engine is marked unavailable.
				if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
				{
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.language_not_support),
							Toast.LENGTH_LONG).show();
					ttsState = 0;
				}
				else
				{
					tts.setOnUtteranceCompletedListener(this);
					ttsState = 1;
				}
			}
		}
		else
		{
			ttsState = 0;
		}
	}

	/**
	 * Builds the text to speak from the incoming number and starts speaking
	 */
	@Override
	public int onStartCommand(Intent intent, int flag, int startId)
	{
		CallHelper.log("[Text2Speech] onStartCommand()");
		if (intent != null)
		{
			String numberString = intent.getStringExtra("INCOMING_NUMBER");
			// Set pending speech
			pendingSpeech = "";
			// If number not found
			if (TextUtils.isEmpty(numberString))
				pendingSpeech += getResources().getString(R.string.no_caller_id);
			else
			{
				// Non-numeric strings are spoken as given; numeric ones are looked up in contacts,
				// and an empty name falls back to the number.
				if (!CallHelper.isNumeric(numberString))
					pendingSpeech += numberString;
				else
				{
					String contactName = CallHelper.getContactName(getApplicationContext(), numberString);
					if (contactName.equals(""))
						pendingSpeech += numberString; // No contact name found
					else
						pendingSpeech += contactName;
				}
			}
			new Thread(new SpeechRunnable(TextToSpeechService.this)).start();
		}
		// START_STICKY lets the system restart the service after a kill, possibly with a null
		// intent, which the check above skips.
		return START_STICKY;
	}

	/**
	 * Callback when tts utterance completed
	 */
	@Override
	public void onUtteranceCompleted(String uttId)
	{
		if (tts != null)
		{
			if (uttId.equals("finished id"))
			{
				CallHelper.log("[Text2Speech] onUtteranceCompleted()");
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "finished id");
				// Alternates on each completion: false to true queues silence, true to false
				// queues the text, giving text, pause, text, pause.
				silenceToggle = !silenceToggle;
				if (silenceToggle)
				{
					tts.playSilence(silenceDurationMs, TextToSpeech.QUEUE_ADD, hashMap);
				}
				else
				{
					tts.speak(pendingSpeech, TextToSpeech.QUEUE_ADD, hashMap);
				}
			}
		}
	}
}
