/*
 * Keeps a list of player listeners and fans each player event out to every one, wrapping each call
 * in its own Runnable passed to UIUtils.postOnMainHandler. The list is a CopyOnWriteArrayList, so
 * each notify loop walks a snapshot and adds or removes during a loop do not disturb it. Event
 * arguments are final and captured by each Runnable. Each Runnable catches and logs its own
 * exceptions, so one failing listener does not stop the calls posted for the others.
 */
package com.torsarix.musico.observer;

import android.content.Context;

import com.torsarix.musico.interfaces.player.IPlayerListener;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.UIUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerObservers {

	private Context context;
	private List<IPlayerListener> listeners;
	
	public PlayerObservers(Context c) {
		context = c;
		listeners = new CopyOnWriteArrayList<>();
	}
	
	public void clear() {
		listeners.clear();
	}
	
	public boolean add(IPlayerListener listener) {
		// A listener already in the list is not added again and the call returns false, so each
		// listener gets one callback per event.
		if (listeners.contains(listener)) return false;
		
		return listeners.add(listener);
	}
	
	public boolean remove(IPlayerListener listener) {
		// Returns false when the listener was not registered.
		return listeners.remove(listener);
	}
	
	public int getObserverCounts() {
		return listeners.size();
	}

    /**
     * Listeners are visited in registration order, with one posted Runnable per listener carrying
     * the same index and track.
     */
    public void notifyTrackChanged(final int currentIndex, final TrackData track) {

        MusicoLog.d("Musico - PlayerObservers", "notifyTrackChanged(). Track : " + track);
        for (final IPlayerListener listener : listeners) {
            UIUtils.postOnMainHandler(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onTrackChanged(currentIndex, track);

                    } catch (NullPointerException e) {
                        MusicoLog.e("Musico - PlayerObservers", "NullPointerException : " + e.toString());

                    } catch (Exception e) {
                        MusicoLog.e("Musico - PlayerObservers", "Exception : " + e.toString());
                    }
                }
            });
        }
    }
	
	/**
	 * Passes the same status value to every listener, each through its own posted Runnable.
	 */
	public void notifyTrackStatusChanged(final IPlayerListener.TrackStatus trackStatus) {
		
		MusicoLog.d("Musico - PlayerObservers","notifyTrackStatusChanged(). trackStatus : " + trackStatus);
		for (final IPlayerListener listener : listeners) {
			UIUtils.postOnMainHandler(new Runnable() {
				@Override
				public void run() {
					
					try {
						listener.onTrackStatusChanged(trackStatus);
						
					} catch (NullPointerException e) {
						MusicoLog.e("Musico - PlayerObservers","NullPointerException : " + e.toString());
						
					} catch (Exception e) {
						MusicoLog.e("Musico - PlayerObservers","Exception : " + e.toString());
					}
				}
			});
		}
	}

    /**
     * Unlike the other notify methods this one writes no debug log before posting.
     */
    public void notifyProgressChanged(final int currentPosition) {

        for (final IPlayerListener listener : listeners) {
            UIUtils.postOnMainHandler(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onProgressChanged(currentPosition);

                    } catch (NullPointerException e) {
                        MusicoLog.e("Musico - PlayerObservers", "NullPointerException : " + e.toString());

                    } catch (Exception e) {
                        MusicoLog.e("Musico - PlayerObservers", "Exception : " + e.toString());
                    }
                }
            });
        }
    }
	
	/**
	 * Carries no arguments; each listener is only told that the track count changed.
	 */
	public void notifyTrackCountsChanged() {

        MusicoLog.d("Musico - PlayerObservers", "notifyTrackCountsChanged().");
		for (final IPlayerListener listener : listeners) {
			UIUtils.postOnMainHandler(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onTrackCountsChanged();
						
					} catch (NullPointerException e) {
						MusicoLog.e("Musico - PlayerObservers","NullPointerException : " + e.toString());
						
					} catch (Exception e) {
						MusicoLog.e("Musico - PlayerObservers", "Exception : " + e.toString());
					}
				}
			});
		}
	}
	
	/**
	 * Carries no arguments; each listener is only told that the track list was emptied.
	 */
	public void notifyTracklistEmptied() {
		
		MusicoLog.d("Musico - PlayerObservers","notifyTracklistEmptied().");
		for (final IPlayerListener listener : listeners) {
			UIUtils.postOnMainHandler(new Runnable() {
				@Override
				public void run() {
					
					try {
						listener.onTracklistEmptied();
						
					} catch (NullPointerException e) {
						MusicoLog.e("Musico - PlayerObservers","NullPointerException : " + e.toString());
						
					} catch (Exception e) {
						MusicoLog.e("Musico - PlayerObservers","Exception : " + e.toString());
					}
				}
			});
		}
	}
	
	/**
	 * The source, destination and total counts are forwarded to each listener unchanged.
	 */
	public void notifyTrackMoved(final int source, final int dest, final int totalCounts) {

        MusicoLog.d("Musico - PlayerObservers", "notifyTrackMoved(). " +
                "source : " + source + ", dest : " + dest + ", totalCounts : " + totalCounts);
        for (final IPlayerListener listener : listeners) {
            UIUtils.postOnMainHandler(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onTrackMoved(source, dest, totalCounts);

                    } catch (NullPointerException e) {
                        MusicoLog.e("Musico - PlayerObservers", "NullPointerException : " + e.toString());

                    } catch (Exception e) {
                        MusicoLog.e("Musico - PlayerObservers", "Exception : " + e.toString());
                    }
                }
            });
        }
    }
}
