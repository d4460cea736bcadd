package com.bumptech.glide;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/** okio's buffer(source). */
public final class c_2 {
    public static BufferedSource c(Source source) {
        return Okio.buffer(source);
    }
}
