package com.valsazo.common.db.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A kind of message, one row per type (table em_msg_type).
 */
@Entity(tableName = "em_msg_type", indices = {@Index(value = {"type"}, unique = true)})
public class MsgTypeManageEntity {
    @PrimaryKey
    public int id;
    public String type;
    public String extField;
}
