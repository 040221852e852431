/*
 * Common view of a playlist for display: a cover URL and a title.
 */
package com.torsarix.musico.model.myplaylist;

public interface IMyPlaylistData
{
    String getCoverUrl();
    String getTitle();
}
