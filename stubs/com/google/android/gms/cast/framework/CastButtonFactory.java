/* Stand-in for the Google Cast framework (a cast receiver is a device, not rebuilt here): only the members the app calls. */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.view.View;

/** A tap on the button connects to the stand-in receiver. */
public final class CastButtonFactory {
    public static void setUpMediaRouteButton(final Context context, MediaRouteButton button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CastContext.getSharedInstance(context).getSessionManager().startSession();
            }
        });
    }
}
