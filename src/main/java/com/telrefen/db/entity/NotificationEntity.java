/*
 * Room entity for one nft_data row, built from public, all-nullable fields that Room reads and
 * writes directly and fills through the constructor. Column names come from the @ColumnInfo values
 * rather than the field names, so renaming a field leaves those columns unchanged. Every column is
 * free text except id and ntfDate.
 */
package com.telrefen.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.Nullable;

/**
 * One stored push notification: a row of the nft_data table, kept per business and type. The FCM
 * service writes it (with a null id, so the database assigns one) and the notification inbox reads it.
 */
@Entity(tableName = "nft_data")
public final class NotificationEntity {
    /**
     * Boxed and nullable so that null, not 0, marks a row not yet inserted; with autoGenerate,
     * Room then lets the database choose the key.
     */
    @PrimaryKey(autoGenerate = true)
    @Nullable
    public Integer id;

    @ColumnInfo(name = "business_id")
    @Nullable
    public String businessId;

    @ColumnInfo(name = "nft_source")
    @Nullable
    public String nftSource;

    @ColumnInfo(name = "ntf_type")
    @Nullable
    public String ntfType;

    @ColumnInfo(name = "ntf_json")
    @Nullable
    public String ntfJson;

    @ColumnInfo(name = "ntf_date")
    @Nullable
    public Long ntfDate;

    @ColumnInfo(name = "ntf_is_read")
    @Nullable
    public String ntfIsRead;

    @Nullable
    public String festivalDate;

    @ColumnInfo(name = "cat_Id")
    @Nullable
    public String catId;

    /**
     * Room matches these parameters to fields by name, so renaming a parameter without its field
     * breaks Room's constructor lookup.
     */
    public NotificationEntity(@Nullable Integer id, @Nullable String businessId, @Nullable String nftSource,
            @Nullable String ntfType, @Nullable String ntfJson, @Nullable Long ntfDate, @Nullable String ntfIsRead,
            @Nullable String festivalDate, @Nullable String catId) {
        this.id = id;
        this.businessId = businessId;
        this.nftSource = nftSource;
        this.ntfType = ntfType;
        this.ntfJson = ntfJson;
        this.ntfDate = ntfDate;
        this.ntfIsRead = ntfIsRead;
        this.festivalDate = festivalDate;
        this.catId = catId;
    }
}
