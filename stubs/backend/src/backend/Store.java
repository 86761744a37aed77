/*
 * Backend stand-in: stands in for the app's servers (table service, sign-in and password API,
 * offer API, order simulation gateway, images) on this machine. Everything is kept in memory;
 * writes are not saved.
 *
 * This file holds the tables: seeded at start from the JSON files of the data folder (one file
 * per table, named after it, holding an array of rows), then queried and written in memory.
 */
package backend;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Store {

    /** Online-only view of the invoice totals per customer, worked out from coats_reseller_invoices. */
    static final String INVOICE_VIEW = "coats_reseller_invoices_view";

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    // table name in lower case -> rows by id, in insertion order
    private final Map<String, LinkedHashMap<String, Map<String, Object>>> tables = new LinkedHashMap<>();

    static String now() {
        return ISO.format(Instant.now());
    }

    /**
     * Reads every *.json file of the folder as a table. A string value "@days:N" (N may be
     * negative) becomes the ISO date-time N days from now, so dated rows (orders, invoices,
     * offers, notifications) stay current whenever the seed is loaded. Rows without createdAt /
     * updatedAt get the load time.
     */
    static Store load(Path dir) throws IOException {
        Store store = new Store();
        Instant loadTime = Instant.now();
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.json")) {
            for (Path p : ds) {
                files.add(p);
            }
        }
        files.sort(Comparator.comparing(Path::toString));
        for (Path p : files) {
            String name = p.getFileName().toString();
            name = name.substring(0, name.length() - ".json".length());
            Object data = Json.parse(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
            LinkedHashMap<String, Map<String, Object>> rows = store.table(name);
            for (Object o : (List<?>) data) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = (Map<String, Object>) o;
                for (Map.Entry<String, Object> e : row.entrySet()) {
                    if (e.getValue() instanceof String && ((String) e.getValue()).startsWith("@days:")) {
                        long days = Long.parseLong(((String) e.getValue()).substring("@days:".length()).trim());
                        e.setValue(ISO.format(loadTime.plus(days, ChronoUnit.DAYS)));
                    }
                }
                String id = String.valueOf(row.get("id"));
                row.put("id", id);
                if (!row.containsKey("createdAt")) {
                    row.put("createdAt", ISO.format(loadTime));
                }
                if (!row.containsKey("updatedAt")) {
                    row.put("updatedAt", ISO.format(loadTime));
                }
                rows.put(id, row);
            }
        }
        return store;
    }

    private LinkedHashMap<String, Map<String, Object>> table(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        LinkedHashMap<String, Map<String, Object>> t = tables.get(key);
        if (t == null) {
            t = new LinkedHashMap<>();
            tables.put(key, t);
        }
        return t;
    }

    /** Copies of all rows of a table (an unknown table has none). */
    synchronized List<Map<String, Object>> all(String name) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (name.equalsIgnoreCase(INVOICE_VIEW) && !tables.containsKey(INVOICE_VIEW)) {
            out.addAll(invoiceView());
            return out;
        }
        LinkedHashMap<String, Map<String, Object>> t = tables.get(name.toLowerCase(Locale.ROOT));
        if (t != null) {
            for (Map<String, Object> row : t.values()) {
                out.add(new LinkedHashMap<>(row));
            }
        }
        return out;
    }

    /** Rows whose field equals the value (compared as the filter compares). */
    synchronized List<Map<String, Object>> where(String name, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : all(name)) {
            Object v = ODataFilter.field(row, field);
            if (v != null && value != null && ODataFilter.compare(v, value) == 0) {
                out.add(row);
            }
        }
        return out;
    }

    synchronized Map<String, Object> first(String name, String field, Object value) {
        List<Map<String, Object>> rows = where(name, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** GET /tables/{name}: filter, then $orderby ("field [asc|desc], ..."), then $skip and $top. */
    synchronized List<Map<String, Object>> query(String name, String filter, String orderBy, Integer top, Integer skip) {
        ODataFilter.Node f = ODataFilter.parse(filter);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : all(name)) {
            if (ODataFilter.matches(f, row)) {
                out.add(row);
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<Map<String, Object>> cmp = null;
            for (String part : orderBy.split(",")) {
                String[] words = part.trim().split("\\s+");
                final String field = words[0];
                final boolean desc = words.length > 1 && words[1].equalsIgnoreCase("desc");
                Comparator<Map<String, Object>> c = (a, b) -> {
                    Object x = ODataFilter.field(a, field);
                    Object y = ODataFilter.field(b, field);
                    int r = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : ODataFilter.compare(x, y));
                    return desc ? -r : r;
                };
                cmp = cmp == null ? c : cmp.thenComparing(c);
            }
            out.sort(cmp);
        }
        int from = skip == null ? 0 : Math.min(skip, out.size());
        int to = top == null ? out.size() : Math.min(out.size(), from + top);
        return new ArrayList<>(out.subList(from, to));
    }

    /** POST: stores the row; an id already there gives null (409). A missing or empty id becomes a UUID. */
    synchronized Map<String, Object> insert(String name, Map<String, Object> body) {
        LinkedHashMap<String, Map<String, Object>> t = table(name);
        Map<String, Object> row = new LinkedHashMap<>(body);
        Object id = row.get("id");
        String key = id == null || String.valueOf(id).isEmpty() ? UUID.randomUUID().toString() : String.valueOf(id);
        if (t.containsKey(key)) {
            return null;
        }
        String now = now();
        row.put("id", key);
        row.put("createdAt", now);
        row.put("updatedAt", now);
        t.put(key, row);
        return new LinkedHashMap<>(row);
    }

    /** PATCH: merges the fields into the row; null when there is no such row (404). */
    synchronized Map<String, Object> update(String name, String id, Map<String, Object> fields) {
        Map<String, Object> row = table(name).get(id);
        if (row == null) {
            return null;
        }
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            String k = e.getKey();
            if (!k.equals("id") && !k.equals("createdAt") && !k.equals("updatedAt")) {
                row.put(k, e.getValue());
            }
        }
        row.put("updatedAt", now());
        return new LinkedHashMap<>(row);
    }

    /** DELETE: false when there is no such row (404). */
    synchronized boolean delete(String name, String id) {
        return table(name).remove(id) != null;
    }

    /**
     * One row per customer with invoices: open amount (every invoice not "Paid"), overdue (open
     * and due before today), and the open amounts due tomorrow and the day after (null when
     * none). Amounts are the invoice totals (total_value_lc), counted once per invoice number.
     */
    private List<Map<String, Object>> invoiceView() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        Map<String, Map<String, Object>> view = new LinkedHashMap<>();
        Map<String, Boolean> counted = new LinkedHashMap<>();
        LinkedHashMap<String, Map<String, Object>> invoices = tables.get("coats_reseller_invoices");
        if (invoices == null) {
            return new ArrayList<>();
        }
        String now = now();
        for (Map<String, Object> inv : invoices.values()) {
            Object customer = inv.get("customer_id");
            String key = String.valueOf(customer);
            Map<String, Object> row = view.get(key);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("id", key);
                row.put("customer_id", customer);
                row.put("currency", inv.get("currency"));
                row.put("outstanding", BigDecimal.ZERO);
                row.put("overdue", BigDecimal.ZERO);
                row.put("due_tomorrow", BigDecimal.ZERO);
                row.put("due_day_after_tomorrow", BigDecimal.ZERO);
                row.put("createdAt", now);
                row.put("updatedAt", now);
                view.put(key, row);
            }
            if (counted.put(key + "/" + inv.get("invoice_no"), Boolean.TRUE) != null
                    || "Paid".equalsIgnoreCase(String.valueOf(inv.get("status")))) {
                continue;
            }
            BigDecimal amount = ODataFilter.number(String.valueOf(inv.get("total_value_lc")));
            if (amount == null) {
                continue;
            }
            add(row, "outstanding", amount);
            Instant due = ODataFilter.instant(inv.get("payment_due_date"));
            if (due != null) {
                LocalDate dueDay = due.atZone(ZoneOffset.UTC).toLocalDate();
                if (dueDay.isBefore(today)) {
                    add(row, "overdue", amount);
                } else if (dueDay.equals(today.plusDays(1))) {
                    add(row, "due_tomorrow", amount);
                } else if (dueDay.equals(today.plusDays(2))) {
                    add(row, "due_day_after_tomorrow", amount);
                }
            }
        }
        for (Map<String, Object> row : view.values()) {
            for (String k : new String[]{"outstanding", "overdue", "due_tomorrow", "due_day_after_tomorrow"}) {
                BigDecimal v = (BigDecimal) row.get(k);
                boolean optional = k.startsWith("due_");
                row.put(k, optional && v.signum() == 0 ? null : v.setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
        }
        return new ArrayList<>(view.values());
    }

    private static void add(Map<String, Object> row, String key, BigDecimal amount) {
        row.put(key, ((BigDecimal) row.get(key)).add(amount));
    }
}
