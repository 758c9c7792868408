/*
 * Supplies the app's local storage through Hilt: one preferences DataStore and one Room database,
 * each built once per process from the application context, so every class that injects them
 * shares the same instance.
 */
package com.minelia.vss.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.room.Room
import com.minelia.vss.local.AppDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class LocalDataModule {

    /**
     * The store lives in a file named "settings"; DataStore allows only one active instance per
     * file, which the singleton scope ensures.
     */
    @Provides
    @Singleton
    fun provideSp(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("settings") }

    /**
     * No migrations are added, so when the stored schema version differs from AppDatabase's, Room
     * drops and recreates every table and the local rows are lost.
     */
    @Provides
    @Singleton
    fun provideDb(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "app.db")
            .fallbackToDestructiveMigration()
            .build()
}
