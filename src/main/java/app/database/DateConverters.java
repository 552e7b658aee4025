/*
 * Room type converters that turn a Date into its epoch-millisecond Long and back, passing null
 * through both ways.
 */
package app.database;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverters {
    @TypeConverter
    public static Long dateToLong(Date date){
        return (date == null) ? null: date.getTime();
    }

    @TypeConverter
    public static Date longToDate(Long value){
        return (value == null) ? null: new Date(value);
    }
}
