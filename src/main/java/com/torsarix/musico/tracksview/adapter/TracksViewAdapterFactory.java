/*
 * Maps each TracksView.ViewStyle to a new adapter instance of the matching class. Every call
 * returns a fresh adapter, so callers do not share selection or listener state.
 */
package com.torsarix.musico.tracksview.adapter;

import com.torsarix.musico.tracksview.TracksView;

public class TracksViewAdapterFactory {


    public static BaseTracksViewAdapter getAdapter(TracksView.ViewStyle viewStyle) {
        BaseTracksViewAdapter tracksViewAdapter = null;
        switch (viewStyle) {
            case BASE:
                tracksViewAdapter = new BaseTracksViewAdapter();
                break;
            case CHECKABLE:
                tracksViewAdapter = new CheckableTracksViewAdapter();
                break;
            case EQUALIZER:
                tracksViewAdapter = new EqualizerTracksViewAdapter();
                break;
            case POPUP_MENU:
                tracksViewAdapter = new PopupTracksViewAdapter();
                break;
            case MOVABLE:
                tracksViewAdapter = new MovableTracksViewAdapter();
                break;
            // A style with no case of its own falls back to the base adapter. A null style makes
            // the switch throw NullPointerException.
            default:
                tracksViewAdapter = new BaseTracksViewAdapter();
                break;
        }

        return tracksViewAdapter;
    }
}
