package com.telrefen.db.dao;

import androidx.room.Dao;

/**
 * DAO of the nft_data table under AppDatabase.nftDao(). Nothing queries through it yet; the
 * notification screens use NotificationDao on the same table.
 */
@Dao
public interface NftDao {
}
