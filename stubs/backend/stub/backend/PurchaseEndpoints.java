// Part of the stub backend (stubs/backend): buying a scheme, from stubs/backend-data/purchase.json (and the NFOs of nfo.json),
// the investor's records (investor-records.json) and the profiles' banks and mandates that
// MandateEndpoints keeps (mandates.json; an MFU profile's id from profiles.json). The NSE and MFU purchase form's look-ups
// (funds and schemes on the exchange, a scheme's details and investment types, the profile's
// folios, banks and mandates, the ARNs), the purchase itself (checked against the scheme's minimum
// and multiple, the profile's bank, mandate and folio, and stored with an order number; a first
// purchase in a fund opens a folio), the investor's orders, and the BSE order's authentication
// and cart (which holds the schemes put in it), whose pages stand in for BSE's own.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseEndpoints implements StubBackend.Endpoints {

    private StubBackend mBackend;
    private JSONObject mData;
    /** The orders placed since the start, each with the investor's uid. */
    private final List<JSONObject> mOrders = new ArrayList<>();
    /** Folios opened by purchases, each with its profile and fund. */
    private final List<JSONObject> mFolios = new ArrayList<>();
    private int mNextOrder = 1;
    /** The schemes put in each UCC's BSE cart. */
    private final Map<String, List<JSONObject>> mCarts = new HashMap<>();

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        for (String exchange : new String[] {"nse", "mfu"}) {
            backend.on("GET", exchange + "/purchase/funds", request -> lookup(request, exchange, "funds"));
            backend.on("GET", exchange + "/purchase/schemes", request -> lookup(request, exchange, "schemes"));
            backend.on("GET", exchange + "/purchase/scheme", request -> lookup(request, exchange, "scheme"));
            backend.on("GET", exchange + "/purchase/types", request -> lookup(request, exchange, "types"));
            backend.on("GET", exchange + "/purchase/folios", request -> lookup(request, exchange, "folios"));
            backend.on("GET", exchange + "/purchase/banks", request -> lookup(request, exchange, "banks"));
            backend.on("GET", exchange + "/purchase/mandates", request -> lookup(request, exchange, "mandates"));
            backend.on("GET", exchange + "/purchase/arns", request -> lookup(request, exchange, "arns"));
            backend.on("POST", exchange + "/purchase", request -> purchase(request, exchange));
        }
        backend.on("GET", "client/orders", this::orders);
        backend.on("POST", "bse/order/authenticate", this::authenticate);
        backend.on("GET", "bse/order/page", this::authenticationPage);
        backend.on("GET", "bse/cart", this::cart);
        backend.on("GET", "bse/cart/broker", this::cart);
        backend.on("GET", "bse/cart/page", this::cartPage);
    }

    /** purchase.json, whose schemes also offer the NFOs of nfo.json (bought at the offer price of 10, lumpsum only). */
    private JSONObject data() throws Exception {
        if (mData == null) {
            mData = new JSONObject(StubBackend.data("purchase.json"));
            JSONArray nfos = new JSONArray(StubBackend.data("nfo.json"));
            for (int i = 0; i < nfos.length(); i++) {
                JSONObject nfo = nfos.getJSONObject(i);
                mData.getJSONArray("schemes").put(new JSONObject().put("schid", nfo.optString("schid"))
                        .put("fundid", nfo.optString("fundid")).put("fundName", nfo.optString("fundName"))
                        .put("schemeName", nfo.optString("schemeName")).put("nse", true).put("mfu", true).put("nav", 10)
                        .put("minAmount", nfo.getInt("lumpsumMinAmount")).put("multiplesOf", 1).put("sip", false));
            }
        }
        return mData;
    }

    /** The investor the request acts for (selectedUser), if the signed-in user may act for them. */
    private JSONObject investor(StubRequest request, String selectedUser) throws Exception {
        Map<String, Object> session = mBackend.session(request);
        String uid = new JSONObject(selectedUser == null || !selectedUser.trim().startsWith("{") ? "{}" : selectedUser).optString("uid");
        return Accounts.of(mBackend).investorFor((JSONObject) session.get("user"), uid);
    }

    /** The investor's records of a kind ("iin", "ucc", "can") whose id is the given one, or null. */
    private static JSONObject record(JSONObject investor, String kind, String id) throws Exception {
        JSONObject records = new JSONObject(StubBackend.data("investor-records.json")).optJSONObject(investor.optString("uid"));
        JSONArray list = records == null ? null : records.optJSONArray(kind);
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).optString(kind).equals(id)) return list.getJSONObject(i);
        }
        return null;
    }

    private JSONObject scheme(String exchange, String schid) throws Exception {
        JSONArray schemes = data().getJSONArray("schemes");
        for (int i = 0; i < schemes.length(); i++) {
            JSONObject scheme = schemes.getJSONObject(i);
            if (scheme.optString("schid").equals(schid) && scheme.optBoolean(exchange)) return scheme;
        }
        return null;
    }

    /** The rows of the profile's list (folios) in purchase.json. */
    private JSONArray profileList(String profile, String list) throws Exception {
        JSONObject lists = data().getJSONObject("profiles").optJSONObject(profile);
        return lists == null ? new JSONArray() : lists.getJSONArray(list);
    }

    /**
     * The banks or mandates of a profile (an IIN; a CAN by its MFU id) as MandateEndpoints has them,
     * in the form's shape: a bank's bankId and accountNo are its account number, a mandate's id is mandateId.
     */
    @SuppressWarnings("unchecked")
    private JSONArray bankData(String exchange, String profile, String list) throws Exception {
        JSONObject mfu = DocumentEndpoints.of(mBackend).find("canNumber", profile);
        String id = exchange.equals("nse") ? profile : mfu == null ? "" : mfu.optString("mfuid");
        JSONArray rows = new JSONArray();
        if (list.equals("banks")) {
            JSONArray banks = MandateEndpoints.of(mBackend).banks(exchange, id);
            for (int i = 0; i < banks.length(); i++) {
                String accNo = banks.getJSONObject(i).optString("accNo");
                rows.put(banks.getJSONObject(i).put("bankId", accNo).put("accountNo", accNo));
            }
        } else {
            for (JSONObject m : (List<JSONObject>) mBackend.state.get(exchange + "Mandates")) {
                if (m.optString(exchange.equals("nse") ? "iinNumber" : "mfuid").equals(id)) {
                    rows.put(new JSONObject(m.toString()).put("mandateId", m.optString("mandateId", m.optString("iinMandateId"))));
                }
            }
        }
        return rows;
    }

    private static JSONObject find(JSONArray rows, String key, String value) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    private StubResponse lookup(StubRequest request, String exchange, String what) throws Exception {
        if (mBackend.session(request) == null) return StubResponse.unauthorized();
        JSONObject investor = investor(request, request.query("selectedUser"));
        if (investor == null) return StubResponse.refuse("No such investor");
        String kind = exchange.equals("nse") ? "iin" : "can";
        String profile = request.query.getOrDefault("profile", "");
        if (List.of("folios", "banks", "mandates").contains(what) && record(investor, kind, profile) == null) {
            return StubResponse.refuse("No such profile");
        }
        JSONArray rows = new JSONArray();
        JSONArray schemes = data().getJSONArray("schemes");
        switch (what) {
            case "funds":
                JSONArray funds = data().getJSONArray("funds");
                for (int i = 0; i < funds.length(); i++) {
                    String fundid = funds.getJSONObject(i).optString("fundid");
                    for (int j = 0; j < schemes.length(); j++) {
                        JSONObject scheme = schemes.getJSONObject(j);
                        if (scheme.optString("fundid").equals(fundid) && scheme.optBoolean(exchange)) {
                            rows.put(funds.getJSONObject(i));
                            break;
                        }
                    }
                }
                return StubResponse.ok("", rows);
            case "schemes":
                for (int i = 0; i < schemes.length(); i++) {
                    JSONObject scheme = schemes.getJSONObject(i);
                    if (scheme.optString("fundid").equals(request.query("fundid")) && scheme.optBoolean(exchange)) rows.put(scheme);
                }
                return StubResponse.ok("", rows);
            case "scheme":
            case "types":
                JSONObject scheme = scheme(exchange, request.query("schid"));
                if (scheme == null) return StubResponse.refuse("No such scheme on " + exchange.toUpperCase());
                if (what.equals("scheme")) return StubResponse.ok("", scheme);
                rows.put(new JSONObject().put("type", "Lumpsum"));
                if (scheme.optBoolean("sip")) rows.put(new JSONObject().put("type", "SIP"));
                return StubResponse.ok("", rows);
            case "folios":
                JSONArray folios = new JSONArray(profileList(profile, "folios").toString());
                for (JSONObject opened : mFolios) if (opened.optString("profile").equals(profile)) folios.put(opened);
                for (int i = 0; i < folios.length(); i++) {
                    if (folios.getJSONObject(i).optString("fundid").equals(request.query("fundid"))) rows.put(folios.getJSONObject(i));
                }
                return StubResponse.ok("", rows);
            case "arns":
                return StubResponse.ok("", data().getJSONArray("arns"));
            default:
                return StubResponse.ok("", bankData(exchange, profile, what));
        }
    }

    private StubResponse purchase(StubRequest request, String exchange) throws Exception {
        if (mBackend.session(request) == null) return StubResponse.unauthorized();
        JSONObject body = request.json();
        if (body == null) return StubResponse.error(400, "a JSON body is required");
        JSONObject investor = investor(request, String.valueOf(body.opt("selectedUser")));
        if (investor == null) return StubResponse.refuse("No such investor");
        String kind = exchange.equals("nse") ? "iin" : "can";
        String profile = body.optString(kind);
        if (record(investor, kind, profile) == null) return StubResponse.refuse("No such profile");
        JSONObject scheme = scheme(exchange, body.optString("schid"));
        if (scheme == null) return StubResponse.refuse("The scheme cannot be bought on " + exchange.toUpperCase());
        double amount;
        try {
            amount = Double.parseDouble(body.optString("amount"));
        } catch (NumberFormatException e) {
            return StubResponse.refuse("Please enter a valid amount");
        }
        if (amount < scheme.getDouble("minAmount")) {
            return StubResponse.refuse("The minimum amount is " + scheme.getInt("minAmount"));
        }
        if (amount % scheme.getDouble("multiplesOf") != 0) {
            return StubResponse.refuse("The amount must be a multiple of " + scheme.getInt("multiplesOf"));
        }
        if (find(bankData(exchange, profile, "banks"), "bankId", body.optString("bankId")) == null) {
            return StubResponse.refuse("Please choose a bank of this profile");
        }
        String type = body.optString("investmentType");
        if (type.equals("SIP")) {
            if (!scheme.optBoolean("sip")) return StubResponse.refuse("The scheme takes no SIP");
            if (find(bankData(exchange, profile, "mandates"), "mandateId", body.optString("mandateId")) == null) {
                return StubResponse.refuse("A SIP needs a mandate of this profile");
            }
        } else if (!type.equals("Lumpsum")) {
            return StubResponse.refuse("Please choose the investment type");
        }
        String folio = body.optString("folio");
        String fundid = scheme.optString("fundid");
        if (folio.isEmpty()) {
            folio = String.valueOf(80000000 + mNextOrder);
            mFolios.add(new JSONObject().put("folio", folio).put("fundid", fundid).put("profile", profile));
        } else {
            JSONObject known = find(profileList(profile, "folios"), "folio", folio);
            for (JSONObject opened : mFolios) if (opened.optString("folio").equals(folio)) known = opened;
            if (known == null || !known.optString("fundid").equals(fundid)) return StubResponse.refuse("The folio is not in this fund");
        }
        // The order is stored with status "success" and today's date at once. No payment step or
        // exchange confirmation follows, unlike a real exchange order, which waits on payment.
        JSONObject order = new JSONObject()
                .put("exchange", exchange.toUpperCase())
                .put("orderNo", exchange.toUpperCase() + "-" + (100000 + mNextOrder++))
                .put("uid", investor.optString("uid"))
                .put(kind, profile)
                .put("schid", scheme.optString("schid"))
                .put("schemeName", scheme.optString("schemeName"))
                .put("fundName", scheme.optString("fundName"))
                .put("amount", body.optString("amount"))
                .put("investmentType", type)
                .put("folio", folio)
                .put("arn", body.optString("arn"))
                .put("status", "success")
                .put("date", LocalDate.now().toString());
        mOrders.add(order);
        return StubResponse.ok("Order placed", order);
    }

    /** The investor's orders: those placed here, newest first, then those on record. */
    private StubResponse orders(StubRequest request) throws Exception {
        if (mBackend.session(request) == null) return StubResponse.unauthorized();
        JSONObject investor = investor(request, request.query("selectedUser"));
        if (investor == null) return StubResponse.refuse("No such investor");
        JSONArray rows = new JSONArray();
        for (int i = mOrders.size() - 1; i >= 0; i--) {
            if (mOrders.get(i).optString("uid").equals(investor.optString("uid"))) rows.put(mOrders.get(i));
        }
        JSONArray onRecord = data().getJSONObject("orders").optJSONArray(investor.optString("uid"));
        for (int i = 0; onRecord != null && i < onRecord.length(); i++) rows.put(onRecord.get(i));
        return StubResponse.ok("", rows);
    }

    private JSONObject bseOrder(String orderid) throws Exception {
        JSONObject orders = data().getJSONObject("orders");
        for (String uid : orders.keySet()) {
            JSONObject order = find(orders.getJSONArray(uid), "orderid", orderid);
            if (order != null) return new JSONObject(order.toString()).put("uid", uid);
        }
        return null;
    }

    private static String page(StubRequest request, String path) {
        return "https://" + request.header("Host") + StubBackend.HOSTING_PATH + path;
    }

    /** The BSE page where the investor confirms an order: for a placed order of theirs. */
    private StubResponse authenticate(StubRequest request) throws Exception {
        if (mBackend.session(request) == null) return StubResponse.unauthorized();
        JSONObject body = request.json();
        if (body == null) return StubResponse.error(400, "a JSON body is required");
        JSONObject investor = investor(request, String.valueOf(body.opt("selectedUser")));
        JSONObject order = bseOrder(body.optString("orderid"));
        if (investor == null || order == null || !order.optString("uid").equals(investor.optString("uid"))
                || !order.optString("ClientCode").equals(body.optString("uccNumber"))) {
            return StubResponse.refuse("No such order");
        }
        if (order.optString("status").equalsIgnoreCase("failed")) return StubResponse.refuse("The order failed: there is nothing to authenticate");
        return StubResponse.ok("", new JSONObject().put("ResponseString", page(request, "bse/order/page?orderid=" + order.optString("orderid"))));
    }

    /**
     * A read-only page: it shows the recorded order but has no control to confirm it, and nothing
     * here changes the order's status. BSE's own page is where the investor confirms.
     */
    private StubResponse authenticationPage(StubRequest request) throws Exception {
        JSONObject order = bseOrder(request.query("orderid"));
        if (order == null) return StubResponse.notFound();
        return html("BSE order " + order.optString("orderNo"), "Confirm the purchase of " + order.optString("schemeName")
                + " for Rs " + order.optString("amount") + " with UCC " + order.optString("ClientCode") + ".");
    }

    /** The BSE cart of a UCC (bseid) of the investor acted for; a broker's of any investor's. A scheme (schid) goes in it. */
    private StubResponse cart(StubRequest request) throws Exception {
        Map<String, Object> session = mBackend.session(request);
        if (session == null) return StubResponse.unauthorized();
        JSONObject user = (JSONObject) session.get("user");
        String ucc = request.query.getOrDefault("bseid", "");
        boolean broker = request.path.endsWith("/broker");
        if (broker != "broker".equals(user.optString("userType"))) return StubResponse.error(403, "forbidden");
        boolean known;
        if (broker) {
            known = false;
            JSONObject records = new JSONObject(StubBackend.data("investor-records.json"));
            for (String uid : records.keySet()) known |= find(records.getJSONObject(uid).getJSONArray("ucc"), "ucc", ucc) != null;
        } else {
            JSONObject investor = investor(request, request.query("selectedUser"));
            known = investor != null && record(investor, "ucc", ucc) != null;
        }
        if (!known) return StubResponse.refuse("No such UCC");
        String schid = request.query.getOrDefault("schid", "");
        if (!schid.isEmpty()) {
            JSONObject scheme = find(data().getJSONArray("schemes"), "schid", schid);
            if (scheme == null) return StubResponse.refuse("No such scheme");
            List<JSONObject> cart = mCarts.computeIfAbsent(ucc, k -> new ArrayList<>());
            if (cart.stream().noneMatch(s -> s.optString("schid").equals(schid))) cart.add(scheme);
        }
        return StubResponse.ok("", new JSONObject().put("cartUrl", page(request, "bse/cart/page?bseid=" + ucc)));
    }

    /**
     * The page has no checkout, so nothing is bought or ordered from it. It lists the schemes put
     * in this UCC's cart, then each recorded order of the UCC that did not fail.
     */
    private StubResponse cartPage(StubRequest request) throws Exception {
        String ucc = request.query.getOrDefault("bseid", "");
        StringBuilder rows = new StringBuilder();
        for (JSONObject scheme : mCarts.getOrDefault(ucc, List.of())) rows.append("<li>").append(scheme.optString("schemeName")).append("</li>");
        JSONObject orders = data().getJSONObject("orders");
        for (String uid : orders.keySet()) {
            JSONArray list = orders.getJSONArray(uid);
            for (int i = 0; i < list.length(); i++) {
                JSONObject order = list.getJSONObject(i);
                if (order.optString("ClientCode").equals(ucc) && !order.optString("status").equalsIgnoreCase("failed")) {
                    rows.append("<li>").append(order.optString("schemeName")).append(": Rs ").append(order.optString("amount")).append("</li>");
                }
            }
        }
        return html("BSE cart of " + ucc, rows.length() == 0 ? "The cart is empty." : "<ul>" + rows + "</ul>");
    }

    private static StubResponse html(String title, String body) {
        return new StubResponse(200, "text/html; charset=utf-8",
                "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>");
    }
}
