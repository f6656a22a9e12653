package com.example.flexiptv.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "history")
data class HistoryItem(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val channelId: Long,
    val timestamp: Long = System.currentTimeMillis()
)
