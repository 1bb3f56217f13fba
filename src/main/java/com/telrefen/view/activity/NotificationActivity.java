/*
 * Builds a screen that lists the current business's stored notifications, reading them directly
 * from the Room table nft_data, newest first. onCreate sets the layout, then initView loads the
 * rows and deletes two kinds of row: those past the newest 31, and festival rows not dated today.
 * It parses the remaining rows' JSON into NotificationModel objects in nftList and gives that list
 * to the RecyclerView adapter. Only after the list is built does initView run the DAO's shared
 * updateAllReadStatement, so the models keep the ntf_is_read values read before that update.
 */
package com.telrefen.view.activity;

import android.database.Cursor;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telrefen.db.dao.NotificationDao;
import com.telrefen.db.dao.NotificationDaoImpl;
import com.telrefen.db.entity.NotificationEntity;
import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.db.AppDatabase;
import com.telrefen.view.adapter.NotificationAdapter;
import com.telrefen.view.model.NotificationModel;
import com.telrefen.view.viewmodel.NotificationViewModel;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *  Notification Activity Class
 */
public final class NotificationActivity extends AppCompatActivity {

    @org.jetbrains.annotations.NotNull
    private NotificationViewModel notificationViewModel = new NotificationViewModel();

    @org.jetbrains.annotations.NotNull
    private java.util.List<java.lang.String> catIds = new java.util.ArrayList<>();

    /**
     * Filled only by initView and passed by reference to NotificationAdapter, so the adapter and
     * this field share one list object.
     */
    @org.jetbrains.annotations.NotNull
    private java.util.ArrayList<NotificationModel> nftList = new java.util.ArrayList<>();

    /**
     *  On Create Method
     */
    @java.lang.Override
    public void onCreate(@org.jetbrains.annotations.Nullable
                                    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // initView must run after setContentView because it looks up rvNotification,
        // linEmptyNotification and imgEmpty in that layout.
        initView();
        onClickView();
    }

