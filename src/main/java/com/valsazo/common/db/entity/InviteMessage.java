package com.valsazo.common.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A contact or group invitation (table em_invite_message), keyed by its time.
 */
@Entity(tableName = "em_invite_message")
public class InviteMessage {
    public int id;
    public String from;
    @PrimaryKey
    public long time;
    public String reason;
    public String type;
    public String status;
    public String groupId;
    public String groupName;
    public String groupInviter;
    public boolean isUnread;
}
