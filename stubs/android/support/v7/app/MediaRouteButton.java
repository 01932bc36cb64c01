/* Stand-in for the mediarouter-v7 MediaRouteButton (not served): a plain button; CastButtonFactory wires its tap. */
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MediaRouteButton extends Button {
    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
