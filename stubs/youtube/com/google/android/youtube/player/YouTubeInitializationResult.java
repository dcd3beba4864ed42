/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (no registry serves that
 * library): the reasons a player could not start, as far as this app's stand-in reports them.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * Only NETWORK_ERROR exists in this stub. The library's enum has many more results, SUCCESS
     * among them.
     */
    NETWORK_ERROR
}
