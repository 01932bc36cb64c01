/* Stand-in for the Google Cast framework (a cast receiver is a device, not rebuilt here): only the members the app calls. */
package com.google.android.gms.cast.framework.media;

import android.util.Log;

import com.google.android.gms.cast.MediaInfo;

/** The stand-in receiver: it keeps and logs the media it was asked to play. */
public final class RemoteMediaClient {
    private MediaInfo mediaInfo;

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        Log.i("StandInReceiver", "load " + mediaInfo.getContentType() + " autoplay=" + autoplay + " at " + playPosition);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
