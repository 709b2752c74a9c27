// Stand-in for the app's HTTP API server (the real one can't be had): request body parsing.
// multipart/form-data (RFC 2046 / RFC 7578: text parts and file parts) as sent by httpmime's
// MultipartEntity and loopj's RequestParams, and application/x-www-form-urlencoded forms and
// query strings.
package server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Multipart {

    /** One body part: a text field (filename == null) or an uploaded file. */
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;

        boolean isFile() {
            return filename != null;
        }

        String text() {
            Charset cs = StandardCharsets.UTF_8;
            String c = param(contentType, "charset");
            if (c != null) {
                try {
                    cs = Charset.forName(c);
                } catch (Exception ignored) {
                    // unknown charset: keep UTF-8
                }
            }
            return new String(data, cs);
        }
    }

    private Multipart() {
    }

    /** Splits a multipart body into its parts; the boundary comes from the Content-Type header. */
    static List<Part> parse(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<Part>();
        String boundary = param(contentType, "boundary");
        if (boundary == null) {
            return parts;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        if (pos < 0) {
            return parts;
        }
        pos += delim.length;
        while (pos + 1 < body.length) {
            // "--" after a delimiter closes the body
            if (body[pos] == '-' && body[pos + 1] == '-') {
                break;
            }
            // skip transport padding up to the CRLF that ends the delimiter line
            int eol = indexOf(body, new byte[] {'\r', '\n'}, pos);
            if (eol < 0) {
                break;
            }
            int headerStart = eol + 2;
            Part part = new Part();
            int dataStart;
            if (body.length > headerStart + 1 && body[headerStart] == '\r'
                    && body[headerStart + 1] == '\n') {
                // a part without headers
                dataStart = headerStart + 2;
            } else {
                int headerEnd = indexOf(body, new byte[] {'\r', '\n', '\r', '\n'}, headerStart);
                if (headerEnd < 0) {
                    break;
                }
                String headers = new String(body, headerStart, headerEnd - headerStart,
                        StandardCharsets.UTF_8);
                for (String line : headers.split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0) {
                        continue;
                    }
                    String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                    String value = line.substring(colon + 1).trim();
                    if (key.equals("content-disposition")) {
                        part.name = param(value, "name");
                        part.filename = param(value, "filename");
                    } else if (key.equals("content-type")) {
                        part.contentType = value;
                    }
                }
                dataStart = headerEnd + 4;
            }
            int end = indexOf(body, next, dataStart);
            if (end < 0) {
                end = body.length;
            }
            part.data = new byte[end - dataStart];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            if (part.name != null) {
                parts.add(part);
            }
            pos = end + next.length;
        }
        return parts;
    }

    /**
     * Parses "a=1&b=2" (form body or query string) in UTF-8. A key without '=' gets "". A key
     * that repeats (checkbox lists in the pages' forms) gets its values joined with ",".
     */
    static Map<String, String> parseUrlEncoded(String s) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            String old = map.get(k);
            map.put(k, old == null || old.isEmpty() ? v : v.isEmpty() ? old : old + "," + v);
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            // a stray '%' in plain text: keep the text as it came
            return s;
        }
    }

    /** Reads a header parameter such as boundary=..., name="..." or charset=... */
    static String param(String header, String name) {
        if (header == null) {
            return null;
        }
        int i = 0;
        String lower = header.toLowerCase(Locale.ROOT);
        String key = name.toLowerCase(Locale.ROOT) + "=";
        while ((i = lower.indexOf(key, i)) >= 0) {
            // the key must start a parameter, so "name=" does not match inside "filename="
            char before = i == 0 ? ';' : lower.charAt(i - 1);
            if (before != ';' && before != ' ' && before != '\t') {
                i += key.length();
                continue;
            }
            int start = i + key.length();
            if (start < header.length() && header.charAt(start) == '"') {
                StringBuilder sb = new StringBuilder();
                for (int j = start + 1; j < header.length(); j++) {
                    char c = header.charAt(j);
                    if (c == '\\' && j + 1 < header.length()) {
                        sb.append(header.charAt(++j));
                    } else if (c == '"') {
                        break;
                    } else {
                        sb.append(c);
                    }
                }
                return sb.toString();
            }
            int end = header.indexOf(';', start);
            return header.substring(start, end < 0 ? header.length() : end).trim();
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
