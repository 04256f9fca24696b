package com.valsazo.common.db.dao;

import androidx.room.Dao;

/**
 * Room DAO of the em_users table (entity.EmUserEntity). Nothing in the app queries it yet.
 */
@Dao
public interface EmUserDao {
}
