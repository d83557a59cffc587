/*
 * Keeps one Room database file named servers per process, built on first request with
 * double-checked locking: a volatile read, then a re-check inside synchronized so only one thread
 * builds it.
 */
package com.evsaro.vpn.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.evsaro.vpn.models.Location

@Database(entities = [Location::class],version = 3,exportSchema = false)
abstract class LocationsDatabase : RoomDatabase() {
    abstract fun locationsDao(): LocationsDao
    companion object {
        @Volatile
        private var INSTANCE: LocationsDatabase? = null
        fun getInstance(context: Context): LocationsDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE
                    ?: buildDatabase(
                        context
                    ).also { INSTANCE = it }
            }


        /**
         * A schema version other than 3 drops and recreates tables rather than migrating, losing
         * stored servers.
         */
        private fun buildDatabase(context: Context): LocationsDatabase =
            Room.databaseBuilder(context, LocationsDatabase::class.java, "servers")
                .fallbackToDestructiveMigration()
                .build()
    }
}
