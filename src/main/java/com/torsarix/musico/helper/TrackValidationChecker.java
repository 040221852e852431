/*
 * Checks whether tracks can still be played. Network tracks always pass, file tracks pass when
 * their track id names an existing file, and any other type fails. checkInvalidTracks returns the
 * list positions of the tracks that fail.
 */
package com.torsarix.musico.helper;

import android.support.annotation.NonNull;

import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.model.track.TrackTypes;
import com.torsarix.musico.utils.MusicoLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrackValidationChecker
{
	private static final String logTag = "Musico - " + TrackValidationChecker.class.getSimpleName();

	public TrackValidationChecker()
	{
	}
	
	public List<Integer> checkInvalidTracks(@NonNull List<TrackData> trackList)
	{
		MusicoLog.d(logTag, "checkInvalidTracks()");
		List<Integer> invalidTracks = new ArrayList<>();
		for (int i = 0; i < trackList.size(); ++i)
		{
			TrackData track = trackList.get(i);
			if (track == null)
			{
				MusicoLog.e(logTag, "track is null");
				continue;
			}
			
			// Null entries are logged and skipped, not reported; positions index the original
			// list, so [valid, null, missing file] gives [2].
			if (!checkTrackValidation(track)) invalidTracks.add(i);
		}
		return invalidTracks;
	}
	
	public boolean checkTrackValidation(@NonNull TrackData track)
	{
		// 0: remote track, 1: local file track
		if (track.getDataType() == TrackTypes.NETWORK_TRACK)
		{
			return isRemoteTrackValid(track);
		}
		else if (track.getDataType() == TrackTypes.FILE_TRACK)
		{
			return isFileTrackValid(track);
		}
		else
		{
			// Any data type other than the two known ones counts as invalid.
			return false;
		}
	}
	
	private boolean isRemoteTrackValid(@NonNull TrackData track)
	{
		// Remote tracks are always treated as valid.
		return true;
	}
	
	private boolean isFileTrackValid(@NonNull TrackData track)
	{
		// The track id is used as a filesystem path, as FileTrackLoader sets it from the media
		// store's data column.
		return new File(track.getTrackId()).exists();
	}
}
