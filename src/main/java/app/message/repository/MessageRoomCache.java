/*
 * Keeps a static cache of MessageRoom databases keyed by name, so every caller that asks for the
 * same name shares one instance. Because getRoom is synchronized, concurrent first requests
 * through it build only one database.
 */
package app.message.repository;

import app.context.AppContextHolder;


import com.obtevia.loyalty2.messages.repository.database.MessageRoom;

import java.util.HashMap;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public final class MessageRoomCache {
    public static final HashMap<String, MessageRoom> rooms = new HashMap<>();

    // One database instance per name, built on first request.
    public static synchronized MessageRoom getRoom(String dbName) {
        MessageRoom cached = rooms.get(dbName);
        if (cached != null) {
            return cached;
        }

        RoomDatabase.Builder<MessageRoom> builder = Room.databaseBuilder(AppContextHolder.appContext, MessageRoom.class, dbName);
        // When the stored schema version has no migration path, Room drops and recreates the
        // tables, which discards the cached messages.
        builder.fallbackToDestructiveMigration();
        MessageRoom room = builder.build();

        rooms.put(dbName, room);

        return room;
    }
}
