/*
 * Scans the external audio media store on a background thread and builds a TrackData for each MP3
 * row. It then hands the list to a listener through UIUtils.postOnMainHandler. Each loadTrackList
 * call starts a new thread that queries the store, filters rows by MIME type, and fills each
 * track. Each track uses its file path as the id and an album-art content URI as the thumbnail.
 * The thread then posts onComplete with the list or onError.
 */
package com.torsarix.musico.helper;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.model.track.TrackTypes;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.UIUtils;

import java.util.ArrayList;

public class FileTrackLoader
{
	private static final String logTag = "Musico - " + FileTrackLoader.class.getSimpleName();

	public interface ITrackLoadListener
	{
		void onComplete(ArrayList<TrackData> trackList);
		void onError();
	}
	
	private Context     context;
	
	public FileTrackLoader(Context context)
	{
		this.context   = context;
	}
	
	public void loadTrackList(@NonNull ITrackLoadListener listener)
	{
		// Each call starts its own thread, so overlapping calls run independently and each posts
		// its own result.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ArrayList<TrackData> trackList = new ArrayList<>();

				String[] projection = new String[]
				{
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.ALBUM_ID,
					MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.MIME_TYPE,
					MediaStore.Audio.Media.DURATION,
				};

				Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
				// A null cursor and a query with no rows both report onError rather than
				// onComplete with an empty list.
				if (cursor == null || cursor.moveToFirst() == false)
				{
					if (cursor != null) cursor.close();
					postError(listener);
					return;
				}

				// Column indices are looked up once, before the loop, and reused for every row.
				int dataIndex       = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				int albumIdIndex    = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
				int titleIndex      = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				int artistIndex     = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				int mimeTypeIndex   = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
				int durationIndex   = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

				do
				{
					// Only "audio/mpeg" rows are kept, so a store holding only other audio formats
					// yields onComplete with an empty list.
					if ("audio/mpeg".equals(cursor.getString(mimeTypeIndex)))
					{
						TrackData track = new TrackData();
						// 1: track stored as a local file
						track.setDataType(TrackTypes.FILE_TRACK);
						// The file path serves as the track id; TrackValidationChecker later tests
						// that path with File.exists.
						track.setTrackId(cursor.getString(dataIndex));
						track.setTitle(cursor.getString(titleIndex));
						track.setUser(cursor.getString(artistIndex));
						track.setDuration(cursor.getLong(durationIndex));
						track.setThumbnailUrl(getAlbumArtUri(Integer.parseInt(cursor.getString(albumIdIndex))).toString());
						trackList.add(track);
					}
				}
				while (cursor.moveToNext());

				// The cursor is closed on this thread before the result is posted, so the listener
				// never holds an open cursor.
				cursor.close();
				postComplete(listener, trackList);
			}
		}).start();
	}
	
	private Uri getAlbumArtUri(long albumId)
	{
		return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
	}

	private void postComplete(@NonNull final ITrackLoadListener listener, @NonNull final ArrayList<TrackData> trackList)
	{
		UIUtils.postOnMainHandler(new Runnable()
		{
			@Override
			public void run()
			{
				MusicoLog.d(logTag, "postComplete()");
				listener.onComplete(trackList);
			}
		});
	}

	private void postError(@NonNull final ITrackLoadListener listener)
	{
		UIUtils.postOnMainHandler(new Runnable()
		{
			@Override
			public void run()
			{
				MusicoLog.e(logTag, "postError()");
				listener.onError();
			}
		});
	}
}
