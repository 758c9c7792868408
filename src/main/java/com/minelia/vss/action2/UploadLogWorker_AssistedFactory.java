package com.minelia.vss.action2;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

/**
 * What hilt-work's processor generates for the @HiltWorker UploadLogWorker: Dagger implements it
 * from the worker's @AssistedInject constructor and sets the worker's @Inject fields after it.
 */
@AssistedFactory
public interface UploadLogWorker_AssistedFactory extends WorkerAssistedFactory<UploadLogWorker> {
}
