/*
 * Backend stand-in: stands in for the app's servers (table service, sign-in and password API,
 * offer API, order simulation gateway, images) on this machine. Everything is kept in memory;
 * writes are not saved.
 *
 * This file is the sign-in and password API (POST /api/login, POST /api/changepassword), checked
 * against the coats_users rows; their passwords are kept in the users seed file.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Accounts {

    private final Store store;

    Accounts(Store store) {
        this.store = store;
    }

    /** Form fields username, password. 200 with the session fields the app stores, or 401. */
    Reply login(Map<String, String> form) {
        String username = form.get("username");
        String password = form.get("password");
        Map<String, Object> user = username == null ? null : store.first("coats_users", "username", username);
        if (user == null || password == null || !password.equals(user.get("password"))) {
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("error", true);
            err.put("response", "Invalid username or password");
            return new Reply(401, err);
        }
        Map<String, Object> customer = defaultCustomer(user);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("customerId", customer == null ? 0 : toInt(customer.get("id")));
        out.put("userId", toInt(user.get("id")));
        out.put("firstName", user.get("first_name"));
        out.put("lastName", user.get("last_name"));
        out.put("customerName", customer == null ? "" : customer.get("customer_name"));
        out.put("username", user.get("username"));
        out.put("token", UUID.randomUUID().toString());
        out.put("passwordChangeFlag", false);
        out.put("customerCode", customer == null ? "" : customer.get("customer_code"));
        out.put("loginID", String.valueOf(user.get("id")));
        out.put("userType", String.valueOf(user.get("user_type_id")));
        out.put("salesOrgId", customer == null ? "" : String.valueOf(customer.get("sales_org_id")));
        out.put("plantId", customer == null ? "" : String.valueOf(customer.get("delivery_plant_id")));
        out.put("timeZone", timeZone(user));
        return new Reply(200, out);
    }

    /**
     * JSON customerId, userId, password, confirmPassword. The app takes the reply word "succes"
     * as success and reads a failure's text from error.message; its reply model holds "error"
     * as a JSON object, so error is an object here (never true/false).
     */
    Reply changePassword(Map<String, Object> body) {
        Object userId = body.get("userId");
        Map<String, Object> user = userId == null ? null : store.first("coats_users", "id", userId);
        Object password = body.get("password");
        Object confirm = body.get("confirmPassword");
        String reason = null;
        if (user == null) {
            reason = "User not found";
        } else if (password == null || String.valueOf(password).isEmpty()) {
            reason = "Password must not be empty";
        } else if (!String.valueOf(password).equals(String.valueOf(confirm))) {
            reason = "Password and confirm password do not match";
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (reason != null) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("message", reason);
            out.put("error", error);
            out.put("response", reason);
            return new Reply(400, out);
        }
        Map<String, Object> change = new LinkedHashMap<>();
        change.put("password", String.valueOf(password));
        store.update("coats_users", String.valueOf(user.get("id")), change);
        out.put("response", "succes");
        return new Reply(200, out);
    }

    /**
     * The customer the session starts on: the user's own customer_id; else (multi-sold) the
     * first coats_multisoldto_users link; else (sales user) the first customer of the user's
     * first sales org in coats_users_sales_orgs.
     */
    private Map<String, Object> defaultCustomer(Map<String, Object> user) {
        Object own = user.get("customer_id");
        if (own != null && !String.valueOf(own).isEmpty()) {
            Map<String, Object> c = store.first("coats_customers", "id", own);
            if (c != null) {
                return c;
            }
        }
        for (Map<String, Object> link : store.where("coats_multisoldto_users", "requestor_id", user.get("id"))) {
            Map<String, Object> c = store.first("coats_customers", "id", link.get("customer_id"));
            if (c != null) {
                return c;
            }
        }
        for (Map<String, Object> link : store.where("coats_users_sales_orgs", "user_id", user.get("id"))) {
            List<Map<String, Object>> cs = store.where("coats_customers", "sales_org_id", link.get("sales_org_id"));
            if (!cs.isEmpty()) {
                return cs.get(0);
            }
        }
        return null;
    }

    /** The user's zone name from coats_timezones (timezone_id), UTC when it has none. */
    String timeZone(Map<String, Object> user) {
        Map<String, Object> tz = store.first("coats_timezones", "id", user.get("timezone_id"));
        return tz == null ? "UTC" : String.valueOf(tz.get("timezone_name"));
    }

    private static int toInt(Object v) {
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An HTTP status with a JSON body. */
    static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }
}
