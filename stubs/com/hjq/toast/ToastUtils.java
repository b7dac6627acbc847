// Stand-in for the toast library com.hjq.toast, which no registry serves: a plain Android toast.
package com.hjq.toast;

import android.app.ActivityThread;
import android.widget.Toast;

public class ToastUtils {

    public static void show(CharSequence text) {
        Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
