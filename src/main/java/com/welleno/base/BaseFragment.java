/*
 * Gives fragments a helper that reads the screen width in pixels from the hosting activity's
 * default display.
 */
package com.welleno.base;

import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    /**
     * 屏幕宽度（像素）
     */
    public int getVmWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        // getActivity must be non-null here, so call this only while the fragment is attached.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }
}
