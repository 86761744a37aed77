/*
 * Backend stand-in: stands in for the app's servers (table service, sign-in and password API,
 * offer API, order simulation gateway, images) on this machine. Everything is kept in memory;
 * writes are not saved.
 *
 * This file is the order simulation gateway (POST /ordersimulation). It reads the <GetNetPrice>
 * request the app builds (SoldToParty in <OrderHeader>, then one <OrderLine> per item with
 * <Material> "article-shade" and <Quantity>) and answers <ReturnNetPrice>: the header's net
 * value and currency first, then one <OrderLine> per request line in the same order (the app
 * pairs them by position), then <Errors> if any. Prices come from the coats_sales_org_materials
 * rows of the customer's sales org: the quantity is rounded up to the material's pack_size,
 * net value = adjusted quantity x unit_price, delivery = today + lead_days (dd.MM.yyyy).
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SimulationGateway {

    private static final Pattern LINE = Pattern.compile("<OrderLine>(.*?)</OrderLine>", Pattern.DOTALL);
    private static final DateTimeFormatter DELIVERY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private final Store store;

    SimulationGateway(Store store) {
        this.store = store;
    }

    String simulate(String request) {
        List<String> errors = new ArrayList<>();
        String soldTo = tag(request, "SoldToParty");
        Map<String, Object> customer = store.first("coats_customers", "customer_code", soldTo);
        Map<String, Object> org = null;
        if (customer == null) {
            errors.add("Sold-to party " + soldTo + " not found");
        } else {
            org = store.first("coats_sales_orgs", "id", customer.get("sales_org_id"));
        }
        String currency = org == null || org.get("currency") == null ? "" : String.valueOf(org.get("currency"));
        LocalDate today = LocalDate.now(ZoneOffset.UTC);

        StringBuilder lines = new StringBuilder();
        BigDecimal total = BigDecimal.ZERO;
        int lineNo = 0;
        Matcher m = LINE.matcher(request);
        while (m.find()) {
            lineNo += 10;
            String material = tag(m.group(1), "Material");
            BigDecimal quantity = number(tag(m.group(1), "Quantity"));
            BigDecimal adjusted = quantity;
            BigDecimal net = BigDecimal.ZERO.setScale(2);
            String delivery = "";
            Map<String, Object> mat = customer == null ? null : material(customer, material);
            String shade = material.indexOf('-') < 0 ? "" : material.substring(material.indexOf('-') + 1);
            if (customer != null && store.first("coats_shades", "shade_code", shade) == null) {
                mat = null;
                errors.add("Shade " + shade + " of material " + material + " not found");
            } else if (customer != null && mat == null) {
                errors.add("Material " + material + " is not available for sales organisation "
                        + (org == null ? customer.get("sales_org_id") : org.get("sales_org_name")));
            } else if (mat != null) {
                BigDecimal pack = number(String.valueOf(mat.get("pack_size")));
                if (pack.signum() > 0) {
                    adjusted = quantity.divide(pack, 0, RoundingMode.CEILING).multiply(pack);
                }
                net = adjusted.multiply(number(String.valueOf(mat.get("unit_price")))).setScale(2, RoundingMode.HALF_UP);
                long lead = number(String.valueOf(mat.get("lead_days"))).longValue();
                delivery = today.plusDays(lead).format(DELIVERY);
            }
            total = total.add(net);
            lines.append("<OrderLine>\n")
                    .append("<OrderLineNumber>").append(lineNo).append("</OrderLineNumber>\n")
                    .append("<Material>").append(escape(material)).append("</Material>\n")
                    .append("<Quantity>").append(quantity.toPlainString()).append("</Quantity>\n")
                    .append("<AdjustedQuantity>").append(adjusted.toPlainString()).append("</AdjustedQuantity>\n")
                    .append("<NetValue>").append(net.toPlainString()).append("</NetValue>\n")
                    .append("<Currency>").append(escape(currency)).append("</Currency>\n")
                    .append("<Discount>0.00</Discount>\n")
                    .append("<Surcharge>0.00</Surcharge>\n");
            if (!delivery.isEmpty()) {
                lines.append("<DeliveryDate>").append(delivery).append("</DeliveryDate>\n");
            }
            lines.append("</OrderLine>\n");
        }

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ReturnNetPrice>\n")
                .append("<OrderHeader>\n")
                .append("<NetValue>").append(total.toPlainString()).append("</NetValue>\n")
                .append("<Currency>").append(escape(currency)).append("</Currency>\n")
                .append("<Discount>0.00</Discount>\n")
                .append("<Surcharge>0.00</Surcharge>\n")
                .append("</OrderHeader>\n")
                .append(lines);
        if (!errors.isEmpty()) {
            xml.append("<Errors>\n");
            for (String e : errors) {
                xml.append("<Error>").append(escape(e)).append("</Error>\n");
            }
            xml.append("</Errors>\n");
        }
        return xml.append("</ReturnNetPrice>\n").toString();
    }

    /** The material row for "article-shade" in the customer's sales org, its own plant first; null if none. */
    private Map<String, Object> material(Map<String, Object> customer, String material) {
        int dash = material.indexOf('-');
        String article = dash < 0 ? material : material.substring(0, dash);
        Map<String, Object> found = null;
        for (Map<String, Object> row : store.where("coats_sales_org_materials", "article", article)) {
            if (ODataFilter.compare(String.valueOf(row.get("sales_org_id")), String.valueOf(customer.get("sales_org_id"))) != 0) {
                continue;
            }
            if (String.valueOf(row.get("plant_id")).equals(String.valueOf(customer.get("delivery_plant_id")))) {
                return row;
            }
            if (found == null) {
                found = row;
            }
        }
        return found;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static BigDecimal number(String s) {
        BigDecimal n = ODataFilter.number(s == null ? "" : s.trim());
        return n == null ? BigDecimal.ZERO : n;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
