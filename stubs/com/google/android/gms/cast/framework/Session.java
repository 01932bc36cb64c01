/* Stand-in for the Google Cast framework (a cast receiver is a device, not rebuilt here): only the members the app calls. */
package com.google.android.gms.cast.framework;

public abstract class Session {
    public boolean isConnected() {
        return true;
    }
}
