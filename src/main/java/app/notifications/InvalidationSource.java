package app.notifications;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import app.disposable.Disposable;
import streams.StreamEmitter;
import streams.StreamOnSubscribe;

import java.util.Set;

/**
 * Room's invalidation tracker as a stream source (what room-rxjava's createFlowable builds): it
 * emits NOTHING once on subscription and again after every change to one of the tables, until the
 * subscriber cancels and the tracker observer is removed.
 */
public final class InvalidationSource implements StreamOnSubscribe<Object> {
    public static final Object NOTHING = new Object();

    public final String[] tableNames;
    public final RoomDatabase database;

    public InvalidationSource(String[] tableNames, RoomDatabase database) {
        this.tableNames = tableNames;
        this.database = database;
    }

    @Override
    public void subscribe(final StreamEmitter<Object> emitter) {
        // Emits on each change to a watched table; which tables changed is not passed on.
        final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
            @Override
            public void onInvalidated(Set<String> tables) {
                if (!emitter.isCancelled()) {
                    emitter.onNext(NOTHING);
                }
            }
        };
        // Registers only while the subscriber is still there, and the disposable removes the
        // observer on cancel, so the tracker does not keep holding the emitter.
        if (!emitter.isCancelled()) {
            database.getInvalidationTracker().addObserver(observer);
            emitter.setDisposable(new Disposable() {
                @Override
                public void dispose() {
                    database.getInvalidationTracker().removeObserver(observer);
                }
            });
        }
        // The first emission follows registration, so a change made between the two still reaches
        // the subscriber.
        if (!emitter.isCancelled()) {
            emitter.onNext(NOTHING);
        }
    }
}
