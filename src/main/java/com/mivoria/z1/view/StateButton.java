/*
 * Sets the button's alpha from its enabled and pressed states each time its drawable state
 * changes. A disabled state is checked first, so it wins over a pressed one.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button that shows its state by its opacity: dimmed while pressed, faded while disabled.
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        // The super call keeps the background's state drawables in step before the alpha is
        // chosen.
        super.drawableStateChanged();
        if (!isEnabled()) {
            setAlpha(0.5f);
        } else if (isPressed()) {
            setAlpha(0.7f);
        } else {
            setAlpha(1f);
        }
    }
}
