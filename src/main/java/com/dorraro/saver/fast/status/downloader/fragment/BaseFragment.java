/*
 * Base for the app's fragments that shows a short toast on the host activity, printing any
 * exception instead of throwing it.
 */
package com.dorraro.saver.fast.status.downloader.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {


    protected void showToast(String message)
    {
        try {
            Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
