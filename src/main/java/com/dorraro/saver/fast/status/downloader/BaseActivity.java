package com.dorraro.saver.fast.status.downloader;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of the status viewers; shows a short toast as BaseFragment does for fragments.
 */
public class BaseActivity extends AppCompatActivity {

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
