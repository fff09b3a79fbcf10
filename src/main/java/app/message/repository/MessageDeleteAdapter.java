package app.message.repository;

import k1.h0_2;
import k1.z_2;

/**
 * Statement with no parameters that empties the message table.
 */
public final class MessageDeleteAdapter extends h0_2 {
	public MessageDeleteAdapter(z_2 database) {
		super(database);
	}

	@Override
	public final String c() {
		return "DELETE FROM message";
	}
}
