/*
 * Stand-in for the video player SDK view (not available here): a plain view that holds and
 * shows the id of the video it was asked to play. It plays nothing.
 */
package video;

import android.content.Context;
import android.widget.TextView;

public class PlayerView extends TextView {

    public PlayerView(Context context, String kpid) {
        super(context);
        setText("视频 " + kpid);
    }
}
