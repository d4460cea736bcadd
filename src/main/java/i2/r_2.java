package i2;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;

/** A one-time work request (the real one's id, spec and tags). */
public final class r_2 extends WorkRequest {
    public r_2(OneTimeWorkRequest request) {
        super(request.getId(), request.getWorkSpec(), request.getTags());
    }
}
