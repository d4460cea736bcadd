package r2;

import androidx.work.Logger;

/** A work request's spec as the builders fill it: e input, h interval and i flex (ms), x WorkSpec's log tag. */
public final class o_2 {
    public static final String x = Logger.tagWithPrefix("WorkSpec");

    public i2.f_2 e = i2.f_2.c;
    public long h;
    public long i;
}
