package com.valsazo.common.db.dao;

import androidx.room.Dao;

/**
 * Room DAO of the em_msg_type table (entity.MsgTypeManageEntity). Nothing in the app queries it yet.
 */
@Dao
public interface MsgTypeManageDao {
}
