/*
 * Declares the Room database as an abstract class with four DAO accessors; AppDatabase_Impl
 * supplies the open helper, the schema, and the DAO instances.
 */
package com.valsazo.common.db;

import androidx.room.RoomDatabase;

import com.valsazo.common.db.dao.AppKeyDao;
import com.valsazo.common.db.dao.EmUserDao;
import com.valsazo.common.db.dao.InviteMessageDao;
import com.valsazo.common.db.dao.MsgTypeManageDao;

public abstract class AppDatabase extends RoomDatabase {

    public abstract EmUserDao userDao();

    public abstract InviteMessageDao inviteMessageDao();

    public abstract MsgTypeManageDao msgTypeManageDao();

    public abstract AppKeyDao appKeyDao();

}
