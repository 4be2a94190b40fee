/*
 * Fetches WebView requests itself over HttpURLConnection, so that response headers can be filtered
 * before the WebView sees them. Callers register RequestMatchers to choose which requests are
 * taken over. They register BlockedHeaderRules to take requests over and also name headers to
 * drop. interceptRequest returns null, so the WebView loads the request normally, until at least
 * one matcher or rule is registered. A request that is taken goes through fetch. fetch copies the
 * request headers, follows 3xx responses, splits the content type into MIME type and charset, and
 * decodes a gzip body. The flags hasMatchers, hasHeaderRules and active cache the state of the two
 * sets and are refreshed only by the add and remove methods.
 */
package co.ralvevik.cordova.plugin.webview;

import android.util.Pair;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class ResourceInterceptor {

    public interface RequestMatcher {
        public boolean matches(String url, String method, Map headers);
    }

    public interface BlockedHeaderRule extends RequestMatcher {
        public String[] getHeaderNames();
    }

    /**
     * matchers holds every registered matcher, header rules included; blockedHeaders holds each
     * blocked name both as given and in lowercase.
     */
    private final Set matchers = new HashSet();
    private final Set blockedHeaders = new HashSet();
    /**
     * Group 1 is the text after "charset=" up to the next semicolon or the end, e.g. "text/html;
     * charset=UTF-8; x" gives "UTF-8".
     */
    private final Pattern charsetPattern = Pattern.compile(".*?charset=(.*?)(;.*)?$");
    private boolean active = false;
    private boolean hasHeaderRules = false;
    private boolean hasMatchers = false;

    /**
     * Joins multiple values of one header with ";", e.g. ["a", "b"] gives "a;b"; an empty list
     * gives "".
     */
    private String joinValues(List<String> list) {
        int size = list.size();
        switch (size) {
            case 1:
                return list.get(0);
            case 0:
                return "";
            default:
                StringBuilder builder = new StringBuilder(list.get(0));
                for (int i = 1; i < size; i++) {
                    builder.append(";");
                    builder.append(list.get(i));
                }
                return builder.toString();
        }
    }

    private WebResourceResponse followRedirect(HttpURLConnection connection, Map headers) throws IOException {
        // Follows the Location header with a GET request; answers 404 when there is none.
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        // Map lookup is case-sensitive, so both the canonical and the lowercase spelling are
        // tried.
        List<String> location = headerFields.get("Location");
        if (location == null) {
            location = headerFields.get("location");
        }
        if (location == null) {
            connection.disconnect();
            return new WebResourceResponse("text/plain", "utf-8", 404, "Not Found",
                    filterResponseHeaders(headerFields), null);
        } else {
            connection.disconnect();
            // Only the first Location value is used, and it is always requested again as GET with
            // the original request headers.
            return fetch(location.get(0), "GET", headers);
        }
    }

    /**
     * Returns (mimeType, charset), e.g. "text/html; charset=utf-8" gives ("text/html", "utf-8");
     * with no charset the second item is null, and a null content type gives (null, null).
     */
    private Pair parseContentTypeAndCharset(HttpURLConnection connection) {
        String contentType = connection.getContentType();
        String charset = null;

        if (contentType != null) {
            StringTokenizer tokenizer = new StringTokenizer(contentType, ";");
            String mimeType = tokenizer.nextToken();

            if (charset == null) {
                Matcher matcher = charsetPattern.matcher(contentType);
                if (matcher.find() && matcher.groupCount() > 0) {
                    charset = matcher.group(1);
                }
            }

            // An empty capture such as "text/html; charset=" is reported as a null charset.
            if (charset == null || charset.isEmpty()) {
                charset = null;
            }
            contentType = mimeType;
        }

        return Pair.create(contentType, charset);
    }

    private void copyRequestHeaders(HttpURLConnection connection, Map<String, String> headers) {
        headers.forEach((key, value) -> {
            // A 304 can't be handed back to the WebView, so the body is always asked for.
            if (!key.equalsIgnoreCase("If-None-Match") && !key.equalsIgnoreCase("If-Modified-Since")) {
                connection.addRequestProperty(key, value);
            }
        });
    }

    /**
     * Uses the error stream for any code other than 200 and falls back to the input stream when
     * the error stream is null.
     */
    private InputStream openResponseStream(HttpURLConnection connection) throws IOException {
        boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        InputStream stream = ok ? connection.getInputStream() : connection.getErrorStream();
        if (stream == null) stream = connection.getInputStream();

        // Only an exact "gzip" value wraps the stream; any other encoding is passed on as it is.
        List<String> encodings = connection.getHeaderFields().get("Content-Encoding");
        if (encodings != null) {
            for (String encoding : encodings) {
                if (encoding.equals("gzip")) {
                    stream = new GZIPInputStream(stream);
                    break;
                }
            }
        }
        return stream;
    }

    /**
     * Any IOException thrown here reaches interceptRequest, which turns it into null so the
     * WebView loads the URL itself.
     */
    private WebResourceResponse fetch(final String url, final String method, final Map headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) (new URL(url)).openConnection();
        connection.setRequestMethod(method);
        copyRequestHeaders(connection, headers);

        int responseCode = connection.getResponseCode();

        // Codes 300 to 399 all take the redirect path; 304 is not expected, because
        // copyRequestHeaders drops the conditional headers.
        if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
            return followRedirect(connection, headers);
        }


        Pair pair = parseContentTypeAndCharset(connection);
        String contentType = (String) pair.first;
        String charset = (String) pair.second;

        return new WebResourceResponse(contentType, charset, connection.getResponseCode(), connection.getResponseMessage(),
                filterResponseHeaders(connection.getHeaderFields()), openResponseStream(connection));
    }

    // Drops only the headers named by the registered header rules.
    private boolean shouldKeepHeader(String header) {
        // Names are compared exactly against the stored given and lowercase forms, e.g.
        // "X-Frame-Options" and "x-frame-options" are dropped but "X-FRAME-OPTIONS" is kept.
        return !hasHeaderRules || !blockedHeaders.contains(header);
    }

    private boolean shouldIntercept(String url, String method, Map headers) {
        // Schemes such as file: or data: are never taken over.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            return false;
        }
        // With no matchers, every http or https request is taken.
        if (!hasMatchers) {
            return true;
        }
        for (RequestMatcher matcher : (Set<RequestMatcher>) matchers) {
            if (matcher.matches(url, method, headers)) {
                return true;
            }
        }
        return false;
    }

    private Map filterResponseHeaders(Map<String, List<String>> headers) {
        // Each kept header becomes one string value joined by joinValues, the shape
        // WebResourceResponse takes.
        Map filtered = new HashMap();
        headers.forEach((key, values) -> {
            if (shouldKeepHeader(key)) {
                filtered.put(key, joinValues(values));
            }
        });
        return filtered;
    }

    private void updateActive() {
        // Must run after every change to either flag, because interceptRequest checks only this
        // field.
        active = hasMatchers || hasHeaderRules;
    }

    public void addMatcher(RequestMatcher matcher) {
        matchers.add(matcher);
        hasMatchers = true;
        updateActive();
    }

    public void addHeaderRule(BlockedHeaderRule rule) {
        // Blocked names apply to every fetched response, not only to those this rule matched.
        for (String name : rule.getHeaderNames()) {
            blockedHeaders.add(name);
            blockedHeaders.add(name.toLowerCase());
        }
        hasHeaderRules = true;
        // Registering the rule as a matcher also makes its matches decide which requests are
        // fetched.
        addMatcher(rule);
    }

    /**
     * Returns null, so the WebView handles the request, when nothing is registered, when no
     * matcher accepts it, or when any step throws.
     */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (!active) return null;
        try {
            final String url = request.getUrl().toString();
            final String method = request.getMethod();
            final Map<String, String> headers = request.getRequestHeaders();

            if (!shouldIntercept(url, method, headers)) return null;
            return fetch(url, method, headers);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void removeMatcher(RequestMatcher matcher) {
        matchers.remove(matcher);
        hasMatchers = !matchers.isEmpty();
        updateActive();
    }

    public void removeHeaderRule(BlockedHeaderRule rule) {
        for (String name : rule.getHeaderNames()) {
            blockedHeaders.remove(name);
            blockedHeaders.remove(name.toLowerCase());
        }
        // hasHeaderRules follows whether any blocked name is left in the shared set.
        hasHeaderRules = !blockedHeaders.isEmpty();
        removeMatcher(rule);
    }
}
