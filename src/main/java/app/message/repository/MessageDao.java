/*
 * Declares the read, lookup, batch-insert and delete operations on message entities that
 * MessageDaoImpl carries out against Room.
 */
package app.message.repository;

import reactive.Maybe;
import result.Result;
import rx.Completable;


import java.util.List;

public interface MessageDao {

    Result<List<MessageEntity>> observeAll();

    Maybe<MessageEntity> findByGroup(long gid, long gis);

    Maybe<MessageEntity> findById(String mid);

    Completable insertAll(List<MessageEntity> members);

    Completable deleteAll();

}
