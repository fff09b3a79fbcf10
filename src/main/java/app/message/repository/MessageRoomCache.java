package app.message.repository;

import app.context.AppContextHolder;


import com.obtevia.loyalty2.messages.repository.database.MessageRoom;

import java.util.HashMap;

import k1.x_2;
import k1.z_2;

public final class MessageRoomCache {
    /**
     * Not thread-safe on its own; reads and writes go only through the synchronized getRoom.
     */
    public static final HashMap<String, MessageRoom> rooms = new HashMap<>();

    // One database instance per name, built on first request.
    public static synchronized MessageRoom getRoom(String dbName) {
        // The same name always returns the same instance, so only one database is ever opened per
        // file name.
        MessageRoom cached = rooms.get(dbName);
        if (cached != null) {
            return cached;
        }

        z_2.a_2 builder = x_2.a(AppContextHolder.get(), MessageRoom.class, dbName);
        builder.g = false;
        builder.h = true;
        MessageRoom room = (MessageRoom) builder.a();

        // Cached only after a successful build; if the build throws, the next call tries again.
        rooms.put(dbName, room);

        return room;
    }
}
