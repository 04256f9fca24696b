package com.valsazo.common.db.dao;

import androidx.room.RoomDatabase;

/**
 * Room implementation of InviteMessageDao, made by AppDatabase_Impl. The DAO declares no queries.
 */
public final class InviteMessageDao_Impl implements InviteMessageDao {
  private final RoomDatabase __db;

  public InviteMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
