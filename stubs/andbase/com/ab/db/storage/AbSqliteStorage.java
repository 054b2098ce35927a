// Stand-in for the andbase framework (com.ab): runs queries through a dao on a worker thread and hands
// the rows to the listener on the main thread.
package com.ab.db.storage;

import android.content.Context;
import android.database.SQLException;
import android.os.Handler;
import android.os.Looper;

import com.ab.db.orm.dao.AbDBDaoImpl;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbSqliteStorage {

    /** statusCode given to onFailure when the query fails. */
    private static final int ERROR_CODE = 100;

    private static AbSqliteStorage instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public static synchronized AbSqliteStorage getInstance(Context context) {
        if (instance == null) {
            instance = new AbSqliteStorage();
        }
        return instance;
    }

    /** Selects the rows that match the query. */
    public synchronized <T> void findData(final AbStorageQuery query, final AbDBDaoImpl<T> dao,
            final AbSqliteStorageListener.AbDataSelectListener listener) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    dao.startReadableDatabase();
                    final List<T> items;
                    try {
                        items = dao.queryList(query.getSelection(), query.getSelectionArgs());
                    } finally {
                        dao.closeDatabase();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(items);
                        }
                    });
                } catch (final SQLException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(ERROR_CODE, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /** Stops the worker thread once the queries already asked for are done. */
    public synchronized void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
