/*
 * Decides whether two track lists hold the same tracks in the same order, comparing only track ids
 * position by position.
 */
package com.torsarix.musico.utils;

import com.torsarix.musico.model.track.TrackData;

import java.util.List;

public class DataComparatorUtils {
    private final static String TAG = MusicoLog.TAG_PREFIX + "DataComparatorUtils";

    /**
     * Two nulls are equal, one null is not, and lists of different size differ. Order matters: ids
     * [a, b] against [b, a] fail at index 0. A null element or null track id raises an exception
     * that is caught and reported as false, as is any other Exception.
     */
    public static boolean equals(List<TrackData> firstData, List<TrackData> secondData) {
        MusicoLog.d(TAG, "equals(). ");

        if (firstData == null && secondData == null) {
            return true;

        } else if (firstData == null && secondData != null) {
            return false;

        } else if (firstData != null && secondData == null) {
            return false;

        } else if (firstData.size() != secondData.size()) {
            return false;

        } else {
            try {
                for (int i = 0; i < firstData.size(); i++) {
                    TrackData firstTrackData = firstData.get(i);
                    TrackData secondTrackData = secondData.get(i);
                    if (firstTrackData.getTrackId().equals(secondTrackData.getTrackId()) == false) {
                        // The track id is different
                        return false;
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                MusicoLog.e(TAG, "IndexOutOfBoundsException : " + e.toString());
                return false;

            } catch (NullPointerException e) {
                MusicoLog.e(TAG, "NullPointerException : " + e.toString());
                return false;

            } catch (Exception e) {
                MusicoLog.e(TAG, "Exception : " + e.toString());
                return false;
            }
        }

        return true;
    }
}
