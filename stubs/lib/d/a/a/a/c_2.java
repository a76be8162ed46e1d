/* Stand-in for the first-run overlay library: a plain full-size view with two texts over the activity; a touch hides it. */
package d.a.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class c_2 {
    private final Activity activity;
    private int target;
    private int primary;
    private int secondary;
    private int icon;
    private int backgroundColour;
    private int iconColour;
    private d_2 listener;
    private View overlay;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    public c_2 a(int targetId) { target = targetId; return this; }

    public c_2 b(int textId) { primary = textId; return this; }

    public c_2 c(int textId) { secondary = textId; return this; }

    public c_2 d(int drawableId) { icon = drawableId; return this; }

    /** Focal colour: the plain overlay draws no focal ring. */
    public c_2 f(int colourId) { return this; }

    public c_2 g(int colourId) { backgroundColour = colourId; return this; }

    public c_2 h(int colourId) { iconColour = colourId; return this; }

    /** Accepted; the overlay always hides on a touch. */
    public c_2 a(boolean value) { return this; }

    public c_2 a(d_2 listener) { this.listener = listener; return this; }

    /** Shows the overlay over the activity's content. */
    public c_2 b() {
        int bg = backgroundColour != 0 ? activity.getResources().getColor(backgroundColour) : Color.DKGRAY;
        bg = (bg & 0x00ffffff) | 0xf0000000;
        int text = (Color.red(bg) * 299 + Color.green(bg) * 587 + Color.blue(bg) * 114) / 1000 < 150
                ? Color.WHITE : Color.BLACK;
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(bg);
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        if (icon != 0) {
            ImageView iv = new ImageView(activity);
            iv.setImageResource(icon);
            if (iconColour != 0) {
                iv.setBackgroundColor(activity.getResources().getColor(iconColour));
            }
            box.addView(iv);
        }
        for (int id : new int[]{primary, secondary}) {
            if (id != 0) {
                TextView tv = new TextView(activity);
                tv.setText(id);
                tv.setTextColor(text);
                tv.setTextSize(id == primary ? 22 : 16);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, pad / 2, 0, 0);
                box.addView(tv);
            }
        }
        box.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide(event);
                }
                return true;
            }
        });
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(null);
            }
        });
        overlay = box;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(box,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    private void hide(MotionEvent event) {
        if (overlay == null) {
            return;
        }
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
        boolean touched = false;
        View t = activity.findViewById(target);
        if (event != null && t != null) {
            int[] xy = new int[2];
            t.getLocationOnScreen(xy);
            float x = event.getRawX(), y = event.getRawY();
            touched = x >= xy[0] && x < xy[0] + t.getWidth() && y >= xy[1] && y < xy[1] + t.getHeight();
        }
        if (listener != null) {
            listener.a(event, touched);
            listener.a();
        }
    }
}
