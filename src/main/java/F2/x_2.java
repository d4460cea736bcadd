package F2;

import androidx.work.Data;

/** WorkManager's Data.Builder: b puts a value under a key, a() builds. */
public final class x_2 {
    private final Data.Builder builder = new Data.Builder();

    /** kind: the merged class's selector; the callers use only 2, the Data builder. */
    public x_2(int kind) {
    }

    public final void b(Object value, String key) {
        builder.put(key, value);
    }

    public final i2.f_2 a() {
        return new i2.f_2(builder.build());
    }
}
