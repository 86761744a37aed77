/*
 * Backend stand-in: stands in for the app's servers (table service, sign-in and password API,
 * offer API, order simulation gateway, images) on this machine. Everything is kept in memory;
 * writes are not saved.
 *
 * This file is the offer API (POST /api/calculateOffer). For each offer sent it finds the offer
 * row (same dates, then same name or same attribute values), checks the customer is one the
 * offer is for (offer_customer / offer_sales_org / offer_delivery_plant), and measures progress:
 * the quantity ("Quantity") or net value ("Value") of the offer's products in the customer's
 * orders (status 2 and above) created between the offer's start and end, against the target
 * (unit_size; for growth offers, offer_type 2, unit_size percent over the growth period).
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class OfferCalculator {

    static final String NOT_VALID = "This Offer is not Valid for you";

    private final Store store;
    private final Accounts accounts;

    OfferCalculator(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    /** Request {customerId, userType, userId, offerList:[...]}; reply {offerList:[...]} with displayInfo1/2 per offer. */
    Map<String, Object> calculate(Map<String, Object> request) {
        List<Map<String, Object>> customers = customers(request.get("customerId"));
        ZoneId zone = ZoneId.of("UTC");
        Map<String, Object> user = store.first("coats_users", "id", request.get("userId"));
        if (user != null) {
            zone = ZoneId.of(accounts.timeZone(user));
        }
        List<Object> out = new ArrayList<>();
        Object list = request.get("offerList");
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                @SuppressWarnings("unchecked")
                Map<String, Object> sent = (Map<String, Object>) o;
                out.add(one(sent, customers, zone));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("offerList", out);
        return reply;
    }

    private Map<String, Object> one(Map<String, Object> sent, List<Map<String, Object>> customers, ZoneId zone) {
        Map<String, Object> out = new LinkedHashMap<>(sent);
        Map<String, Object> offer = findOffer(sent);
        if (offer != null) {
            out.put("offerId", offer.get("id"));
            if (out.get("name") == null) {
                out.put("name", offer.get("name"));
            }
        }
        if (out.get("name") == null) {
            out.put("name", "");
        }
        if (out.get("offerAttributeValue") == null) {
            out.put("offerAttributeValue", "");
        }
        List<Map<String, Object>> eligible = new ArrayList<>();
        for (Map<String, Object> c : customers) {
            if (offer == null || isFor(offer, c)) {
                eligible.add(c);
            }
        }
        if (eligible.isEmpty()) {
            out.put("displayInfo1", "");
            out.put("displayInfo2", NOT_VALID);
            return out;
        }

        String attribute = str(sent.get("offerAttribute"));
        Set<String> products = values(str(sent.get("offerAttributeValue")));
        if (offer != null) {
            if (attribute.equalsIgnoreCase(str(offer.get("offer_attribute")))) {
                products.addAll(values(str(offer.get("offer_attribute_value"))));
            }
            for (Map<String, Object> p : store.where("offer_to_product", "offer_id", offer.get("id"))) {
                if (attribute.equalsIgnoreCase(str(p.get("offer_attribute")))) {
                    products.addAll(values(str(p.get("offer_attribute_value"))));
                }
            }
        }
        boolean byValue = str(sent.get("unitType")).equalsIgnoreCase("Value");
        String unit = byValue ? currency(eligible.get(0)) : "units";

        BigDecimal achieved = ordered(eligible, attribute, products, byValue,
                ODataFilter.instant(sent.get("startDate")), ODataFilter.instant(sent.get("endDate")));
        BigDecimal size = num(sent.get("unitSize"));
        BigDecimal target;
        String targetText;
        if (num(sent.get("offerType")).intValue() == 2) {
            BigDecimal base = ordered(eligible, attribute, products, byValue,
                    ODataFilter.instant(sent.get("growthStartDate")), ODataFilter.instant(sent.get("growthEndDate")));
            target = base.multiply(BigDecimal.valueOf(100).add(size)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            if (target.signum() == 0) {
                target = num(sent.get("offerMinQty"));
            }
            targetText = "Growth target: " + plain(size) + "% over " + amount(base, unit, byValue)
                    + " (growth period), Target: " + amount(target, unit, byValue);
        } else {
            target = size.signum() > 0 ? size : num(sent.get("offerMinQty"));
            targetText = "Target: " + amount(target, unit, byValue);
        }
        out.put("achieved", achieved.toPlainString());
        out.put("target", target.toPlainString());
        out.put("displayInfo1", targetText + ", Achieved: " + amount(achieved, unit, byValue));

        String end = "";
        Instant endDate = ODataFilter.instant(sent.get("endDate"));
        if (endDate != null) {
            end = DateTimeFormatter.ofPattern("dd-MM-yyyy").withZone(zone).format(endDate);
        }
        if (achieved.compareTo(target) >= 0) {
            out.put("displayInfo2", "Congratulations! You have achieved the target of this offer ("
                    + amount(achieved, unit, byValue) + " ordered).");
        } else {
            int percent = target.signum() == 0 ? 0
                    : achieved.multiply(BigDecimal.valueOf(100)).divide(target, 0, RoundingMode.DOWN).intValue();
            out.put("displayInfo2", "You have achieved " + percent + "% of the target. Order "
                    + amount(target.subtract(achieved), unit, byValue) + " more by " + end + " to avail this offer.");
        }
        return out;
    }

    /** customerId is a customer code, an id, or a comma list of either (multi-sold users). */
    private List<Map<String, Object>> customers(Object customerId) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (customerId == null) {
            return out;
        }
        for (String token : String.valueOf(customerId).replace("[", "").replace("]", "").replace("\"", "").replace("'", "").split(",")) {
            String t = token.trim();
            if (t.isEmpty()) {
                continue;
            }
            Map<String, Object> c = store.first("coats_customers", "customer_code", t);
            if (c == null) {
                c = store.first("coats_customers", "id", t);
            }
            if (c != null && !containsId(out, c.get("id"))) {
                out.add(c);
            }
        }
        return out;
    }

    private Map<String, Object> findOffer(Map<String, Object> sent) {
        Instant start = ODataFilter.instant(sent.get("startDate"));
        Instant end = ODataFilter.instant(sent.get("endDate"));
        Set<String> sentValues = values(str(sent.get("offerAttributeValue")));
        String attribute = str(sent.get("offerAttribute"));
        Map<String, Object> byAttribute = null;
        for (Map<String, Object> offer : store.all("offer")) {
            if (!same(start, ODataFilter.instant(offer.get("start_date"))) || !same(end, ODataFilter.instant(offer.get("end_date")))) {
                continue;
            }
            if (sent.get("name") != null && sent.get("name").equals(offer.get("name"))) {
                return offer;
            }
            if (byAttribute != null) {
                continue;
            }
            Set<String> offerValues = new LinkedHashSet<>();
            if (attribute.equalsIgnoreCase(str(offer.get("offer_attribute")))) {
                offerValues.addAll(values(str(offer.get("offer_attribute_value"))));
            }
            for (Map<String, Object> p : store.where("offer_to_product", "offer_id", offer.get("id"))) {
                if (attribute.equalsIgnoreCase(str(p.get("offer_attribute")))) {
                    offerValues.addAll(values(str(p.get("offer_attribute_value"))));
                }
            }
            if (!sentValues.isEmpty() && offerValues.containsAll(sentValues)) {
                byAttribute = offer;
            }
        }
        return byAttribute;
    }

    /**
     * is_include_exclude 1: the customer is linked by offer_customer, its sales org by
     * offer_sales_org, or its sales org and plant by offer_delivery_plant. 0: the offer_customer
     * rows list customers left out; the sales org or plant link decides for the others.
     */
    private boolean isFor(Map<String, Object> offer, Map<String, Object> customer) {
        Object offerId = offer.get("id");
        boolean listed = false;
        for (Map<String, Object> link : store.where("offer_customer", "offer_id", offerId)) {
            if (equal(link.get("customer_id"), customer.get("id"))) {
                listed = true;
            }
        }
        boolean byOrg = false;
        for (Map<String, Object> link : store.where("offer_sales_org", "offer_id", offerId)) {
            if (equal(link.get("sales_org_id"), customer.get("sales_org_id"))) {
                byOrg = true;
            }
        }
        for (Map<String, Object> link : store.where("offer_delivery_plant", "offer_id", offerId)) {
            if (equal(link.get("sales_org_id"), customer.get("sales_org_id"))
                    && equal(link.get("delivery_plant_id"), customer.get("delivery_plant_id"))) {
                byOrg = true;
            }
        }
        if (num(offer.get("is_include_exclude")).intValue() == 0) {
            return !listed && byOrg;
        }
        return listed || byOrg;
    }

    /** Quantity or net value of the matching order lines of these customers' orders created in [from, to]. */
    private BigDecimal ordered(List<Map<String, Object>> customers, String attribute, Set<String> products,
                               boolean byValue, Instant from, Instant to) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> customer : customers) {
            for (Map<String, Object> order : store.where("coats_reseller_bulk_order", "customer_id", customer.get("id"))) {
                if (num(order.get("status_id")).intValue() < 2) {
                    continue;
                }
                Instant created = ODataFilter.instant(order.get("created"));
                if (created == null || (from != null && created.isBefore(from)) || (to != null && created.isAfter(to))) {
                    continue;
                }
                for (Map<String, Object> line : store.where("coats_reseller_bulk_order_line", "order_id", order.get("id"))) {
                    if (num(line.get("status_id")).intValue() < 2 || !lineMatches(line, attribute, products)) {
                        continue;
                    }
                    if (byValue) {
                        sum = sum.add(num(line.get("price")));
                    } else {
                        BigDecimal adjusted = num(line.get("adjusted_quantity"));
                        sum = sum.add(adjusted.signum() > 0 ? adjusted : num(line.get("ordered_quantity")));
                    }
                }
            }
        }
        return sum;
    }

    private boolean lineMatches(Map<String, Object> line, String attribute, Set<String> products) {
        String material = str(line.get("coats_material_no")).toUpperCase(Locale.ROOT);
        if (attribute.equalsIgnoreCase("MaterialCode")) {
            return products.contains(material);
        }
        if (attribute.equalsIgnoreCase("ArticleTicket")) {
            String article = material.contains("-") ? material.substring(0, material.indexOf('-')) : material;
            Map<String, Object> m = store.first("coats_sales_org_materials", "id", line.get("article_id"));
            if (m != null) {
                article = str(m.get("article")).toUpperCase(Locale.ROOT);
            }
            return products.contains(article);
        }
        if (attribute.equalsIgnoreCase("Brands")) {
            Map<String, Object> brand = store.first("coats_brands", "id", line.get("brand_id"));
            return brand != null && products.contains(str(brand.get("brand_name")).replace(" ", "").toUpperCase(Locale.ROOT));
        }
        return false;
    }

    private String currency(Map<String, Object> customer) {
        Map<String, Object> org = store.first("coats_sales_orgs", "id", customer.get("sales_org_id"));
        return org == null || org.get("currency") == null ? "" : str(org.get("currency"));
    }

    /** Comma list as an upper-case set without spaces (the app strips spaces from some values). */
    private static Set<String> values(String list) {
        Set<String> out = new LinkedHashSet<>();
        for (String v : list.split(",")) {
            String t = v.replace(" ", "").toUpperCase(Locale.ROOT);
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        return out;
    }

    private static String amount(BigDecimal v, String unit, boolean byValue) {
        return byValue ? unit + " " + v.setScale(2, RoundingMode.HALF_UP).toPlainString() : plain(v) + " " + unit;
    }

    private static String plain(BigDecimal v) {
        BigDecimal s = v.stripTrailingZeros();
        return (s.scale() < 0 ? s.setScale(0) : s).toPlainString();
    }

    private static boolean same(Instant a, Instant b) {
        return a == null || b == null || a.equals(b);
    }

    private static boolean equal(Object a, Object b) {
        return a != null && b != null && ODataFilter.compare(a, b) == 0;
    }

    private static boolean containsId(List<Map<String, Object>> rows, Object id) {
        for (Map<String, Object> r : rows) {
            if (equal(r.get("id"), id)) {
                return true;
            }
        }
        return false;
    }

    private static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }

    private static BigDecimal num(Object v) {
        BigDecimal n = v == null ? null : ODataFilter.number(v instanceof Number ? v : String.valueOf(v).trim());
        return n == null ? BigDecimal.ZERO : n;
    }
}
