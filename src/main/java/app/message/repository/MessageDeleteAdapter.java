/*
 * Supplies the shared, reusable statement that deletes every row of the message table;
 * MessageDaoImpl.deleteAll acquires and releases it.
 */
package app.message.repository;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class MessageDeleteAdapter extends SharedSQLiteStatement {
	public MessageDeleteAdapter(RoomDatabase database) {
		super(database);
	}

	@Override
	public final String createQuery() {
		return "DELETE FROM message";
	}
}
