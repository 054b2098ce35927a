// Stand-in for the andbase framework (com.ab): the conditions of a storage query, as a WHERE clause
// with ? placeholders and its arguments.
package com.ab.db.storage;

import java.util.ArrayList;
import java.util.List;

public class AbStorageQuery {

    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    /** Adds the condition column = value (joined to earlier ones with AND). */
    public void equals(String column, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(column).append(" = ?");
        args.add(String.valueOf(value));
    }

    String getSelection() {
        return where.length() == 0 ? null : where.toString();
    }

    String[] getSelectionArgs() {
        return args.isEmpty() ? null : args.toArray(new String[args.size()]);
    }
}
