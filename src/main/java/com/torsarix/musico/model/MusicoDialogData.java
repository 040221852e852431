/*
 * Carries what a dialog shows: a title given either as a string or as a resource id, a TYPE that
 * selects the dialog kind, and an optional playlist id.
 */
package com.torsarix.musico.model;

public class MusicoDialogData
{
    public static enum TYPE {CURRENT_PLAYLIST, CUSTOM_PLAYLIST, CONTEXT_MENU}

    private String stringTitle;
    private int stringResourceId;
    private TYPE type;
    private String playlistId;

    /**
     * Builds a context-menu entry labelled by the resource id alone; title and playlist id stay
     * null.
     */
    public MusicoDialogData(int stringResourceId)
    {
        this.stringTitle = null;
        this.stringResourceId = stringResourceId;
        this.type = TYPE.CONTEXT_MENU;
        this.playlistId = null;
    }

    /**
     * For playlist dialogs, stringResourceId keeps Java's default of 0, so the label comes from
     * stringTitle here.
     */
    public MusicoDialogData(String stringTitle, TYPE type, String playlistId)
    {
        this.stringTitle = stringTitle;
        this.type = type;
        this.playlistId = playlistId;
    }

    public String getPlaylistId()
    {
        return playlistId;
    }

    public TYPE getType()
    {
        return type;
    }

    public void setType(TYPE type)
    {
        this.type = type;
    }

    public String getStringTitle()
    {
        return stringTitle;
    }

    public void setStringTitle(String title)
    {
        this.stringTitle = title;
    }

    public int getStringResourceId()
    {
        return stringResourceId;
    }

    public void setStringResourceId(int stringResourceId)
    {
        this.stringResourceId = stringResourceId;
    }
}
