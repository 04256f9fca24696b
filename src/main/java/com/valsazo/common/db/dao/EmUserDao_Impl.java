package com.valsazo.common.db.dao;

import androidx.room.RoomDatabase;

/**
 * Room implementation of EmUserDao, made by AppDatabase_Impl. The DAO declares no queries.
 */
public final class EmUserDao_Impl implements EmUserDao {
  private final RoomDatabase __db;

  public EmUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
