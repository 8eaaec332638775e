/*
 * A fragment base that caches its host activity when attached and returns it from getContext,
 * handing back the application instead until onAttach has run.
 */
package com.mivoria.z1.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;

import com.mivoria.z1.UniKongApp;

public class BaseFragment extends Fragment {

    /**
     * Null until onAttach; getContext checks it to pick activity or application.
     */
    private Activity activity;

    @Override
    public Context getContext() {
        // Falls back to the application when no activity has been attached yet
        ContextWrapper currentActivity = activity == null ? UniKongApp.getInstance() : activity;

        return currentActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }
}
