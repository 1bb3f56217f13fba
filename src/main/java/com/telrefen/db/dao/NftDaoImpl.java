/*
 * Keeps the database that Room hands in; NftDao declares no methods, so there is nothing else to
 * implement.
 */
package com.telrefen.db.dao;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NftDaoImpl implements NftDao {
    private final RoomDatabase __db;

    public NftDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }
}
