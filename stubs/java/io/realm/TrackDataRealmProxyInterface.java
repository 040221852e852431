// Stand-in for Realm's generated TrackDataRealmProxyInterface: the field accessors TrackData implements.
package io.realm;

/**
 * Declares matching realmGet$ and realmSet$ accessors for twelve model fields, each setter taking
 * its getter's type.
 */
public interface TrackDataRealmProxyInterface {

    int realmGet$mBackground();

    int realmGet$mDataType();

    long realmGet$mDuration();

    String realmGet$mPermalinkUrl();

    int realmGet$mPlaybackCount();

    String realmGet$mStreamUrl();

    String realmGet$mThumbnailUrl();

    String realmGet$mTitle();

    String realmGet$mTrackId();

    String realmGet$mUri();

    String realmGet$mUser();

    String realmGet$mWaveformUrl();

    void realmSet$mBackground(int background);

    void realmSet$mDataType(int dataType);

    void realmSet$mDuration(long duration);

    void realmSet$mPermalinkUrl(String permalinkUrl);

    void realmSet$mPlaybackCount(int playbackCount);

    void realmSet$mStreamUrl(String streamUrl);

    void realmSet$mThumbnailUrl(String thumbnailUrl);

    void realmSet$mTitle(String title);

    void realmSet$mTrackId(String trackId);

    void realmSet$mUri(String uri);

    void realmSet$mUser(String user);

    void realmSet$mWaveformUrl(String waveformUrl);
}
