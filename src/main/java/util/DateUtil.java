package util;

import androidx.annotation.NonNull;

import java.util.Date;

public class DateUtil {

    /**
     * a が b より前であれば true
     */
    public static boolean isBefore(@NonNull Date a, @NonNull Date b) {
        return a.getTime() < b.getTime();
    }

}
