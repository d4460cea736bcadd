package s2;

import androidx.work.Operation;
import androidx.work.impl.utils.CancelWorkRunnable;

/** WorkManager's CancelWorkRunnable; z is its operation. */
public abstract class e_2 implements Runnable {
    public final Operation z;
    private final CancelWorkRunnable runnable;

    e_2(CancelWorkRunnable runnable) {
        this.runnable = runnable;
        this.z = runnable.getOperation();
    }

    @Override
    public final void run() {
        runnable.run();
    }
}
