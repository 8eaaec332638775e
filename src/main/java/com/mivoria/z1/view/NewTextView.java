/*
 * Edit-text subclass whose text is not editable by default.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class NewTextView extends AppCompatEditText {

    public NewTextView(Context context) {
        super(context);

    }


    public NewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NewTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    /**
     * Returning false makes the view non-editable unless its attributes say otherwise, while it
     * keeps the EditText styling.
     */
    @Override
    protected boolean getDefaultEditable() {
        return false;
    }

}
