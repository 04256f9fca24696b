package com.valsazo.common.db.dao;

import androidx.room.RoomDatabase;

/**
 * Room implementation of MsgTypeManageDao, made by AppDatabase_Impl. The DAO declares no queries.
 */
public final class MsgTypeManageDao_Impl implements MsgTypeManageDao {
  private final RoomDatabase __db;

  public MsgTypeManageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
