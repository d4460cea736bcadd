package i2;

import androidx.work.Logger;

/** WorkManager's Logger: d() the current one, g a warning. */
public final class o_2 {
    private final Logger logger;

    private o_2(Logger logger) {
        this.logger = logger;
    }

    public static o_2 d() {
        return new o_2(Logger.get());
    }

    public final void g(String tag, String message) {
        logger.warning(tag, message);
    }
}
