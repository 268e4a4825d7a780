/*
 * Stand-in for ExoPlayer 2.8 (not served here; only later versions with another API are).
 * getUri is this stand-in's own: the player opens that URI.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();
}
