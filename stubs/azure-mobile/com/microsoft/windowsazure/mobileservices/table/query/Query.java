// Stand-in for the Azure Mobile Apps Android client, written for this app.
package com.microsoft.windowsazure.mobileservices.table.query;

import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.HttpUrl;

/**
 * A filter built as a chain (field(..).eq(..).and().field(..).ge(..)), with order and top.
 * The same query is turned into SQL for a local read and into OData for the backend.
 * A query made by QueryOperations.val(..) or field(..) alone is an operand of another query.
 */
public class Query {

    /** Instants go out as ISO-8601 UTC text, in OData and in SQL. */
    static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    // finished part of the filter
    private Node filter;
    // "and" after and(), until the next comparison is finished
    private String join;
    // field (or value) waiting for its comparison
    private Node operand;
    private List<String[]> order = new ArrayList<>();
    private int top = -1;

    public Query() {
    }

    static Query of(Node node) {
        Query query = new Query();
        query.operand = node;
        return query;
    }

    /** A separate query with the same filter, order and top. */
    public Query copy() {
        Query query = new Query();
        query.filter = filter;
        query.join = join;
        query.operand = operand;
        query.order = new ArrayList<>(order);
        query.top = top;
        return query;
    }

    public Query field(String name) {
        operand = new Field(name);
        return this;
    }

    public Query and() {
        join = "and";
        return this;
    }

    /** A new query: (this filter) or (the other filter); order and top stay those of this one. */
    public Query or(Query other) {
        Query query = copy();
        Node left = node();
        query.filter = left == null ? other.node() : new Binary("or", left, other.node());
        query.join = null;
        query.operand = null;
        return query;
    }

    public Query eq(Query value) {
        return compare("eq", value.node());
    }

    public Query eq(Number value) {
        return compare("eq", new Value(value));
    }

    public Query eq(String value) {
        return compare("eq", new Value(value));
    }

    public Query eq(Date value) {
        return compare("eq", new Value(value));
    }

    public Query eq(boolean value) {
        return compare("eq", new Value(value));
    }

    public Query ge(Query value) {
        return compare("ge", value.node());
    }

    public Query ge(Number value) {
        return compare("ge", new Value(value));
    }

    public Query ge(String value) {
        return compare("ge", new Value(value));
    }

    public Query ge(Date value) {
        return compare("ge", new Value(value));
    }

    public Query gt(Query value) {
        return compare("gt", value.node());
    }

    public Query gt(Number value) {
        return compare("gt", new Value(value));
    }

    public Query gt(String value) {
        return compare("gt", new Value(value));
    }

    public Query gt(Date value) {
        return compare("gt", new Value(value));
    }

    public Query le(Query value) {
        return compare("le", value.node());
    }

    public Query le(Number value) {
        return compare("le", new Value(value));
    }

    public Query le(Date value) {
        return compare("le", new Value(value));
    }

    public Query top(int count) {
        top = count;
        return this;
    }

    public Query orderBy(String field, QueryOrder order) {
        this.order.add(new String[]{field, order == QueryOrder.Descending ? "desc" : "asc"});
        return this;
    }

    private Query compare(String op, Node value) {
        if (operand == null) {
            throw new IllegalStateException("No field before " + op);
        }
        Node comparison = new Binary(op, operand, value);
        operand = null;
        filter = filter == null ? comparison : new Binary(join == null ? "and" : join, filter, comparison);
        join = null;
        return this;
    }

    private Node node() {
        return filter != null ? filter : operand;
    }

    // ---- OData, for the backend ----

    /** Adds $filter, $orderby and $top to a table URL. */
    public HttpUrl.Builder addODataParameters(HttpUrl.Builder url) {
        if (filter != null) {
            url.addQueryParameter("$filter", filter.toOData());
        }
        if (!order.isEmpty()) {
            StringBuilder orderBy = new StringBuilder();
            for (String[] item : order) {
                if (orderBy.length() > 0) {
                    orderBy.append(',');
                }
                orderBy.append(item[0]).append(' ').append(item[1]);
            }
            url.addQueryParameter("$orderby", orderBy.toString());
        }
        if (top >= 0) {
            url.addQueryParameter("$top", String.valueOf(top));
        }
        return url;
    }

    // ---- SQL, for the local store ----

    /** The WHERE condition with ? for every value (added to args), or null for no filter. */
    public String sqlWhere(Map<String, ColumnDataType> columns, List<String> args) {
        return filter == null ? null : filter.toSql(columns, args);
    }

