/*
 * Stand-in for the overlay of the legacy tutorial library, which no registry serves. It has only
 * the members that MainFragment and ShowcaseClickListener call: a dimmed layer over the
 * activity's content, a ring round the target's view, a title, a text and one button.
 */
package com.a.a;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class c_2 extends FrameLayout {
    /** The target that points at nothing: no ring is drawn. */
    public static final com.a.a.c.b b_3 = new com.a.a.c.b(View.NO_ID, null);

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView title;
    private final TextView text;
    private final Button button;
    private com.a.a.c.b target;
    private float scale = 1f;

    private c_2(Activity activity, com.a.a.c.b target) {
        super(activity);
        this.target = target;
        setWillNotDraw(false);
        // Swallows touches, so only the button reacts while the overlay is up.
        setClickable(true);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(6f);
        ring.setColor(Color.YELLOW);

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(32, 32, 32, 32);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22f);
        text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16f);
        button = new Button(activity);
        box.addView(title);
        box.addView(text);
        box.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
        addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Puts a new overlay over the activity's content, ringing the target. */
    public static c_2 a(com.a.a.c.b target, Activity activity, h options) {
        c_2 overlay = new c_2(activity, target);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        return overlay;
    }

    public void setShowcase(com.a.a.c.b target) {
        this.target = target;
        invalidate();
    }

    public void setShowcase$62bdd142(com.a.a.c.b target) {
        setShowcase(target);
    }

    public void setScaleMultiplier(float scale) {
        this.scale = scale;
        invalidate();
    }

    public void setButtonText(String label) {
        button.setText(label);
    }

    public void a(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void a(int titleRes, int textRes) {
        title.setText(titleRes);
        text.setText(textRes);
    }

    /** Removes the overlay. */
    public void b() {
        ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xB0000000);
        View view = target.findView();
        if (view != null) {
            int[] viewAt = new int[2];
            int[] overlayAt = new int[2];
            view.getLocationInWindow(viewAt);
            getLocationInWindow(overlayAt);
            float radius = scale * Math.max(view.getWidth(), view.getHeight());
            canvas.drawCircle(viewAt[0] - overlayAt[0] + view.getWidth() / 2f,
                    viewAt[1] - overlayAt[1] + view.getHeight() / 2f, radius, ring);
        }
    }
}
