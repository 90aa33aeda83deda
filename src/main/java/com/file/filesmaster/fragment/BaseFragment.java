package com.file.filesmaster.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * A public no-argument constructor is required because the framework recreates fragments by
     * reflection.
     */
    public BaseFragment() {
        super();
    }

    /** The support library of this build has no Fragment.getContext(); the activity is the context. */
    public Context getContext() {
        return getActivity();
    }

}
