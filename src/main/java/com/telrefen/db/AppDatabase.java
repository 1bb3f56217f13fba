/*
 * Provides one shared Room database stored under the name "telrefen-db", with accessors for three
 * DAOs. getInstance builds a configuration from the application context and finds the concrete
 * subclass by name through reflection. It then creates that subclass, initializes it with the
 * configuration and caches it in INSTANCE. The method is synchronized on the class, so concurrent
 * first calls build the database only once, and later calls return the cached object.
 */
package com.telrefen.db;

import android.app.ActivityManager;
import android.content.Context;

import com.telrefen.db.dao.NftDao;
import com.telrefen.db.dao.NotificationDao;
import com.telrefen.db.dao.RecentSearchDao;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AppDatabase extends RoomDatabase {

    @Nullable
    public static AppDatabase INSTANCE;

    @NotNull
    public abstract NotificationDao notificationDao();

    @NotNull
    public abstract NftDao nftDao();

    @NotNull
    public abstract RecentSearchDao recentSearchDao();

    @Nullable
    public static final synchronized AppDatabase getInstance(@NotNull Context context) {
        if (INSTANCE == null) {
            Context applicationContext = context.getApplicationContext();
            // The container is left empty, so no schema migrations are registered for this
            // database.
            RoomDatabase.MigrationContainer migrationContainer = new RoomDatabase.MigrationContainer();
            // The check runs before any other setup work, so a null application context fails fast
            // with IllegalArgumentException.
            if (applicationContext == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            Executor ioExecutor = ArchTaskExecutor.getIOThreadExecutor();
            FrameworkSQLiteOpenHelperFactory factory = new FrameworkSQLiteOpenHelperFactory();
            // Journal mode: write-ahead logging, or truncate on low-RAM devices
            ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService("activity");
            // A null ActivityManager also leads to TRUNCATE, so write-ahead logging is used only
            // when the service is present and reports a normal-RAM device.
            RoomDatabase.JournalMode journalMode = activityManager != null && !activityManager.isLowRamDevice()
                    ? RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING : RoomDatabase.JournalMode.TRUNCATE;
            // The same IO executor is passed for both the query and the transaction slots.
            DatabaseConfiguration configuration = new DatabaseConfiguration(applicationContext, "telrefen-db",
                    factory, migrationContainer, null, true, journalMode, ioExecutor, ioExecutor, false, false, true,
                    null, null, null);
            String packageName = AppDatabase.class.getPackage().getName();
            String canonicalName = AppDatabase.class.getCanonicalName();
            // Derives the generated class name, e.g. "com.telrefen.db.AppDatabase" minus the
            // package gives "AppDatabase", then "AppDatabase_Impl". A nested class "Outer.Inner"
            // would become "Outer_Inner_Impl".
            String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                    .replace('.', '_') + "_Impl";
            Object instance;
            try {
                // With the package name "com.telrefen.db", this loads
                // "com.telrefen.db.AppDatabase_Impl". newInstance needs an accessible no-argument
                // constructor, and its failures map to the three catch blocks below.
                instance = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(new StringBuilder("cannot find implementation for ")
                        .append(AppDatabase.class.getCanonicalName()).append(". ").append(implName)
                        .append(" does not exist").toString());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(new StringBuilder("Cannot access the constructor")
                        .append(AppDatabase.class.getCanonicalName()).toString());
            } catch (InstantiationException e) {
                throw new RuntimeException(new StringBuilder("Failed to create an instance of ")
                        .append(AppDatabase.class.getCanonicalName()).toString());
            }
            // The object is initialized before it is published, so callers never receive a
            // database without an open helper.
            RoomDatabase database = (RoomDatabase) instance;
            // Room sets up the open helper, journal mode, executors and the main-thread permission
            // (allowed here) from the configuration.
            database.init(configuration);
            INSTANCE = (AppDatabase) database;
        }
        return INSTANCE;
    }

}
