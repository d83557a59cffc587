/*
 * Suspend Room queries on the servers table for reading all rows, picking one at random, bulk
 * inserting and clearing.
 */
package com.evsaro.vpn.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evsaro.vpn.models.Location

@Dao
interface LocationsDao {
    @Query("SELECT * FROM servers")
    suspend fun getServers(): List<Location>

    @Query("SELECT * FROM servers ORDER BY RANDOM() LIMIT 1")
    suspend fun getRandomServer(): Location

    /**
     * A row whose id already exists is overwritten, not duplicated.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertServers(servers: List<Location>)

    @Query("DELETE FROM servers")
    suspend fun deleteServers()
}
