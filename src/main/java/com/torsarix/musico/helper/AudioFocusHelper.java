/*
 * Wraps AudioManager focus handling for the music stream and reports each focus change to one
 * IAudioFocusResult as a boolean. refreshAudioFocus abandons focus and then requests permanent
 * focus, using the single listener built in the constructor. That listener maps the gain variants
 * to true and the loss variants to false, and on a permanent loss it also abandons focus. clear
 * abandons focus and drops the result listener; the volume methods read and write the music
 * stream.
 */
package com.torsarix.musico.helper;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;

import com.torsarix.musico.utils.MusicoLog;

public class AudioFocusHelper
{
	public interface IAudioFocusResult
	{
		void onFocus(boolean gain);
	}

	private IAudioFocusResult                        resultListener;
	private AudioManager                             audioManager;
	private AudioManager.OnAudioFocusChangeListener  focusChangeListener;
	
	public AudioFocusHelper(@NonNull Context context, @NonNull IAudioFocusResult result)
	{
		resultListener	= result;
		audioManager	= (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// One listener instance is kept because abandonAudioFocus must receive the same object
		// that was passed to requestAudioFocus.
		focusChangeListener = new AudioManager.OnAudioFocusChangeListener()
		{
			@Override
			public void onAudioFocusChange(int focusChange)
			{
				MusicoLog.d("Musico - AudioFocusHelper", "onAudioFocusChange(). " + focusChange);
				switch (focusChange)
				{
					case AudioManager.AUDIOFOCUS_GAIN:
					case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
					case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
						resultListener.onFocus(true);
						break;
					
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					case AudioManager.AUDIOFOCUS_LOSS:
						resultListener.onFocus(false);
						// Only a permanent loss abandons focus; after a transient loss the request
						// stays registered, so a later gain callback can still arrive.
						if (AudioManager.AUDIOFOCUS_LOSS == focusChange) removeAudioFocus();
						break;
				}
			}
		};
	}

	public void clear()
	{
		MusicoLog.d("Musico - AudioFocusHelper", "clear()");
		removeAudioFocus();
		resultListener = null;
	}

	private void requestAudioFocus()
	{
		MusicoLog.d("Musico - AudioFocusHelper", "requestAudioFocus()");
		try
		{
			int requestResult = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			// A failed request is only logged and onFocus is not called, so callers learn of focus
			// only through later change callbacks.
			if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) MusicoLog.d("Musico - AudioFocusHelper", "AUDIOFOCUS_REQUEST_GRANTED");
			else if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) MusicoLog.e("Musico - AudioFocusHelper", "AUDIOFOCUS_REQUEST_FAILED");
		}
		catch (RuntimeException e)
		{
			MusicoLog.e("Musico - AudioFocusHelper", "RuntimeException : " + e.toString());
		}
		catch (Exception e)
		{
			MusicoLog.e("Musico - AudioFocusHelper", "Exception : " + e.toString());
		}
	}
	
	private void removeAudioFocus()
	{
		MusicoLog.d("Musico - AudioFocusHelper", "removeAudioFocus()");
		try
		{
			audioManager.abandonAudioFocus(focusChangeListener);
		}
		catch (RuntimeException e)
		{
			MusicoLog.e("Musico - AudioFocusHelper", "RuntimeException : " + e.toString());
		}
		catch (Exception e)
		{
			MusicoLog.e("Musico - AudioFocusHelper", "Exception : " + e.toString());
		}
	}
	
	public void refreshAudioFocus()
	{
		MusicoLog.d("Musico - AudioFocusHelper", "refreshAudioFocus()");
		// Abandons before requesting, so a call made while focus is already held still issues a
		// new request.
		removeAudioFocus();
		requestAudioFocus();
	}
	
	public int getAudioVolume()
	{
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void setAudioVolume(int volume)
	{
		// Volume is an index in the stream's own range, not a percentage; FLAG_PLAY_SOUND asks the
		// system to play a sound at the new level.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
	}
}
