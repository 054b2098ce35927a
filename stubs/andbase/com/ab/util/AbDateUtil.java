// Stand-in for the andbase framework (com.ab): date formatting.
package com.ab.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AbDateUtil {

    public static String getStringByFormat(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }
}
