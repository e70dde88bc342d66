package cn.weldalor.im.database;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import java.util.Objects;

/**
 * Holds at most one value, keyed by user id, and closes the old value when a different user is
 * requested.
 */
final class UserDatabaseOwner<T> {
    interface Closer<T> {
        void close(T t);
    }

    interface Factory<T> {
        T create(long userId);
    }

    /**
     * Shared holder for Room databases; RoomDatabase::close is the close action applied when the user
     * changes.
     */
    static final UserDatabaseOwner<RoomDatabase> instance = new UserDatabaseOwner<>(RoomDatabase::close);
    private long key;
    private final Closer<T> closer;
    private boolean initialized;
    private T value;

    UserDatabaseOwner(@NonNull Closer<T> closer) {
        this.closer = closer;
    }

    synchronized T getOrCreate(long userId, @NonNull Factory<T> factory) {
        if (initialized && key == userId) {
            return value;
        }

        // The new value is created before the old one is closed, so if the factory throws, the
        // current value stays in place.
        final T nextValue = Objects.requireNonNull(factory.create(userId));
        final T oldValue = value;
        if (initialized) {
            // If the old value cannot be closed, the new one is closed too before rethrowing.
            try {
                closer.close(oldValue);
            } catch (RuntimeException | Error exception) {
                closer.close(nextValue);
                throw exception;
            }
        }
        value = nextValue;
        key = userId;
        initialized = true;
        return nextValue;
    }
}
