package device;

/**
 * The plugin's handle on the Speechi device; the queries themselves are the static ones of
 * SpeechiInfo.
 */
public final class SpeechiHandle {
}
