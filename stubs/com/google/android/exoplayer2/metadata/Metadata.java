/*
 * Stand-in for ExoPlayer 2.8 (not served here; only later versions with another API are).
 */
package com.google.android.exoplayer2.metadata;

public final class Metadata {
}
