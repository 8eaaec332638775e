/*
 * Template for full-screen dialogs. onCreate drops the title and onCreateView inflates the
 * subclass layout. onViewCreated binds the views and then calls initImmersionBar and setListener,
 * in that order. onStart stretches the window over the screen on a white background. The
 * ButterKnife binding is released in onDestroyView, so bound fields are not valid after that.
 */
package com.mivoria.z1.devicea2.safedevice.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.gyf.barlibrary.ImmersionBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Full-screen dialog fragment. A subclass gives its layout (setLayoutId), styles the status bar
 * (initImmersionBar) and wires its views (setListener); its @BindView fields are bound by
 * ButterKnife before that. mWindow is the dialog's window from onStart on.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Window mWindow;
    protected ImmersionBar mImmersionBar;
    protected View mRootView;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 keeps the default dialog theme but removes the title area,
        // so the layout fills the dialog.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the view itself; container only supplies
        // the layout parameters.
        mRootView = inflater.inflate(setLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens before the two hooks, which lets setListener use the bound views.
        unbinder = ButterKnife.bind(this, view);
        initImmersionBar();
        setListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and then the window is
        // left alone.
        if (dialog != null) {
            mWindow = dialog.getWindow();
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Done in onStart, once the dialog and its window exist. MATCH_PARENT in both
            // directions makes the window cover the screen.
            mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Subclasses call this first and then configure mImmersionBar and call init().
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(getActivity(), getDialog());
    }

    protected abstract void setListener();

    protected abstract int setLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset stop the binding from being released twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
