package vendor;

import java.util.Calendar;

/** When the display is to power on. */
public class PowerOnRequest {
    public Calendar time;
}
