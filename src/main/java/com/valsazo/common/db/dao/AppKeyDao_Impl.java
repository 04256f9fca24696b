package com.valsazo.common.db.dao;

import androidx.room.RoomDatabase;

/**
 * Room implementation of AppKeyDao, made by AppDatabase_Impl. The DAO declares no queries.
 */
public final class AppKeyDao_Impl implements AppKeyDao {
  private final RoomDatabase __db;

  public AppKeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
