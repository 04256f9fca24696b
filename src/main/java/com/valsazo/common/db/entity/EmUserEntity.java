/*
 * Room maps each public field to an em_users column; username is both the primary key and a
 * uniquely indexed column.
 */
package com.valsazo.common.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A chat user known to this device (table em_users).
 */
@Entity(tableName = "em_users", indices = {@Index(value = {"username"}, unique = true)})
public class EmUserEntity {
    @PrimaryKey
    @NonNull
    public String username = "";
    public String nickname;
    public String initialLetter;
    public String avatar;
    public int contact;
}
