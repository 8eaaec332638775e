/*
 * A horizontal LinearLayout holding a spinner and a text, hidden from construction. setStart sets
 * the text and shows the row. setStop hides it without clearing the text.
 */
package com.lorreno.demo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress row placed in a layout: setStart shows it with a text, setStop hides it.
 */
public class ProgressDialog extends LinearLayout {
	private TextView mTextView;

	public ProgressDialog(Context context) {
		this(context, null);
	}

	public ProgressDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		mTextView = new TextView(context);
		addView(mTextView);
		// GONE rather than INVISIBLE, so the hidden row takes no layout space.
		setVisibility(View.GONE);
	}

	public void setStart(String text) {
		mTextView.setText(text);
		setVisibility(View.VISIBLE);
	}

	public void setStop() {
		setVisibility(View.GONE);
	}
}
