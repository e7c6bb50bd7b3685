package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the design library's Snackbar: a message bar at the bottom of the screen's content,
 * with an optional action button. LENGTH_SHORT bars go away by themselves; LENGTH_INDEFINITE bars
 * stay until dismissed.
 */
public class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    private static final long SHORT_MS = 1500;

    private final ViewGroup parent;
    private final int duration;
    private final LinearLayout bar;
    private final Button action;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFF323232);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setPadding(24, 24, 24, 24);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        action = new Button(context);
        action.setVisibility(View.GONE);
        bar.addView(action);
    }

    /** A bar for the content frame that holds the given view. */
    public static Snackbar v(View view, CharSequence text, int duration) {
        ViewGroup parent = null;
        for (View v = view; v != null; ) {
            if (v instanceof ViewGroup) {
                parent = (ViewGroup) v;
            }
            if (v.getId() == android.R.id.content) {
                break;
            }
            ViewParent up = v.getParent();
            v = up instanceof View ? (View) up : null;
        }
        return new Snackbar(parent, text, duration);
    }

    /** Adds the action button; a click runs the listener and dismisses the bar. */
    public Snackbar w(CharSequence text, final View.OnClickListener listener) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(view -> {
            listener.onClick(view);
            e();
        });
        return this;
    }

    /** Sets the action's text colour. */
    public Snackbar x(int color) {
        action.setTextColor(color);
        return this;
    }

    /** Shows the bar. */
    public void r() {
        if (bar.getParent() == null) {
            parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (duration == LENGTH_SHORT) {
            bar.postDelayed(this::e, SHORT_MS);
        }
    }

    /** Dismisses the bar. */
    public void e() {
        parent.removeView(bar);
    }
}
