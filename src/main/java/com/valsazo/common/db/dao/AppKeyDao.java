package com.valsazo.common.db.dao;

import androidx.room.Dao;

/**
 * Room DAO of the app_key table (entity.AppKeyEntity). Nothing in the app queries it yet.
 */
@Dao
public interface AppKeyDao {
}
