package com.valsazo.common.db.dao;

import androidx.room.Dao;

/**
 * Room DAO of the em_invite_message table (entity.InviteMessage). Nothing in the app queries it yet.
 */
@Dao
public interface InviteMessageDao {
}
