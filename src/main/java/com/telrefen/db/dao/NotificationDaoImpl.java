/*
 * Implements NotificationDao over Room's runtime classes. Reads build a pooled RoomSQLiteQuery,
 * bind it and pass it to query(), which maps each cursor row to a NotificationEntity and then
 * releases everything. Updates and deletes acquire a cached statement, bind it and hand it to
 * execute(), which runs it in a transaction and returns it. The bind indices in each method must
 * follow the order of the ? marks in that method's SQL.
 */
package com.telrefen.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrefen.db.entity.NotificationEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDaoImpl implements NotificationDao {
    // Public so that callers outside this class can open the transaction that
    // updateAllReadStatement runs in.
    public final RoomDatabase database;

    private final EntityInsertionAdapter<NotificationEntity> __insertionAdapterOfNotificationEntity;

    // Each SharedSQLiteStatement compiles its SQL once and hands the statement out again after
    // release, so every acquire needs a matching release.
    private final SharedSQLiteStatement __preparedStmtOfUpdateNotification;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Marks every stored notification read ("Y"). The inbox runs it itself, in its own transaction.
     */
    public final SharedSQLiteStatement updateAllReadStatement;

    public NotificationDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.__insertionAdapterOfNotificationEntity = new EntityInsertionAdapter<NotificationEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, an insert that breaks a table constraint is rolled back and the
                // call throws.
                return "INSERT OR ABORT INTO `nft_data` (`id`,`business_id`,`nft_source`,`ntf_type`,`ntf_json`,`ntf_date`,`ntf_is_read`,`festivalDate`,`cat_Id`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationEntity value) {
                // Indices follow the column list, from 1 for id through 9 for cat_Id; a null id or
                // date becomes SQL NULL.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id);
                }
                bindText(stmt, 2, value.businessId);
                bindText(stmt, 3, value.nftSource);
                bindText(stmt, 4, value.ntfType);
                bindText(stmt, 5, value.ntfJson);
                if (value.ntfDate == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.ntfDate);
                }
                bindText(stmt, 7, value.ntfIsRead);
                bindText(stmt, 8, value.festivalDate);
                bindText(stmt, 9, value.catId);
            }
        };
        this.__preparedStmtOfUpdateNotification = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE nft_data SET ntf_json = ?, ntf_date = ?, nft_source = ? WHERE business_id = ? AND id = ?";
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM nft_data WHERE business_id = ? AND id = ?";
            }
        };
        this.updateAllReadStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE nft_data SET ntf_is_read = ?";
            }

            @Override
            public SupportSQLiteStatement acquire() {
                final SupportSQLiteStatement _stmt = super.acquire();
                // "Y" is bound on every acquire, so callers only run and release the statement.
                _stmt.bindString(1, "Y");
                return _stmt;
            }
        };
    }

    @Override
    public List<NotificationEntity> getNotificationsByType(String businessId, String type) {
        // The query comes from Room's shared pool, and query() releases it back in its finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM nft_data WHERE business_id = ? AND ntf_type = ?", 2);
        bindText(_statement, 1, businessId);
        bindText(_statement, 2, type);
        return query(_statement);
    }

    @Override
    public List<NotificationEntity> findByBusinessId(String businessId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM nft_data WHERE business_id = ?", 1);
        bindText(_statement, 1, businessId);
        return query(_statement);
    }

    @Override
    public void insertNotification(NotificationEntity notification) {
        // Room throws here if this thread is inside a suspending (coroutine) transaction, where
        // blocking DAO calls are refused.
        database.assertNotSuspendingTransaction();
        // A failed insert skips setTransactionSuccessful, so endTransaction rolls it back.
        database.beginTransaction();
        try {
            __insertionAdapterOfNotificationEntity.insert(notification);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateNotification(String businessId, String json, int id, long time, String source) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotification.acquire();
        // Binds follow the SQL: updateNotification("b1", "{}", 7, 1000, "push") binds "{}", 1000,
        // "push", "b1" and 7 as 1 to 5. With no matching row, nothing changes and nothing fails.
        bindText(_stmt, 1, json);
        _stmt.bindLong(2, time);
        bindText(_stmt, 3, source);
        bindText(_stmt, 4, businessId);
        _stmt.bindLong(5, id);
        execute(__preparedStmtOfUpdateNotification, _stmt);
    }

    @Override
    public void deleteById(String businessId, int id) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        bindText(_stmt, 1, businessId);
        _stmt.bindLong(2, id);
        // A missing row deletes nothing, without error.
        execute(__preparedStmtOfDeleteById, _stmt);
    }

    // Runs one write in a transaction. A statement that throws leaves the transaction unmarked, so
    // it is rolled back, and the statement is released in finally either way, after the
    // transaction ends.
    private void execute(SharedSQLiteStatement shared, SupportSQLiteStatement _stmt) {
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            shared.release(_stmt);
        }
    }

    private List<NotificationEntity> query(RoomSQLiteQuery _statement) {
        database.assertNotSuspendingTransaction();
        // No cancellation signal is passed, so a started read runs to the end.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if a column is missing, so a table without one of these
            // columns fails here instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "business_id");
            final int _cursorIndexOfNftSource = CursorUtil.getColumnIndexOrThrow(_cursor, "nft_source");
            final int _cursorIndexOfNtfType = CursorUtil.getColumnIndexOrThrow(_cursor, "ntf_type");
            final int _cursorIndexOfNtfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "ntf_json");
            final int _cursorIndexOfNtfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ntf_date");
            final int _cursorIndexOfNtfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "ntf_is_read");
            final int _cursorIndexOfFestivalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "festivalDate");
            final int _cursorIndexOfCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_Id");
            // The list is sized to the row count up front; no rows give an empty list, never null.
            final List<NotificationEntity> _result = new ArrayList<NotificationEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // id and date are checked with isNull so that SQL NULL reaches the entity as null
                // rather than as a number; the arguments follow the order of the column list.
                _result.add(new NotificationEntity(
                        _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId),
                        _cursor.getString(_cursorIndexOfBusinessId),
                        _cursor.getString(_cursorIndexOfNftSource),
                        _cursor.getString(_cursorIndexOfNtfType),
                        _cursor.getString(_cursorIndexOfNtfJson),
                        _cursor.isNull(_cursorIndexOfNtfDate) ? null : _cursor.getLong(_cursorIndexOfNtfDate),
                        _cursor.getString(_cursorIndexOfNtfIsRead),
                        _cursor.getString(_cursorIndexOfFestivalDate),
                        _cursor.getString(_cursorIndexOfCatId)));
            }
            return _result;
        } finally {
            // Closes the cursor and returns the pooled query even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    // A null value goes to bindNull because bindString takes no null. A null businessId therefore
    // binds NULL, and business_id = NULL is never true in SQL, so such calls match no rows.
    private static void bindText(SupportSQLiteProgram program, int index, String value) {
        if (value == null) {
            program.bindNull(index);
        } else {
            program.bindString(index, value);
        }
    }
}
