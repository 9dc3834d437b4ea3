package com.app.china.base.tools;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String building, sizes, hashes and JSON.
 */
public final class StringHelper {
    /**
     * A {name} placeholder; group 1 is the name.
     */
    public static final Pattern pattern = Pattern.compile("\\{(\\w+)\\}");

    private StringHelper() {
    }

    public static String concat(Object... values) {
        StringBuilder sb = new StringBuilder();
        if (values != null)
            for (Object v : values)
                sb.append(v);
        return sb.toString();
    }

    /**
     * Appends the path to the root, each {name} in it taken from the matcher. A name missing from
     * the matcher, or a null matcher, leaves the placeholder as it is.
     */
    public static String genStr(String root, String path, Map<String, Object> matcher) {
        StringBuilder sb = new StringBuilder(root == null ? "" : root);
        if (matcher == null)
            return sb.append(path).toString();
        Matcher m = pattern.matcher(path);
        int start = 0;
        while (m.find()) {
            String k = m.group(1);
            sb.append(path, start, m.start()).append(matcher.containsKey(k) ? String.valueOf(matcher.get(k)) : m.group());
            start = m.end();
        }
        return sb.append(path.substring(start)).toString();
    }

    public static final class SizeHandler {
        private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

        /**
         * The size in the largest unit that keeps it at 1 or more, e.g. 1536 gives "1.50KB".
         */
        public static String getSizeStr(long bytes) {
            double size = bytes;
            int unit = 0;
            while (size >= 1024 && unit < UNITS.length - 1) {
                size /= 1024;
                unit++;
            }
            return unit == 0 ? bytes + UNITS[0] : String.format(Locale.US, "%.2f%s", size, UNITS[unit]);
        }
    }

    public static final class HashHandler {
        public enum HashMethod {
            md5("MD5");

            private final String algorithm;

            HashMethod(String algorithm) {
                this.algorithm = algorithm;
            }
        }

        /**
         * The md5 of the text's UTF-8 bytes, in lower-case hex.
         */
        public static String getHashValue(String text) {
            try {
                return getHashValue(text.getBytes("UTF-8"), HashMethod.md5);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        public static String getHashValue(byte[] data, HashMethod method) {
            try {
                byte[] digest = MessageDigest.getInstance(method.algorithm).digest(data);
                StringBuilder sb = new StringBuilder();
                for (byte b : digest)
                    sb.append(String.format("%02x", b & 0xff));
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class JsonHelper {
        private static final Gson gson = new Gson();

        public static String toJson(Object obj) {
            return gson.toJson(obj);
        }

        /**
         * Null when the text does not parse into the class.
         */
        public static <T> T fromJson(String json, Class<T> clz) {
            try {
                return gson.fromJson(json, clz);
            } catch (JsonParseException e) {
                L.w("json", "can not parse into", clz.getName(), e.getMessage());
                return null;
            }
        }
    }
}
