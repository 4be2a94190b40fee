package vendor;

/**
 * The times of a vendor schedule; a null field is unset.
 */
public class VendorOptions {
    public Integer startHour;
    public Integer startMinute;
    public Integer endHour;
    public Integer endMinute;
}