    /**
     *  Init View
     */
    private final void initView() {
        new AnalyticsHelper().trackScreen(this, "Notification");
        java.util.List<NotificationEntity> notificationList = new ArrayList<>();

        AppDatabase appDatabase = AppDatabase.getInstance(this);
        NotificationDao notificationDao;
        // If either the database or the DAO is null, notificationList becomes null and the check
        // after this block throws, so the code below can rely on appDatabase being non-null.
        if (appDatabase != null && (notificationDao = appDatabase.notificationDao()) != null) {
            String businessId = new PrefsUtils(this).getBusinessId();
            Intrinsics.checkNotNull(businessId);
            // The cast requires the DAO to be NotificationDaoImpl, since the query below uses its
            // database field directly; any other implementation throws ClassCastException.
            NotificationDaoImpl notificationDaoImpl = (NotificationDaoImpl) notificationDao;
            // The pooled query is declared with one bind argument, the business id bound next, and
            // must be released in the finally block.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                    "SELECT * FROM nft_data WHERE business_id=? ORDER BY ntf_date DESC", 1);
            query.bindString(1, businessId);
            notificationDaoImpl.database.assertNotSuspendingTransaction();
            // The query runs on the calling thread, which here is the main thread inside onCreate;
            // false and null mean no in-memory copy of the cursor and no cancellation signal.
            Cursor cursor = DBUtil.query(notificationDaoImpl.database, query, false, null);
            try {
                // Each index lookup throws if the table lacks that column.
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int businessIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "business_id");
                int nftSourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nft_source");
                int ntfTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ntf_type");
                int ntfJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ntf_json");
                int ntfDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ntf_date");
                int ntfIsReadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ntf_is_read");
                int festivalDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "festivalDate");
                int catIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_Id");
                notificationList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Nullable integer columns map to null rather than 0 so missing ids and dates
                    // stay distinguishable.
                    Integer id = cursor.isNull(idIndex) ? null : Integer.valueOf(cursor.getInt(idIndex));
                    String rowBusinessId = cursor.getString(businessIdIndex);
                    String nftSource = cursor.getString(nftSourceIndex);
                    String ntfType = cursor.getString(ntfTypeIndex);
                    String ntfJson = cursor.getString(ntfJsonIndex);
                    Long ntfDate = cursor.isNull(ntfDateIndex) ? null : Long.valueOf(cursor.getLong(ntfDateIndex));
                    String ntfIsRead = cursor.getString(ntfIsReadIndex);
                    String festivalDate = cursor.getString(festivalDateIndex);
                    String catId = cursor.getString(catIdIndex);
                    notificationList.add(new NotificationEntity(id, rowBusinessId, nftSource, ntfType, ntfJson,
                            ntfDate, ntfIsRead, festivalDate, catId));
                }
            } finally {
                // Closing the cursor and releasing the query in finally keeps the query pool
                // consistent even when reading a row throws.
                cursor.close();
                query.release();
            }
        } else {
            notificationList = null;
        }

        Intrinsics.checkNotNull(notificationList);
        // Keep only the newest entries; everything past index 30 is deleted
        if (notificationList.size() > 30 ) {
            // Because the rows are sorted by ntf_date descending, indices 0 to 30 (31 rows) are
            // kept: with 35 rows, indices 31 to 34 are deleted. The in-memory list is not
            // shortened, so those rows still go through the display loop below.
            for (int i = 0; i < notificationList.size(); i++) {
                if (i > 30) {
                    // appDatabase cannot be null here, because the null case already threw at the
                    // earlier check.
                    NotificationDao dao = appDatabase.notificationDao();
                    String businessId = new PrefsUtils(this).getBusinessId();
                    Intrinsics.checkNotNull(businessId);
                    Integer id = notificationList.get(i).id;
                    Intrinsics.checkNotNull(id);
                    dao.deleteById(businessId, id);
                }
            }
        }
        for ( int i = 0; i < notificationList.size() ; i++) {
            boolean showItem = true;
            NotificationEntity notificationEntity = notificationList.get(i);
            Log.e("NotificationJSON==>",":"+notificationEntity.ntfJson);
            // A row with a null ntf_type throws here before any filtering.
            Intrinsics.checkNotNull(notificationEntity.ntfType);
            // Festival notifications are only shown on the day they were stored for
            if(kotlin.text.StringsKt.equals(notificationEntity.ntfType,
                    "upcoming_festival", false)) {
                Date date = new Date();
                // Today and the stored date are both formatted as day-month-year in the default
                // time zone, so only the calendar day matters: a row stored at 23:50 on 10-03-2024
                // matches all of that day and fails from 11-03-2024 onward.
                String dateToday = new SimpleDateFormat("dd-MM-yyyy").format(date);
                Long notificationDate = notificationEntity.ntfDate;
                Intrinsics.checkNotNull(notificationDate);

                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(notificationDate);
                String notificationDate2 = formatter.format(calendar.getTime());
                // A non-matching festival row is deleted from the database and left out of
                // nftList.
                if (! dateToday.equals(notificationDate2) ) {
                    showItem = false;
                    NotificationDao dao = appDatabase.notificationDao();
                    String businessId = new PrefsUtils(this).getBusinessId();
                    Intrinsics.checkNotNull(businessId);
                    Integer id = notificationEntity.id;
                    Intrinsics.checkNotNull(id);
                    dao.deleteById(businessId, id);
                }
            }
            if (showItem) {
                // The model's fields come from the stored JSON; the setters below then overwrite
                // source, read flag, festival date, date and category with the column values.
                NotificationModel notificationModel = new Gson().fromJson(notificationEntity.ntfJson, NotificationModel.class);
                notificationModel.setNftSource(notificationEntity.nftSource);
                notificationModel.setNtf_is_read(notificationEntity.ntfIsRead);
                notificationModel.setFestivalDate(notificationEntity.festivalDate);
                Long date=notificationEntity.ntfDate;
                // A null ntf_date or cat_Id on a shown row throws instead of producing a model
                // without them.
                Intrinsics.checkNotNull(date);
                notificationModel.setNtf_date(date);
                String catId = notificationEntity.catId;
                Intrinsics.checkNotNull(catId);
                notificationModel.setCatId(catId);
                // Models are appended in query order, so the adapter shows newest first.
                nftList.add(notificationModel);
            }
        }
        // An empty list shows the placeholder layout and loads the animated empty-state drawable
        // into imgEmpty with Glide.
        if (nftList.size() == 0) {
            findViewById(R.id.linEmptyNotification).setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(R.drawable.gif_notification_empty)
                    .into((AppCompatImageView) findViewById(R.id.imgEmpty));
        }
        else {
            // INVISIBLE keeps the placeholder's layout space while hiding it.
            findViewById(R.id.linEmptyNotification).setVisibility(View.INVISIBLE);
        }

        ((RecyclerView) findViewById(R.id.rvNotification)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.rvNotification)).setAdapter(
                new NotificationAdapter(this, nftList));
        if (appDatabase != null) {
            NotificationDao dao = appDatabase.notificationDao();
            if (dao != null) {
                // Run the shared update statement inside a transaction
                NotificationDaoImpl notificationDaoImpl = (NotificationDaoImpl) dao;
                notificationDaoImpl.database.assertNotSuspendingTransaction();
                // The shared statement is acquired from the DAO and must be released after use,
                // which the finally block does after ending the transaction.
                SupportSQLiteStatement statement = notificationDaoImpl.updateAllReadStatement.acquire();
                notificationDaoImpl.database.beginTransaction();
                try {
                    // The update commits only if setTransactionSuccessful is reached; if
                    // executeUpdateDelete throws, endTransaction rolls it back.
                    statement.executeUpdateDelete();
                    notificationDaoImpl.database.setTransactionSuccessful();
                } finally {
                    notificationDaoImpl.database.endTransaction();
                    notificationDaoImpl.updateAllReadStatement.release(statement);
                }
            }
        }
    }

    /**
     *  OnClick Method For View
     */
    private final void onClickView() {
        AppCompatImageView imgBack =findViewById(R.id.imgBack);
        imgBack.setOnClickListener(view -> {
            // The back icon follows the same path as the system back action.
            onBackPressed();
        });
    }

    /**
     * To get Notification View Model
     */
    @org.jetbrains.annotations.NotNull
    public final NotificationViewModel getNotificationViewModel() {
        return notificationViewModel;
    }

    /**
     * To set Notification View Model
     */
    public final void setNotificationViewModel(
            @org.jetbrains.annotations.NotNull
                    NotificationViewModel notificationViewModel) {
        this.notificationViewModel = notificationViewModel;
    }

    /**
     * To get Cat Id List
     */
    @org.jetbrains.annotations.NotNull
    public final java.util.List<java.lang.String> getCatIds() {
        return catIds;
    }

    /**
     * To set Cat Id List
     */
    public final void setCatIds(
            @org.jetbrains.annotations.NotNull
                    List<java.lang.String> catIds) {
        this.catIds = catIds;
    }

    /**
     * To get NFT List
     */
    @org.jetbrains.annotations.NotNull
    public final java.util.ArrayList<NotificationModel> getNftList() {
        // Returns the same list the adapter displays, so changes to it affect the adapter's data.
        return nftList;
    }

    /**
     * To set NFT List
     */
    public final void setNftList(
            @org.jetbrains.annotations.NotNull
                    ArrayList<NotificationModel> nftList) {
        // Replacing the field does not change the list already held by the adapter created in
        // initView.
        this.nftList = nftList;
    }
}
