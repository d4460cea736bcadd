package s2;

import androidx.work.impl.utils.CancelWorkRunnable;

/** Cancels the unique work of a name. */
public final class d_2 extends e_2 {
    public d_2(j2.o_2 workManager, String name, boolean allowReschedule) {
        super(CancelWorkRunnable.forName(name, workManager.a, allowReschedule));
    }
}
