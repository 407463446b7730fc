// Stand-in for the tjbaobao app framework: runs work on a background thread and results on the main thread.
package com.tjbaobao.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RxJavaUtil {
    private static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "RxJavaUtil-io");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnIOThread(IOTask task) {
        IO_EXECUTOR.execute(task::onIOThread);
    }

    // onIOThreadBack runs in the background; its result then goes to onUIThread on the main thread.
    public static <T> void runOnIOToUI(final RxTask<T> task) {
        IO_EXECUTOR.execute(() -> {
            final T result = task.onIOThreadBack();
            new Handler(Looper.getMainLooper()).post(() -> task.onUIThread(result));
        });
    }

    public interface IOTask {
        void onIOThread();
    }

    /**
     * Override either onIOThreadBack/onUIThread(T) to pass a result, or onIOThread/onUIThread()
     * when there is none.
     */
    public abstract static class RxTask<T> {
        public T onIOThreadBack() {
            onIOThread();
            return null;
        }

        public void onIOThread() {
        }

        public void onUIThread(T t) {
            onUIThread();
        }

        public void onUIThread() {
        }
    }
}
