/*
 * Adds two input-type switches to ConfirmNameDialog through its protected field; without them the
 * layout's input type applies.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.content.Context;
import android.text.InputType;

import com.mivoria.z1.mine.aboutversion.feature.Callback1;

/**
 * Input dialog for renaming, which can also take a whole number or a decimal instead of text.
 */
public class RenameNameDialog extends ConfirmNameDialog {

    public RenameNameDialog(Context context, Callback1 callback) {
        super(context, callback);
    }

    /**
     * Whole numbers only, e.g. a quantity.
     */
    public void setInputTYpe() {
        // Digits only, with no sign or decimal point; the callback still gets text.
        et_name.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Decimal numbers, e.g. an area.
     */
    public void setInsertType() {
        // Adds the decimal point to plain digits.
        et_name.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
