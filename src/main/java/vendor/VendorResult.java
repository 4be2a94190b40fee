package vendor;

/**
 * The outcome of one vendor runtime call: a status, the value on success, and an error code and
 * message on failure.
 */
public class VendorResult {
    public final VendorStatus status;
    public final Object value;
    public final String code;
    public final String error;

    public VendorResult(VendorStatus status, Object value, String code, String error) {
        this.status = status;
        this.value = value;
        this.code = code;
        this.error = error;
    }

    public static VendorResult success() {
        return success(null);
    }

    public static VendorResult success(Object value) {
        return new VendorResult(VendorStatus.SUCCESS, value, null, null);
    }

    public static VendorResult error(String error) {
        return error(null, error);
    }

    public static VendorResult error(String code, String error) {
        return new VendorResult(VendorStatus.ERROR, null, code, error);
    }

    public static VendorResult notSupported() {
        return new VendorResult(VendorStatus.NOT_SUPPORTED, null, "NOT_SUPPORTED", "method is not supported");
    }
}
