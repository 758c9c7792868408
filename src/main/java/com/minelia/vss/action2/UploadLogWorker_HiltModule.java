package com.minelia.vss.action2;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * What hilt-work's processor generates for the @HiltWorker UploadLogWorker: binds its assisted
 * factory into the map HiltWorkerFactory reads, keyed by the class name WorkManager asks for.
 */
@Module
@InstallIn(SingletonComponent.class)
public interface UploadLogWorker_HiltModule {

    @Binds
    @IntoMap
    @StringKey("com.minelia.vss.action2.UploadLogWorker")
    WorkerAssistedFactory<? extends ListenableWorker> bind(UploadLogWorker_AssistedFactory factory);
}
