package com.telrefen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrefen.db.dao.NotificationDao;
import com.telrefen.db.dao.NotificationDaoImpl;
import com.telrefen.db.entity.NotificationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void pushStoredByTheFcmServiceIsReadByTheInbox() {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        NotificationDao dao = db.notificationDao();
        // First push of a type: no row yet, so the service inserts one with a null id.
        assertTrue(dao.getNotificationsByType("7", "daily_cat_ntf_12").isEmpty());
        dao.insertNotification(new NotificationEntity(null, "7", "brands.live", "daily_cat_ntf_12",
                "{\"title\":\"a\"}", 1000L, "N", "", "12"));
        // A repeat push updates that row in place.
        NotificationEntity stored = dao.getNotificationsByType("7", "daily_cat_ntf_12").get(0);
        dao.updateNotification("7", "{\"title\":\"b\"}", stored.id, 2000L, "webengage");

        // The inbox reads the rows by hand, newest first.
        NotificationDaoImpl impl = (NotificationDaoImpl) dao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT * FROM nft_data WHERE business_id=? ORDER BY ntf_date DESC", 1);
        query.bindString(1, "7");
        try (Cursor cursor = DBUtil.query(impl.database, query, false, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("{\"title\":\"b\"}", cursor.getString(cursor.getColumnIndexOrThrow("ntf_json")));
            assertEquals(2000L, cursor.getLong(cursor.getColumnIndexOrThrow("ntf_date")));
            assertEquals("webengage", cursor.getString(cursor.getColumnIndexOrThrow("nft_source")));
            assertEquals("N", cursor.getString(cursor.getColumnIndexOrThrow("ntf_is_read")));
            assertEquals("12", cursor.getString(cursor.getColumnIndexOrThrow("cat_Id")));
        }
        query.release();

        // Then marks them all read.
        SupportSQLiteStatement statement = impl.updateAllReadStatement.acquire();
        impl.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            impl.database.setTransactionSuccessful();
        } finally {
            impl.database.endTransaction();
            impl.updateAllReadStatement.release(statement);
        }
        assertEquals("Y", dao.findByBusinessId("7").get(0).ntfIsRead);
        dao.deleteById("7", stored.id);
        assertTrue(dao.findByBusinessId("7").isEmpty());
        db.close();
        AppDatabase.INSTANCE = null;
    }
}
