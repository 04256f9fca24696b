package com.valsazo.common.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A chat app key and when it was stored (table app_key).
 */
@Entity(tableName = "app_key")
public class AppKeyEntity {
    @PrimaryKey
    @NonNull
    public String appKey = "";
    public double timestamp;
}
