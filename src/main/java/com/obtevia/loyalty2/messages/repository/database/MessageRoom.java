/*
 * Room database type whose single accessor hands out the MessageDao.
 */
package com.obtevia.loyalty2.messages.repository.database;

import app.message.repository.MessageDao;

import androidx.room.RoomDatabase;

public abstract class MessageRoom extends RoomDatabase {

    public abstract MessageDao messageDao();
}
