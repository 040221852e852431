/*
 * Turns media button key events into calls on one IEventResult and detects double presses of the
 * play/pause and headset hook keys. Each of those two keys calls onPlayOrPauseClicked at once and
 * counts its presses. The first press of a burst posts a 500 ms runnable on the given Handler;
 * that runnable calls onNextClicked if two or more presses arrived, then resets the count. After
 * clear the listener and handler are null, so listener calls and new timers are skipped.
 */
package com.torsarix.musico.helper;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.torsarix.musico.utils.MusicoLog;

public class MediaButtonHelper
{
	public interface IEventResult
	{
		void onPlayOrPauseClicked();
		void onPauseClicked();
		void onNextClicked();
		void onPrevClicked();
	}
	
	private Handler                 handler;
	private IEventResult            eventListener;
	
	/**
	 * Presses counted since the current 500 ms window opened; 0 means no window is pending.
	 */
	private int                     hookClickCount;
	private Runnable                hookResetRunnable;
	
	private int                     playPauseClickCount;
	private Runnable                playPauseResetRunnable;
	
	public MediaButtonHelper(@NonNull Handler handler, @NonNull IEventResult listener)
	{
		this.handler		= handler;
		eventListener		= listener;
		
		hookClickCount		= 0;
		playPauseClickCount	= 0;
	}

	public void clear()
	{
		MusicoLog.d("Musico - MediaButtonHelper", "clear()");
		handler			= null;
		eventListener	= null;
	}

	/**
	 * The runnable is created once and reused, so each window posts the same instance.
	 */
	private void ensureHookResetRunnable()
	{
		if (hookResetRunnable == null)
		{
			hookResetRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					MusicoLog.d("Musico - MediaButtonHelper", "mHookClickCount : " + hookClickCount);
					// Two hook presses 200 ms apart give two onPlayOrPauseClicked calls, then
					// onNextClicked at 500 ms; a single press gives only the play/pause call.
					if (hookClickCount >= 2)
					{
						if (eventListener != null) eventListener.onNextClicked();
					}
					hookClickCount = 0;
				}
			};
		}
	}

	private void ensurePlayPauseResetRunnable()
	{
		if (playPauseResetRunnable == null)
		{
			playPauseResetRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					MusicoLog.d("Musico - MediaButtonHelper", "mPlayPauseClickCount : " + playPauseClickCount);
					if (playPauseClickCount >= 2)
					{
						if (eventListener != null) eventListener.onNextClicked();
					}
					playPauseClickCount = 0;
				}
			};
		}
	}
	
	public void onMediaButtonClicked(KeyEvent keyEvent)
	{
		// The action is only logged; any event passed in with a matching key code is handled,
		// whatever its action.
		MusicoLog.d("Musico - MediaButtonHelper", "onMediaButtonClicked(). action : " + keyEvent.getAction() + ", keyCode : " + keyEvent.getKeyCode());
		switch (keyEvent.getKeyCode())
		{
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				if (eventListener != null) eventListener.onPlayOrPauseClicked();
				
				++playPauseClickCount;
				// Only the first press posts the timer, so later presses in the window raise the
				// count without extending the timer.
				if (playPauseClickCount == 1)
				{
					ensurePlayPauseResetRunnable();
					if (handler != null) handler.postDelayed(playPauseResetRunnable, 500);
				}
				break;
			
			case KeyEvent.KEYCODE_HEADSETHOOK:
				if (eventListener != null) eventListener.onPlayOrPauseClicked();
				
				++hookClickCount;
				if (hookClickCount == 1)
				{
					ensureHookResetRunnable();
					if (handler != null) handler.postDelayed(hookResetRunnable, 500);
				}
				break;
				
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				if (eventListener != null) eventListener.onPlayOrPauseClicked();
				break;
				
			case KeyEvent.KEYCODE_MEDIA_STOP:
				if (eventListener != null) eventListener.onPauseClicked();
				break;
				
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				if (eventListener != null) eventListener.onNextClicked();
				break;
				
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				if (eventListener != null) eventListener.onPrevClicked();
				break;
		}
	}
}
