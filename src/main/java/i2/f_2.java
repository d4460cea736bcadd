package i2;

import androidx.work.Data;

/** WorkManager's Data (a), c the empty one. */
public final class f_2 {
    public static final f_2 c = new f_2(Data.EMPTY);

    public final Data a;

    public f_2(Data data) {
        this.a = data;
    }
}
