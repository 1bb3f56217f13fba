/*
 * Room-style implementation of RecentSearchDao that only keeps the RoomDatabase it is handed,
 * since the interface declares no queries.
 */
package com.telrefen.db.dao;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentSearchDaoImpl implements RecentSearchDao {
    private final RoomDatabase __db;

    public RecentSearchDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }
}
