package j2;

import androidx.work.ExistingWorkPolicy;
import androidx.work.Operation;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkContinuationImpl;

import java.util.List;

/**
 * A unique-work continuation; z0() enqueues it. The policy comes as R8 passes an unboxed enum,
 * its ordinal + 1 (1 = REPLACE).
 */
public final class k extends WorkContinuationImpl {
    public k(o_2 manager, String name, int policy, List<? extends WorkRequest> work) {
        super(manager.a, name, ExistingWorkPolicy.values()[policy - 1], work);
    }

    public final Operation z0() {
        return enqueue();
    }
}
