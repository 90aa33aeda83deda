package com.file.filesmaster.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * A public no-argument constructor is required because the framework recreates fragments by
     * reflection.
     */
    public BaseFragment() {
        super();
    }

}
