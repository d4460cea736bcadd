package i2;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkRequest;

/** A periodic work request (the real one's id, spec and tags). */
public final class w_2 extends WorkRequest {
    public w_2(PeriodicWorkRequest request) {
        super(request.getId(), request.getWorkSpec(), request.getTags());
    }
}
