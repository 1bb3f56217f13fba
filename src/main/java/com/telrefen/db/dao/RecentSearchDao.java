package com.telrefen.db.dao;

import androidx.room.Dao;

/**
 * DAO of the recent_search_data table under AppDatabase.recentSearchDao(). Nothing queries through
 * it yet.
 */
@Dao
public interface RecentSearchDao {
}