    /** " ORDER BY .. LIMIT .." or "". */
    public String sqlOrderAndLimit() {
        StringBuilder sql = new StringBuilder();
        for (String[] item : order) {
            sql.append(sql.length() == 0 ? " ORDER BY " : ", ");
            sql.append(sqlName(item[0])).append(item[1].equals("desc") ? " DESC" : " ASC");
        }
        if (top >= 0) {
            sql.append(" LIMIT ").append(top);
        }
        return sql.toString();
    }

    static String sqlName(String name) {
        return "`" + name.replace("`", "``") + "`";
    }

    // ---- filter tree ----

    abstract static class Node {
        abstract String toOData();

        abstract String toSql(Map<String, ColumnDataType> columns, List<String> args);
    }

    static class Field extends Node {
        final String name;

        Field(String name) {
            this.name = name;
        }

        String toOData() {
            return name;
        }

        String toSql(Map<String, ColumnDataType> columns, List<String> args) {
            return sqlName(name);
        }
    }

    static class Value extends Node {
        final Object value;

        Value(Object value) {
            this.value = value;
        }

        String toOData() {
            if (value == null) {
                return "null";
            } else if (value instanceof String) {
                return "'" + ((String) value).replace("'", "''") + "'";
            } else if (value instanceof Date) {
                return "datetimeoffset'" + formatDate((Date) value) + "'";
            } else if (value instanceof Double || value instanceof Float) {
                return BigDecimal.valueOf(((Number) value).doubleValue()).toPlainString();
            } else if (value instanceof BigDecimal) {
                return ((BigDecimal) value).toPlainString();
            }
            return value.toString();
        }

        String toSql(Map<String, ColumnDataType> columns, List<String> args) {
            return bind(null, args);
        }

        // A boolean is 1/0 next to an Integer column, true/false otherwise (the way the store keeps it).
        String bind(ColumnDataType column, List<String> args) {
            if (value == null) {
                return "NULL";
            } else if (value instanceof Boolean) {
                boolean b = (Boolean) value;
                args.add(column == ColumnDataType.Integer ? (b ? "1" : "0") : String.valueOf(b));
            } else if (value instanceof Date) {
                args.add(formatDate((Date) value));
            } else {
                args.add(value.toString());
            }
            return "?";
        }
    }

    static class Binary extends Node {
        final String op;
        final Node left;
        final Node right;

        Binary(String op, Node left, Node right) {
            this.op = op;
            this.left = left;
            this.right = right;
        }

        String toOData() {
            return "(" + left.toOData() + " " + op + " " + right.toOData() + ")";
        }

        String toSql(Map<String, ColumnDataType> columns, List<String> args) {
            if (op.equals("and") || op.equals("or")) {
                String l = left.toSql(columns, args);
                return "(" + l + (op.equals("and") ? " AND " : " OR ") + right.toSql(columns, args) + ")";
            }
            boolean leftNull = left instanceof Value && ((Value) left).value == null;
            boolean rightNull = right instanceof Value && ((Value) right).value == null;
            if (op.equals("eq") && (leftNull || rightNull)) {
                return "(" + (rightNull ? left : right).toSql(columns, args) + " IS NULL)";
            }
            String l = side(left, right, columns, args);
            String r = side(right, left, columns, args);
            return "(" + l + " " + sqlOperator() + " " + r + ")";
        }

        private static String side(Node node, Node other, Map<String, ColumnDataType> columns, List<String> args) {
            if (node instanceof Value) {
                ColumnDataType type = other instanceof Field ? columnType(columns, ((Field) other).name) : null;
                return ((Value) node).bind(type, args);
            }
            return node.toSql(columns, args);
        }

        /**
         * Only eq, ge, gt and le exist here, unlike the Azure Mobile Apps query API, which also
         * offers ne, lt and further operators and functions.
         */
        private String sqlOperator() {
            switch (op) {
                case "eq":
                    return "=";
                case "ge":
                    return ">=";
                case "gt":
                    return ">";
                case "le":
                    return "<=";
                default:
                    throw new IllegalStateException(op);
            }
        }
    }

    static ColumnDataType columnType(Map<String, ColumnDataType> columns, String name) {
        if (columns == null) {
            return null;
        }
        for (Map.Entry<String, ColumnDataType> entry : columns.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
