// Part of the stub backend (stubs/backend): the investors' payment mandates on NSE, BSE and MFU,
// seeded from stubs/backend-data/mandates.json: the lists, the bank accounts a mandate may debit
// (each profile's one list of banks, which DocumentEndpoints and PurchaseEndpoints read too),
// creating one, activating a BSE e-mandate, the physical form to sign (a PDF made from the
// mandate) and the upload of the signed form. An investor sees only their own mandates.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MandateEndpoints implements StubBackend.Endpoints {

    private StubBackend mBackend;
    private JSONObject mData;
    private final List<JSONObject> mNse = new ArrayList<>();
    private final List<JSONObject> mBse = new ArrayList<>();
    private final List<JSONObject> mMfu = new ArrayList<>();
    private int mNext = 1;

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        backend.state.put("mandates", this);
        try {
            mData = new JSONObject(StubBackend.data("mandates.json"));
            addAll(mNse, mData.getJSONArray("nseMandates"));
            addAll(mBse, mData.getJSONArray("bseMandates"));
            backend.state.put("nseMandates", mNse);
            addAll(mMfu, mData.getJSONArray("mfuMandates"));
            backend.state.put("mfuMandates", mMfu);
        } catch (Exception e) {
            throw new IllegalStateException("mandates.json: " + e, e);
        }
        backend.on("GET", "nse/mandates", this::nseList);
        backend.on("GET", "bse/mandates", this::bseList);
        backend.on("GET", "mfu/mandates", this::mfuList);
        backend.on("GET", "nse/banks", r -> banks(r, "nse", r.query("iinNo")));
        backend.on("GET", "bse/banks", r -> banks(r, "bse", r.query("bseid")));
        backend.on("GET", "mfu/banks", r -> banks(r, "mfu", r.query("mfuid")));
        backend.on("POST", "nse/mandate", this::createNse);
        backend.on("POST", "bse/mandate", this::createBse);
        backend.on("POST", "mfu/mandate", this::createMfu);
        backend.on("GET", "bse/mandate/activate", this::activate);
        backend.on("GET", "nse/mandate/form", r -> form(r, find(r, mNse, "iinMandateId", r.query("mandateId"))));
        backend.on("GET", "bse/mandate/form", r -> form(r, find(r, mBse, "id", r.query("id"))));
        backend.on("POST", "nse/mandate/upload", r -> upload(r, mNse, "iinMandateId", "mandateId"));
        backend.on("POST", "bse/mandate/upload", r -> upload(r, mBse, "id", "id"));
    }

    public static MandateEndpoints of(StubBackend backend) {
        return (MandateEndpoints) backend.state.get("mandates");
    }

    /** The bank accounts of a profile on an exchange ("nse" by IIN, "bse" by bseid, "mfu" by mfuid): the one list of its banks. */
    public JSONArray banks(String exchange, String profile) throws Exception {
        JSONArray banks = mData.getJSONObject(exchange + "Banks").optJSONArray(profile == null ? "" : profile);
        return new JSONArray(banks == null ? "[]" : banks.toString());
    }

    private static void addAll(List<JSONObject> to, JSONArray from) throws Exception {
        for (int i = 0; i < from.length(); i++) to.add(from.getJSONObject(i));
    }

    /** The uid of the investor the caller acts for (an investor: always their own), or null without a session. */
    private String investor(StubRequest request, JSONObject body) throws Exception {
        Map<String, Object> session = mBackend.session(request);
        if (session == null) return null;
        JSONObject user = (JSONObject) session.get("user");
        if ("client".equals(user.optString("userType"))) return user.optString("uid");
        String uid = body != null ? body.optString("investorUid") : request.query("investorUid");
        return uid == null ? "" : uid;
    }

    private JSONObject find(StubRequest request, List<JSONObject> mandates, String key, String value) throws Exception {
        String uid = investor(request, null);
        for (JSONObject m : mandates) {
            if (m.optString(key).equals(value) && m.optString("uid").equals(uid)) return m;
        }
        return null;
    }

    private static StubResponse page(List<JSONObject> rows, int pageSize, int page) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < rows.size() && i < page * pageSize; i++) data.put(rows.get(i));
        return StubResponse.ok("", new JSONObject().put("data", data).put("count", rows.size()));
    }

    private StubResponse nseList(StubRequest request) throws Exception {
        String uid = investor(request, null);
        if (uid == null) return StubResponse.unauthorized();
        JSONArray filters = new JSONArray(request.query.getOrDefault("filters", "[]"));
        String iin = filters.length() > 0 ? filters.getJSONObject(0).optString("searchFor") : "";
        String status = request.query.getOrDefault("status", "all");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : mNse) {
            if (m.optString("uid").equals(uid) && m.optString("iinNumber").equals(iin)
                    && (status.equals("all") || status.equalsIgnoreCase(m.optString("achMandateStatus")))) rows.add(m);
        }
        return page(rows, Integer.parseInt(request.query.getOrDefault("pageSize", "10")),
                Integer.parseInt(request.query.getOrDefault("currentPage", "1")));
    }

    private StubResponse bseList(StubRequest request) throws Exception {
        String uid = investor(request, null);
        if (uid == null) return StubResponse.unauthorized();
        if (request.query("bseid") == null || request.query("bseid").isEmpty()) return StubResponse.refuse("No BSE profile");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : mBse) {
            if (m.optString("uid").equals(uid) && m.optString("bseid").equals(request.query("bseid"))) rows.add(m);
        }
        return page(rows, rows.size() + 1, 1);
    }

    private StubResponse mfuList(StubRequest request) throws Exception {
        String uid = investor(request, null);
        if (uid == null) return StubResponse.unauthorized();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : mMfu) {
            if (m.optString("uid").equals(uid) && m.optString("mfuid").equals(request.query("mfuid"))) rows.add(m);
        }
        return page(rows, rows.size() + 1, 1);
    }

    private StubResponse banks(StubRequest request, String exchange, String profile) throws Exception {
        if (investor(request, null) == null) return StubResponse.unauthorized();
        return StubResponse.ok("", new JSONObject().put("data", banks(exchange, profile)));
    }

    /** The bank account of the profile with this account number, or null. */
    private JSONObject bank(String exchange, String profile, String accNo) throws Exception {
        JSONArray banks = banks(exchange, profile);
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).optString("accNo").equals(accNo)) return banks.getJSONObject(i);
        }
        return null;
    }

    /** The app's failure answer for a mandate: {"status":-1,"error":..}. */
    private static StubResponse failed(String error) throws Exception {
        return StubResponse.json(200, new JSONObject().put("status", -1).put("error", error));
    }

    private static boolean badAmount(String amount) {
        try {
            return Long.parseLong(amount) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private StubResponse createNse(StubRequest request) throws Exception {
        JSONObject body = request.json();
        String uid = investor(request, body);
        if (uid == null) return StubResponse.unauthorized();
        if (bank("nse", body.optString("iin"), body.optString("accNo")) == null) return failed("Bank account not registered for this IIN");
        if (badAmount(body.optString("amount"))) return failed("Invalid amount");
        String id = "NM" + (2000 + mNext++);
        mNse.add(new JSONObject().put("uid", uid).put("iinMandateId", id).put("iinNumber", body.optString("iin"))
                .put("investorName", body.optString("investorName")).put("bankName", body.optString("bankName"))
                .put("accountNo", body.optString("accNo")).put("UMRNo", "").put("amount", Long.parseLong(body.optString("amount")))
                .put("achMandateStatus", "PENDING").put("mandateType", body.optString("processModeMandate"))
                .put("startDate", body.optString("fromDate")).put("endDate", body.optString("toDate"))
                .put("brokerDealerCode", mData.getString("arnid")));
        JSONObject user = Accounts.of(mBackend).findByUid(uid);
        return StubResponse.ok("Mandate created", new JSONObject().put("mandateId", id).put("arnid", mData.getString("arnid"))
                .put("email", user == null ? "" : user.optString("email")));
    }

    private StubResponse createBse(StubRequest request) throws Exception {
        JSONObject body = request.json();
        String uid = investor(request, body);
        if (uid == null) return StubResponse.unauthorized();
        if (bank("bse", body.optString("bseid"), body.optString("accNo")) == null) return StubResponse.refuse("Bank account not registered for this client");
        if (badAmount(body.optString("amount"))) return StubResponse.refuse("Invalid amount");
        String id = "BM" + (600 + mNext++);
        JSONObject user = Accounts.of(mBackend).findByUid(uid);
        mBse.add(new JSONObject().put("uid", uid).put("bseid", body.optString("bseid")).put("id", id)
                .put("uccNumber", "UCC" + uid).put("uccMandateCode", "BSE" + (8000 + mNext))
                .put("investorName", user == null ? "" : user.optString("name")).put("bankName", body.optString("bankName"))
                .put("accountNo", body.optString("accNo")).put("UMRNo", "").put("mandateAmount", Long.parseLong(body.optString("amount")))
                .put("status", "PENDING").put("mandateType", body.optString("mandateType"))
                .put("startDate", body.optString("startDate")).put("endDate", body.optString("endDate")));
        return StubResponse.ok("Mandate created", new JSONObject().put("id", id));
    }

    private StubResponse createMfu(StubRequest request) throws Exception {
        JSONObject body = request.json();
        String uid = investor(request, body);
        if (uid == null) return StubResponse.unauthorized();
        if (bank("mfu", body.optString("mfuid"), body.optString("accNo")) == null) return failed("Bank account not registered for this CAN");
        if (badAmount(body.optString("mandateAmount"))) return failed("Invalid amount");
        String id = "MM" + (300 + mNext++);
        JSONObject profile = DocumentEndpoints.of(mBackend).find("mfuid", body.optString("mfuid"));
        mMfu.add(new JSONObject(body.toString()).put("uid", uid).put("mandateId", id).put("accountNo", body.optString("accNo")).put("status", "PENDING")
                .put("canNumber", profile == null ? "" : profile.optString("canNumber")).put("investorName", profile == null ? "" : profile.optString("investorName")));
        return StubResponse.ok("Mandate created", new JSONObject().put("mandateId", id));
    }

    private StubResponse activate(StubRequest request) throws Exception {
        if (investor(request, null) == null) return StubResponse.unauthorized();
        JSONObject m = find(request, mBse, "uccMandateCode", request.query("uccMandateCode"));
        if (m == null || !m.optString("bseid").equals(request.query("bseid"))) return StubResponse.error(404, "No such mandate");
        if (!m.optString("mandateType").equalsIgnoreCase("N")) return StubResponse.refuse("Only an e-mandate is activated online");
        m.put("status", "WAITING FOR CLIENT AUTHENTICATION");
        return StubResponse.ok("", new JSONObject().put("ResponseString",
                "https://" + request.header("Host") + "/mandate/authenticate?code=" + m.optString("uccMandateCode")));
    }

    private StubResponse form(StubRequest request, JSONObject mandate) throws Exception {
        if (investor(request, null) == null) return StubResponse.unauthorized();
        if (mandate == null) return StubResponse.error(404, "No such mandate");
        String amount = mandate.has("amount") ? mandate.optString("amount") : mandate.optString("mandateAmount");
        return new StubResponse(200, "application/pdf", pdf("Mandate form " + mandate.optString("UMRNo"),
                "Investor: " + mandate.optString("investorName"), "Bank: " + mandate.optString("bankName")
                        + " A/c " + mandate.optString("accountNo"), "Amount: Rs " + amount,
                "From " + mandate.optString("startDate") + " to " + mandate.optString("endDate"), "Signature: ____________"));
    }

    /** A one-page PDF with one line of text each. */
    static String pdf(String... lines) throws Exception {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL\n");
        for (String line : lines) text.append('(').append(line.replaceAll("[()\\\\]", "")).append(") Tj T*\n");
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        return pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n").toString();
    }

    private StubResponse upload(StubRequest request, List<JSONObject> mandates, String key, String param) throws Exception {
        if (investor(request, null) == null) return StubResponse.unauthorized();
        Map<String, String> parts = multipart(request);
        JSONObject m = find(request, mandates, key, parts.getOrDefault(param, ""));
        if (m == null) return StubResponse.error(404, "No such mandate");
        String file = parts.getOrDefault("file", "");
        if (!file.startsWith("%PDF") && !file.startsWith("\u00ff\u00d8") && !file.startsWith("\u0089PNG")) {
            return StubResponse.refuse("Please upload the signed form as a PDF or an image");
        }
        m.put("formUploaded", true);
        return StubResponse.ok("Mandate form uploaded", null);
    }

    /** The parts of a multipart/form-data body by name, their content as ISO-8859-1 text. */
    private static Map<String, String> multipart(StubRequest request) throws Exception {
        Map<String, String> parts = new HashMap<>();
        String type = request.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) return parts;
        String body = new String(request.bodyBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(b + 9).trim())) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4, Math.max(head + 4, part.length() - 2)));
        }
        return parts;
    }
}
