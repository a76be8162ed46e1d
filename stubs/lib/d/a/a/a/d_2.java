/* Stand-in for the first-run overlay library's listener. */
package d.a.a.a;

import android.view.MotionEvent;

public interface d_2 {
    void a();

    void a(MotionEvent event, boolean touchedTarget);
}
