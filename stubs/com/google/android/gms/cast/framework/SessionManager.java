/* Stand-in for the Google Cast framework (a cast receiver is a device, not rebuilt here): only the members the app calls. */
package com.google.android.gms.cast.framework;

import java.util.ArrayList;

/** Starts a session with the stand-in receiver and tells the listeners. */
public final class SessionManager {
    private final ArrayList<SessionManagerListener> listeners = new ArrayList<>();
    private CastSession currentSession;
    private int sessionCount;

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void addSessionManagerListener(SessionManagerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener listener) {
        listeners.remove(listener);
    }

    void startSession() {
        CastSession session = new CastSession();
        for (SessionManagerListener listener : new ArrayList<>(listeners)) listener.onSessionStarting(session);
        currentSession = session;
        String sessionId = "stand-in-" + (++sessionCount);
        for (SessionManagerListener listener : new ArrayList<>(listeners)) listener.onSessionStarted(session, sessionId);
    }
}
