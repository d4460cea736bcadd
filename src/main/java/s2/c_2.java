package s2;

import androidx.work.impl.utils.CancelWorkRunnable;

/** Cancels all the app's work. */
public final class c_2 extends e_2 {
    public c_2(j2.o_2 workManager) {
        super(CancelWorkRunnable.forAll(workManager.a));
    }
}
