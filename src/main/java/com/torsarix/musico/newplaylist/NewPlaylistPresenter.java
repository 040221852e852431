/*
 * Declares an empty class in this package; it has no members.
 */
package com.torsarix.musico.newplaylist;

public class NewPlaylistPresenter {
}
