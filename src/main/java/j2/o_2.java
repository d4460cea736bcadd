package j2;

import android.content.Context;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** The app's WorkManager (a) and its task executor (d). */
public final class o_2 {
    public final WorkManagerImpl a;
    public final Tasks d;

    private o_2(WorkManagerImpl workManager) {
        this.a = workManager;
        this.d = new Tasks(workManager.getWorkTaskExecutor());
    }

    public static o_2 w(Context context) {
        return new o_2(WorkManagerImpl.getInstance(context));
    }

    /** WorkManager's task executor: s runs a task on its background thread. */
    public static final class Tasks {
        private final TaskExecutor executor;

        Tasks(TaskExecutor executor) {
            this.executor = executor;
        }

        public final void s(Runnable runnable) {
            executor.executeOnBackgroundThread(runnable);
        }
    }
}
