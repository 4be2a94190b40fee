package vendor;

import java.util.Calendar;

/** When a scheduled power operation is to happen. */
public class AlarmOptions {
    public Calendar alarm;
}
