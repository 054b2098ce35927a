// Stand-in for the andbase framework (com.ab): runs an item's work on a background thread and hands its
// result to the item's listener on the main thread.
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

public class AbTask {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void execute(final AbTaskItem item) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = item.listener.getObject();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        item.listener.update(result);
                    }
                });
            }
        }).start();
    }
}
