/*
 * A vertical, centred LinearLayout built in code, holding a message and two buttons. Each show
 * call sets the message, sets both buttons from their labels and listeners, and makes the whole
 * view visible; hide only hides the view and leaves its text and listeners in place.
 */
package com.obtevia.design.widget.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An in-place message with up to two action buttons, shown where a list or form would be when it
 * failed to load or is empty.
 */
public class AlertView extends LinearLayout {
    public final TextView messageView;
    public final Button firstAction;
    public final Button secondAction;

    public AlertView(Context context) {
        this(context, null);
    }

    public AlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        firstAction = new Button(context);
        secondAction = new Button(context);
        addView(messageView);
        addView(firstAction);
        addView(secondAction);
        // Both buttons start hidden until a show call gives them a label.
        firstAction.setVisibility(GONE);
        secondAction.setVisibility(GONE);
    }

    public void showMessage(String message) {
        // Passing null labels and listeners hides both buttons and replaces the listeners from an
        // earlier call.
        showWithActions(message, null, null, null, null);
    }

    public void showWithAction(String message, String action, View.OnClickListener listener) {
        showWithActions(message, action, listener, null, null);
    }

    /**
     * A button shows only when it has a label.
     */
    public void showWithActions(String message, String firstLabel, View.OnClickListener firstListener,
                                String secondLabel, View.OnClickListener secondListener) {
        messageView.setText(message);
        bind(firstAction, firstLabel, firstListener);
        bind(secondAction, secondLabel, secondListener);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private static void bind(Button button, String label, View.OnClickListener listener) {
        button.setText(label);
        button.setOnClickListener(listener);
        // Only a null label hides the button; text and listener are set either way, so nothing
        // from an earlier call stays on it.
        button.setVisibility(label == null ? GONE : VISIBLE);
    }
}
