/*
 * Checked exception that carries a fixed string code alongside its message and cause.
 */
package app.error;

public final class CodedException extends Exception {

    private final String code;

    public CodedException(String code, String message, Exception cause) {
        super(message, cause);
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
