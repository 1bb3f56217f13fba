/*
 * Declares the blocking reads and writes on nft_data that NotificationDaoImpl carries out; each
 * query, update and delete is limited to one business_id.
 */
package com.telrefen.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.telrefen.db.entity.NotificationEntity;

import java.util.List;

/**
 * Stored push notifications (nft_data). NotificationDaoImpl is written the way Room generates it.
 */
@Dao
public interface NotificationDao {

    @Query("SELECT * FROM nft_data WHERE business_id = :businessId AND ntf_type = :type")
    List<NotificationEntity> getNotificationsByType(String businessId, String type);

    @Query("SELECT * FROM nft_data WHERE business_id = :businessId")
    List<NotificationEntity> findByBusinessId(String businessId);

    @Insert
    void insertNotification(NotificationEntity notification);

    /**
     * Changes json, date and source of the rows matching both business_id and id, leaving the read
     * flag and type as they were.
     */
    @Query("UPDATE nft_data SET ntf_json = :json, ntf_date = :time, nft_source = :source WHERE business_id = :businessId AND id = :id")
    void updateNotification(String businessId, String json, int id, long time, String source);

    @Query("DELETE FROM nft_data WHERE business_id = :businessId AND id = :id")
    void deleteById(String businessId, int id);
}
