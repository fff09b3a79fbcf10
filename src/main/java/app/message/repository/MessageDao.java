package app.message.repository;

import ae.b_2;
import ae.i_2;
import ae.p_2;

import java.util.List;

/**
 * Read and write access to the message table; reads and writes are returned as deferred work that
 * runs only when subscribed.
 */
public interface MessageDao {

    p_2<List<MessageEntity>> observeAll();

    i_2<MessageEntity> findByGroup(long gid, long gis);

    i_2<MessageEntity> findById(String mid);

    b_2 insertAll(List<MessageEntity> members);

    b_2 deleteAll();

}
