/*
 * Binds the fields of a MessageEntity into a fourteen-placeholder insert on the message table, one
 * placeholder per column. MessageDaoImpl.insertAll acquires this statement once and calls bind and
 * then executeInsert for each entity.
 */
package app.message.repository;

import java.util.Date;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MessageInsertAdapter extends EntityInsertionAdapter {
	public MessageInsertAdapter(RoomDatabase database) {
		super(database);
	}

	@Override
	public final String createQuery() {
		// OR ABORT makes a constraint violation fail the statement with an error instead of
		// replacing or ignoring the row.
		return "INSERT OR ABORT INTO `message` (`_mid`,`uid`,`tt`,`ct`,`mt`,`mul`,`sul`,`gid`,`gis`,`co`,`src`,`srcn`,`srcul`,`actde`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final void bind(SupportSQLiteStatement statement, Object value) {
		// The cast throws ClassCastException if anything other than a MessageEntity is passed in.
		MessageEntity _object = (MessageEntity) value;

		// Nullable reference fields bind SQL NULL instead of a string; placeholders are 1-based
		// and follow the column list in createQuery.
		if (_object.id == null) {
			statement.bindNull(1);
		} else {
			statement.bindString(1, _object.id);
		}
		statement.bindLong(2, _object.uid);
		if (_object.title == null) {
			statement.bindNull(3);
		} else {
			statement.bindString(3, _object.title);
		}
		if (_object.description == null) {
			statement.bindNull(4);
		} else {
			statement.bindString(4, _object.description);
		}
		if (_object.mediaType == null) {
			statement.bindNull(5);
		} else {
			statement.bindString(5, _object.mediaType);
		}
		if (_object.url == null) {
			statement.bindNull(6);
		} else {
			statement.bindString(6, _object.url);
		}
		if (_object.imageUrl == null) {
			statement.bindNull(7);
		} else {
			statement.bindString(7, _object.imageUrl);
		}
		// likeCount and commentCount fill the gid and gis columns, which the DAO queries filter
		// on.
		statement.bindLong(8, _object.likeCount);
		statement.bindLong(9, _object.commentCount);

		Date co = _object.publishedDate;
		// publishedDate is stored as its millisecond value from getTime, so a Date one second
		// after the epoch binds 1000, and a null Date binds NULL.
		final Long _tmp = co == null ? null : co.getTime();

		if (_tmp == null) {
			statement.bindNull(10);
		} else {
			statement.bindLong(10, _tmp);
		}
		if (_object.source == null) {
			statement.bindNull(11);
		} else {
			statement.bindString(11, _object.source);
		}
		if (_object.externalId == null) {
			statement.bindNull(12);
		} else {
			statement.bindString(12, _object.externalId);
		}
		if (_object.link == null) {
			statement.bindNull(13);
		} else {
			statement.bindString(13, _object.link);
		}
		if (_object.permalink == null) {
			statement.bindNull(14);
		} else {
			statement.bindString(14, _object.permalink);
		}

	}
}
