// Stand-in for the andbase framework (com.ab): callbacks of AbSqliteStorage, on the main thread.
package com.ab.db.storage;

import java.util.List;

public class AbSqliteStorageListener {

    public interface AbDataSelectListener {

        void onSuccess(List<?> items);

        void onFailure(int statusCode, String content);
    }
}
