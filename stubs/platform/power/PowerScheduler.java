// Stand-in for the SimplyTab platform power scheduler: keeps the last power-on and power-off times it was given.
package platform.power;

public class PowerScheduler {
    /** A scheduled time as given: year, month (1-based), day, hour, minute, and whether it is enabled. */
    public static class Time {
        public final int year, month, day, hour, minute;
        public final boolean enabled;

        Time(int year, int month, int day, int hour, int minute, boolean enabled) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            this.enabled = enabled;
        }
    }

    private static volatile Time onTime;
    private static volatile Time offTime;

    public boolean setOnTime(int year, int month, int day, int hour, int minute, boolean enabled) {
        onTime = new Time(year, month, day, hour, minute, enabled);
        return true;
    }

    public boolean setOffTime(int year, int month, int day, int hour, int minute, boolean enabled) {
        offTime = new Time(year, month, day, hour, minute, enabled);
        return true;
    }

    public static Time onTime() {
        return onTime;
    }

    public static Time offTime() {
        return offTime;
    }
}
