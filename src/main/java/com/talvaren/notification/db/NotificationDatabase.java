/*
 * Room database type exposing a single accessor for the notification DAO.
 */
package com.talvaren.notification.db;

import app.notifications.NotificationDao;

import androidx.room.RoomDatabase;

public abstract class NotificationDatabase extends RoomDatabase {
    public abstract NotificationDao getNotificationDao();
}
