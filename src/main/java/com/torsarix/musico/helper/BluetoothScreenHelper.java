/*
 * Publishes the current track's metadata to the system's remote control surface. Below Lollipop it
 * uses a RemoteControlClient, and from Lollipop on it uses a MediaSession. The constructor creates
 * whichever object suits the SDK level, and clear unregisters or releases that same object.
 * updateTrack sends the title, the user field as both artist and album, the duration, and the
 * 1-based position and track count read from the PlayerService in PlayerServiceHolder.
 */
package com.torsarix.musico.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.session.MediaSession;
import android.os.Build;

import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.service.PlayerService;

public class BluetoothScreenHelper
{
	private Context                     context;
	private AudioManager                audioManager;
	private RemoteControlClient         remoteControlClient;
	private MediaSession                mediaSession;
	
	public BluetoothScreenHelper(Context context)
	{
		this.context		= context;
		if (audioManager == null) audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			if (remoteControlClient == null)
			{
				// Presses on the remote surface reach the app as an ACTION_MEDIA_BUTTON broadcast
				// through this pending intent.
				remoteControlClient = new RemoteControlClient(PendingIntent.getBroadcast(this.context, 0, new Intent(Intent.ACTION_MEDIA_BUTTON), 0));
				audioManager.registerRemoteControlClient(remoteControlClient);
			}
		}
		else
		{
			if (mediaSession == null)
			{
				mediaSession = new MediaSession(this.context, "Musico");
				// The session declares that it handles transport controls and is activated at
				// once, so the system can route controls to it.
				mediaSession.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
				mediaSession.setActive(true);
			}
		}
	}

	public void clear()
	{
		// Uses the same SDK test as the constructor, because only the matching one of the two
		// fields was set there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			audioManager.unregisterRemoteControlClient(remoteControlClient);
		}
		else
		{
			mediaSession.release();
		}
	}
	
	public void updateTrack(TrackData trackData)
	{
		PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
		// Without a player service the method returns without touching metadata, so the surface
		// keeps showing the previous track.
		if (playerService == null) return;
		
		// Below JELLY_BEAN_MR2 neither branch runs, so no metadata is sent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			// Passing true starts from empty metadata, so fields not set here do not carry over
			// from the previous track.
			RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(true);
			metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE,             trackData.getTitle());
			metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,            trackData.getUser());
			metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,             trackData.getUser());
			metadataEditor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,            trackData.getDuration());
			// The service index is 0-based, so index 0 of 12 tracks is shown as track 1 of 12.
			metadataEditor.putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER,     playerService.getCurrentTrackIdx() + 1);
			metadataEditor.putLong(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS,          playerService.getTrackCount());
			metadataEditor.apply();
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			MediaMetadata metaData = new MediaMetadata.Builder()
				.putString(MediaMetadata.METADATA_KEY_TITLE,            trackData.getTitle())
				.putString(MediaMetadata.METADATA_KEY_ARTIST,           trackData.getUser())
				.putString(MediaMetadata.METADATA_KEY_ALBUM,            trackData.getUser())
				.putLong(MediaMetadata.METADATA_KEY_DURATION,           trackData.getDuration())
				.putLong(MediaMetadata.METADATA_KEY_TRACK_NUMBER,       playerService.getCurrentTrackIdx() + 1)
				.putLong(MediaMetadata.METADATA_KEY_NUM_TRACKS,         playerService.getTrackCount())
			.build();
			mediaSession.setMetadata(metaData);
		}
	}
}
