package app.socket;

public final class ScreenShareRtc {

    /**
     * Checked exception of a screen-share session, with a code string alongside the message.
     */
    public static final class RtcException extends Exception {
        private final String code;

        public RtcException(String code, String message) {
            super(message);
            this.code = code;
        }

        public final String getCode() {
            return this.code;
        }
    }
}
