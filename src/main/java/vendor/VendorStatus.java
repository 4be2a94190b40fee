package vendor;

public enum VendorStatus {
    SUCCESS,
    ERROR,
    NOT_SUPPORTED
}
