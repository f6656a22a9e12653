package com.example.flexiptv.data.local.room

import androidx.room.Dao
import androidx.room.Insert
import com.example.flexiptv.domain.model.HistoryItem

@Dao
interface HistoryDao {
    @Insert
    suspend fun insertHistoryItem(item: HistoryItem)
}
