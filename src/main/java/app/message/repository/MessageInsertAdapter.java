package app.message.repository;

import java.util.Date;

import k1.l_2;
import k1.z_2;

import o1.e_2;

/**
 * Binds one MessageEntity to the 14 placeholders of the insert; index order must match the column
 * list.
 */
public final class MessageInsertAdapter extends l_2 {
	public MessageInsertAdapter(z_2 database) {
		super(database);
	}

	@Override
	public final String c() {
		// OR ABORT makes a constraint violation fail this statement, which then fails the whole
		// surrounding insertAll batch.
		return "INSERT OR ABORT INTO `message` (`_mid`,`uid`,`tt`,`ct`,`mt`,`mul`,`sul`,`gid`,`gis`,`co`,`src`,`srcn`,`srcul`,`actde`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final void e(e_2 statement, Object value) {
		// Throws ClassCastException if anything other than a MessageEntity is passed.
		MessageEntity _object = (MessageEntity) value;

		if (_object.mid == null) {
			statement.x(1);
		} else {
			statement.o(1, _object.mid);
		}
		statement.N(2, _object.uid);
		if (_object.tt == null) {
			statement.x(3);
		} else {
			statement.o(3, _object.tt);
		}
		if (_object.contentText == null) {
			statement.x(4);
		} else {
			statement.o(4, _object.contentText);
		}
		if (_object.media == null) {
			statement.x(5);
		} else {
			statement.o(5, _object.media);
		}
		if (_object.mul == null) {
			statement.x(6);
		} else {
			statement.o(6, _object.mul);
		}
		if (_object.sul == null) {
			statement.x(7);
		} else {
			statement.o(7, _object.sul);
		}
		statement.N(8, _object.gid);
		statement.N(9, _object.gis);

		Date co = _object.co;
		// Stores co as epoch milliseconds, so a null date becomes SQL NULL rather than 0.
		final Long _tmp = co == null ? null : co.getTime();

		if (_tmp == null) {
			statement.x(10);
		} else {
			statement.N(10, _tmp);
		}
		if (_object.src == null) {
			statement.x(11);
		} else {
			statement.o(11, _object.src);
		}
		if (_object.srcn == null) {
			statement.x(12);
		} else {
			statement.o(12, _object.srcn);
		}
		if (_object.srcul == null) {
			statement.x(13);
		} else {
			statement.o(13, _object.srcul);
		}
		if (_object.actde == null) {
			statement.x(14);
		} else {
			statement.o(14, _object.actde);
		}

	}
}
