package J1;

import androidx.work.WorkRequest;

/** WorkManager's WorkRequest.Builder: b is the request's spec, b() builds the request. */
public abstract class m_2 {
    public final r2.o_2 b = new r2.o_2();

    public abstract WorkRequest b();
}
