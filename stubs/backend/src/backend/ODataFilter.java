/*
 * Backend stand-in: stands in for the app's servers (table service, sign-in and password API,
 * offer API, order simulation gateway, images) on this machine. Everything is kept in memory;
 * writes are not saved.
 *
 * This file reads the table service's $filter: field op value with eq ne gt ge lt le, and / or /
 * not, parentheses; values are numbers, 'strings' ('' for a quote), true, false, null and
 * datetimeoffset'...' / datetime'...'. Field names match case-insensitively; a missing field is
 * null and null only equals null. Two values compare as numbers when both are numeric, as
 * instants when both read as dates, else as strings.
 */
package backend;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class ODataFilter {

    /** One parsed part of the filter, evaluated against a row. */
    interface Node {
        Object eval(Map<String, Object> row);
    }

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    private static final Pattern DATE_START = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}.*");
    private static final DateTimeFormatter SPACE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss[.SSS][.SS][.S]");

    private final List<String[]> tokens = new ArrayList<>();
    private int pos;

    /** Parses a filter; a null or blank filter matches every row. */
    static Node parse(String filter) {
        if (filter == null || filter.trim().isEmpty()) {
            return row -> Boolean.TRUE;
        }
        ODataFilter p = new ODataFilter();
        p.tokenize(filter);
        Node n = p.orExpr();
        if (p.pos != p.tokens.size()) {
            throw new IllegalArgumentException("$filter: unexpected '" + p.tokens.get(p.pos)[1] + "'");
        }
        return n;
    }

    static boolean matches(Node filter, Map<String, Object> row) {
        return Boolean.TRUE.equals(filter.eval(row));
    }

    // token kinds: "(", ")", "str" (literal string), "num", "word" (field or keyword)
    private void tokenize(String f) {
        int i = 0;
        while (i < f.length()) {
            char c = f.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(' || c == ')') {
                tokens.add(new String[]{String.valueOf(c), String.valueOf(c)});
                i++;
            } else if (c == '\'') {
                StringBuilder b = new StringBuilder();
                i = quoted(f, i, b);
                tokens.add(new String[]{"str", b.toString()});
            } else if (c == '-' || Character.isDigit(c)) {
                int start = i++;
                // Only digits and dots follow, so OData type suffixes such as 10L or 1.5M, and
                // exponents like 1e3, are not read as one number: the letters become a separate
                // word token and the filter is then rejected as unexpected text.
                while (i < f.length() && (Character.isDigit(f.charAt(i)) || f.charAt(i) == '.')) {
                    i++;
                }
                tokens.add(new String[]{"num", f.substring(start, i)});
            } else if (Character.isLetter(c) || c == '_') {
                int start = i;
                while (i < f.length() && (Character.isLetterOrDigit(f.charAt(i)) || f.charAt(i) == '_')) {
                    i++;
                }
                String w = f.substring(start, i);
                // Only the datetime and datetimeoffset prefixes are read before a quote; with
                // another OData prefix such as guid'...' the word and the quoted string become two
                // tokens, and the filter is rejected because a value follows a value.
                if (i < f.length() && f.charAt(i) == '\''
                        && (w.equalsIgnoreCase("datetimeoffset") || w.equalsIgnoreCase("datetime"))) {
                    StringBuilder b = new StringBuilder();
                    i = quoted(f, i, b);
                    tokens.add(new String[]{"str", b.toString()});
                } else {
                    tokens.add(new String[]{"word", w});
                }
            } else {
                throw new IllegalArgumentException("$filter: unexpected '" + c + "'");
            }
        }
    }

    private static int quoted(String f, int i, StringBuilder b) {
        i++;
        while (true) {
            if (i >= f.length()) {
                throw new IllegalArgumentException("$filter: unclosed string");
            }
            char c = f.charAt(i++);
            if (c == '\'') {
                if (i < f.length() && f.charAt(i) == '\'') {
                    b.append('\'');
                    i++;
                } else {
                    return i;
                }
            } else {
                b.append(c);
            }
        }
    }

    private boolean atWord(String w) {
        return pos < tokens.size() && tokens.get(pos)[0].equals("word") && tokens.get(pos)[1].equalsIgnoreCase(w);
    }

    private Node orExpr() {
        Node left = andExpr();
        while (atWord("or")) {
            pos++;
            final Node l = left;
            final Node r = andExpr();
            left = row -> Boolean.TRUE.equals(l.eval(row)) || Boolean.TRUE.equals(r.eval(row));
        }
        return left;
    }

    private Node andExpr() {
        Node left = notExpr();
        while (atWord("and")) {
            pos++;
            final Node l = left;
            final Node r = notExpr();
            left = row -> Boolean.TRUE.equals(l.eval(row)) && Boolean.TRUE.equals(r.eval(row));
        }
        return left;
    }

    private Node notExpr() {
        if (atWord("not")) {
            pos++;
            final Node n = notExpr();
            return row -> !Boolean.TRUE.equals(n.eval(row));
        }
        return comparison();
    }

    private Node comparison() {
        final Node left = primary();
        // After a value only the six comparison words are taken. OData functions such as
        // startswith(Name,'a') and arithmetic words such as add are not supported here, so such a
        // filter ends in an IllegalArgumentException from the tokenizer or from the leftover-token
        // check in parse.
        if (pos < tokens.size() && tokens.get(pos)[0].equals("word")) {
            final String op = tokens.get(pos)[1].toLowerCase();
            if (op.equals("eq") || op.equals("ne") || op.equals("gt") || op.equals("ge") || op.equals("lt") || op.equals("le")) {
                pos++;
                final Node right = primary();
                return row -> compareOp(op, left.eval(row), right.eval(row));
            }
        }
        return left;
    }

    private Node primary() {
        if (pos >= tokens.size()) {
            throw new IllegalArgumentException("$filter: value expected");
        }
        String[] t = tokens.get(pos++);
        switch (t[0]) {
            case "(": {
                Node n = orExpr();
                if (pos >= tokens.size() || !tokens.get(pos)[0].equals(")")) {
                    throw new IllegalArgumentException("$filter: ')' expected");
                }
                pos++;
                return n;
            }
            case "str": {
                final String v = t[1];
                return row -> v;
            }
            case "num": {
                final Object v = t[1].indexOf('.') >= 0 ? (Object) new BigDecimal(t[1]) : (Object) Long.valueOf(t[1]);
                return row -> v;
            }
            case "word": {
                final String w = t[1];
                if (w.equalsIgnoreCase("true")) {
                    return row -> Boolean.TRUE;
                }
                if (w.equalsIgnoreCase("false")) {
                    return row -> Boolean.FALSE;
                }
                if (w.equalsIgnoreCase("null")) {
                    return row -> null;
                }
                return row -> field(row, w);
            }
            default:
                throw new IllegalArgumentException("$filter: unexpected '" + t[1] + "'");
        }
    }

    /** The row's value for a field name, matched case-insensitively (exact name first). */
    static Object field(Map<String, Object> row, String name) {
        if (row.containsKey(name)) {
            return row.get(name);
        }
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static Boolean compareOp(String op, Object a, Object b) {
        if (a == null || b == null) {
            boolean bothNull = a == null && b == null;
            if (op.equals("eq")) {
                return bothNull;
            }
            if (op.equals("ne")) {
                return !bothNull;
            }
            return false;
        }
        int c = compare(a, b);
        switch (op) {
            case "eq": return c == 0;
            case "ne": return c != 0;
            case "gt": return c > 0;
            case "ge": return c >= 0;
            case "lt": return c < 0;
            default: return c <= 0;
        }
    }

    /** Orders two non-null values: as booleans, numbers or instants where both sides read so, else as strings. */
    static int compare(Object a, Object b) {
        if (a instanceof Boolean || b instanceof Boolean) {
            Boolean x = bool(a);
            Boolean y = bool(b);
            if (x != null && y != null) {
                return Boolean.compare(x, y);
            }
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        Instant i = instant(a);
        Instant j = instant(b);
        if (i != null && j != null) {
            return i.compareTo(j);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static Boolean bool(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        String s = String.valueOf(v).trim();
        if (s.equalsIgnoreCase("true") || s.equals("1")) {
            return true;
        }
        if (s.equalsIgnoreCase("false") || s.equals("0")) {
            return false;
        }
        return null;
    }

    static BigDecimal number(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof String && NUMBER.matcher(((String) v).trim()).matches()) {
            return new BigDecimal(((String) v).trim());
        }
        return null;
    }

    /** Reads ISO dates with T (with or without zone; none means UTC), "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd". */
    static Instant instant(Object v) {
        if (!(v instanceof String)) {
            return null;
        }
        String s = ((String) v).trim();
        if (!DATE_START.matcher(s).matches()) {
            return null;
        }
        try {
            if (s.length() == 10) {
                return LocalDate.parse(s).atStartOfDay().toInstant(ZoneOffset.UTC);
            }
            if (s.charAt(10) == 'T') {
                if (s.endsWith("Z") || s.lastIndexOf('+') > 10 || s.lastIndexOf('-') > 10) {
                    return OffsetDateTime.parse(s).toInstant();
                }
                return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC);
            }
            if (s.charAt(10) == ' ') {
                return LocalDateTime.parse(s, SPACE_TIME).toInstant(ZoneOffset.UTC);
            }
        } catch (DateTimeParseException e) {
            return null;
        }
        return null;
    }
}
