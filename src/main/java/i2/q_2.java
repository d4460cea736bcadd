package i2;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkRequest;

import java.util.concurrent.TimeUnit;

/** The request builders of a worker class: kind 0 one-time, 1 periodic; b() builds the real request from the spec. */
public final class q_2 extends J1.m_2 {
    private final int kind;
    private final Class<? extends ListenableWorker> workerClass;

    public q_2(int kind, Class<? extends ListenableWorker> workerClass) {
        this.kind = kind;
        this.workerClass = workerClass;
    }

    @Override
    public WorkRequest b() {
        if (kind == 0) {
            return new r_2(new OneTimeWorkRequest.Builder(workerClass).setInputData(b.e.a).build());
        }
        return new w_2(new PeriodicWorkRequest.Builder(workerClass, b.h, TimeUnit.MILLISECONDS, b.i, TimeUnit.MILLISECONDS)
                .setInputData(b.e.a).build());
    }
}
