/*
 * Stand-in for androidx.hilt:hilt-work (not served here): what each worker's assisted factory
 * extends, so that HiltWorkerFactory can build any worker from the two arguments WorkManager gives.
 */
package androidx.hilt.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public interface WorkerAssistedFactory<T extends ListenableWorker> {

    @NonNull
    T create(@NonNull Context appContext, @NonNull WorkerParameters parameters);
}
