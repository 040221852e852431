/*
 * Track record that Gson fills from JSON, mapping keys such as "id", "title" and "stream_url" onto
 * fields through @SerializedName, and that Realm stores as a RealmObject. Every public getter and
 * setter goes through a realmGet$/realmSet$ accessor instead of touching the field, so a proxy
 * subclass that overrides those accessors redirects all reads and writes. setDataType is the only
 * setter that validates its input, replacing unknown type codes with TrackTypes.NETWORK_TRACK.
 */
package com.torsarix.musico.model.track;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.TrackDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class TrackData extends RealmObject implements TrackDataRealmProxyInterface {

    private int mDataType;
    @SerializedName("id")
    private String mTrackId;
    @SerializedName("user")
    private String mUser;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("permalink_url")
    private String mPermalinkUrl;
    @SerializedName("uri")
    private String mUri;

    @SerializedName("artwork_url")
    private String mThumbnailUrl;
    private int mBackground;

    @SerializedName("duration")
    private long mDuration;
    @SerializedName("waveform_url")
    private String mWaveformUrl; //음파그래프(서버)
    @SerializedName("stream_url")
    private String mStreamUrl; //스트리밍(서버)
    @SerializedName("playback_count")
    private int mPlaybackCount; //재생회수(서버)

    /**
     * A Realm proxy instance gets its object context injected at construction; for a plain
     * TrackData the instanceof test is false and nothing happens.
     */
    public TrackData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * getters and setters
     */
    public int getDataType() {
        return realmGet$mDataType();
    }

    public void setDataType(int dataType) {
        // Only codes passing TrackTypes.isTrackType are kept: setDataType(1) stores 1, while
        // setDataType(5) or setDataType(-1) stores NETWORK_TRACK (0).
        if (TrackTypes.isTrackType(dataType)) realmSet$mDataType(dataType);
        else realmSet$mDataType(TrackTypes.NETWORK_TRACK);
    }

    public String getTrackId() {
        return realmGet$mTrackId();
    }

    public void setTrackId(String trackId) {
        realmSet$mTrackId(trackId);
    }

    public String getUser() {
        return realmGet$mUser();
    }

    public void setUser(String user) {
        realmSet$mUser(user);
    }

    public String getTitle() {
        return realmGet$mTitle();
    }

    public void setTitle(String title) {
        realmSet$mTitle(title);
    }

    /**
     * Permalink, uri, waveform URL, stream URL and playback count have getters but no public
     * setters here; their values arrive through field assignment such as Gson deserialization or
     * through the realmSet$ methods.
     */
    public String getPermalinkUrl() {
        return realmGet$mPermalinkUrl();
    }

    public String getUri() {
        return realmGet$mUri();
    }

    public String getThumbnailUrl() {
        return realmGet$mThumbnailUrl();
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        realmSet$mThumbnailUrl(thumbnailUrl);
    }

    public int getBackground() {
        return realmGet$mBackground();
    }

    public void setBackground(int background) {
        realmSet$mBackground(background);
    }

    public long getDuration() {
        return realmGet$mDuration();
    }

    public void setDuration(long millisecond) {
        realmSet$mDuration(millisecond);
    }

    public String getWaveformUrl() {
        return realmGet$mWaveformUrl();
    }

    public String getStreamUrl() {
        return realmGet$mStreamUrl();
    }

    public int getPlaybackCount() {
        return realmGet$mPlaybackCount();
    }

    /**
     * In this class each realmGet$ accessor simply returns its field, and the public getters above
     * read only through these, so changing one changes what the matching getter returns.
     */
    @Override
    public int realmGet$mBackground() {
        return mBackground;
    }

    @Override
    public int realmGet$mDataType() {
        return mDataType;
    }

    @Override
    public long realmGet$mDuration() {
        return mDuration;
    }

    @Override
    public String realmGet$mPermalinkUrl() {
        return mPermalinkUrl;
    }

    @Override
    public int realmGet$mPlaybackCount() {
        return mPlaybackCount;
    }

    @Override
    public String realmGet$mStreamUrl() {
        return mStreamUrl;
    }

    @Override
    public String realmGet$mThumbnailUrl() {
        return mThumbnailUrl;
    }

    @Override
    public String realmGet$mTitle() {
        return mTitle;
    }

    @Override
    public String realmGet$mTrackId() {
        return mTrackId;
    }

    @Override
    public String realmGet$mUri() {
        return mUri;
    }

    @Override
    public String realmGet$mUser() {
        return mUser;
    }

    @Override
    public String realmGet$mWaveformUrl() {
        return mWaveformUrl;
    }

    /**
     * Each realmSet$ writes its field directly; realmSet$mDataType skips the isTrackType check
     * that setDataType performs, so calling it directly stores any int unchanged.
     */
    @Override
    public void realmSet$mBackground(int background) {
        this.mBackground = background;
    }

    @Override
    public void realmSet$mDataType(int dataType) {
        this.mDataType = dataType;
    }

    @Override
    public void realmSet$mDuration(long duration) {
        this.mDuration = duration;
    }

    @Override
    public void realmSet$mPermalinkUrl(String permalinkUrl) {
        this.mPermalinkUrl = permalinkUrl;
    }

    @Override
    public void realmSet$mPlaybackCount(int playbackCount) {
        this.mPlaybackCount = playbackCount;
    }

    @Override
    public void realmSet$mStreamUrl(String streamUrl) {
        this.mStreamUrl = streamUrl;
    }

    @Override
    public void realmSet$mThumbnailUrl(String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }

    @Override
    public void realmSet$mTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public void realmSet$mTrackId(String trackId) {
        this.mTrackId = trackId;
    }

    @Override
    public void realmSet$mUri(String uri) {
        this.mUri = uri;
    }

    @Override
    public void realmSet$mUser(String user) {
        this.mUser = user;
    }

    @Override
    public void realmSet$mWaveformUrl(String waveformUrl) {
        this.mWaveformUrl = waveformUrl;
    }
}
