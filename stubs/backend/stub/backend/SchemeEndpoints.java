// Part of the stub backend (stubs/backend): the schemes of stubs/backend-data/schemes.json and the
// new fund offers of nfo.json. Scheme lists filtered by name, objective, fund and exchange, sorted
// by a return period or a text field (the name) and paged; the objectives and funds to filter by; a scheme's fact sheet, its
// NAV history (worked out back from its current NAV at its 1-year return) and the fact sheet as a
// PDF it writes; the NFO list, sorted and paged. Each list has an open form, a broker's and an investor's.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SchemeEndpoints implements StubBackend.Endpoints {

    private static final String[] LIST_FIELDS = {"schid", "schemeName", "schemeGroupName", "fundName", "fundid",
            "objectiveid", "isRecommended", "1Day", "7Day", "15Day", "30Day", "3Month", "6Month", "1Year", "2Year",
            "3Year", "5Year", "10Year"};
    private static final String[] FACT_FIELDS = {"fundName", "currentNAV", "corpus", "expenseRatio", "benchmark",
            "closeEnded", "fundManager", "exitLoad", "launchDate", "vEquity", "vDebt", "vOther", "alpha", "sharpRatio",
            "mean", "standardDev", "beta", "1Day", "30Day", "3Month", "6Month", "1Year", "2Year", "3Year", "5Year",
            "10Year", "calenderReturn", "holdings"};

    private StubBackend mBackend;
    private JSONObject mData;
    private final List<JSONObject> mSchemes = new ArrayList<>();

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        try {
            mData = new JSONObject(StubBackend.data("schemes.json"));
            JSONArray schemes = mData.getJSONArray("schemes");
            for (int i = 0; i < schemes.length(); i++) mSchemes.add(schemes.getJSONObject(i));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (String who : new String[] {"open", "broker", "client"}) {
            backend.on("GET", who + "/schemes", request -> guarded(request, who, () -> schemes(request)));
            backend.on("GET", who + "/schemes/objectives", request -> guarded(request, who,
                    () -> StubResponse.ok("", mData.getJSONArray("objectives"))));
            backend.on("GET", who + "/schemes/funds", request -> guarded(request, who,
                    () -> StubResponse.ok("", new JSONObject().put("data", mData.getJSONArray("funds")))));
            backend.on("GET", who + "/factsheet", request -> guarded(request, who, () -> factSheet(request)));
            backend.on("GET", who + "/factsheet/nav", request -> guarded(request, who, () -> navHistory(request)));
            backend.on("GET", who + "/factsheet/pdf", request -> guarded(request, who, () -> pdf(request)));
        }
        // fund picks: a broker marks or unmarks a scheme as a pick (isRecommended)
        backend.on("POST", "broker/schemes/favourite", request -> guarded(request, "broker", () -> favourite(request)));
        backend.on("GET", "client/schemes/exchange", request -> guarded(request, "client", () -> schemes(request)));
        backend.on("GET", "open/nfo", request -> nfos(request));
        backend.on("GET", "client/nfo", request -> guarded(request, "client", () -> nfos(request)));
    }

    private interface Answer {
        StubResponse get() throws Exception;
    }

    /** Open lists for anyone; a broker's for a signed-in broker; an investor's for anyone signed in. */
    private StubResponse guarded(StubRequest request, String who, Answer answer) throws Exception {
        if (!who.equals("open")) {
            Map<String, Object> session = mBackend.session(request);
            if (session == null) return StubResponse.unauthorized();
            if (who.equals("broker") && !"broker".equals(((JSONObject) session.get("user")).optString("userType"))) {
                return StubResponse.refuse("Only for brokers");
            }
        }
        return answer.get();
    }

    private StubResponse schemes(StubRequest request) throws Exception {
        // the lists asked for, in order, as the backend's own record of its calls
        @SuppressWarnings("unchecked")
        List<String> served = (List<String>) mBackend.state.computeIfAbsent("schemeLists", k -> new java.util.concurrent.CopyOnWriteArrayList<String>());
        served.add(request.target);
        // filters: a list of one-key objects; an empty value or a false exchange flag filters nothing
        JSONObject filters = new JSONObject();
        JSONArray given = new JSONArray(request.query.getOrDefault("filters", "[]"));
        for (int i = 0; i < given.length(); i++) {
            JSONObject f = given.getJSONObject(i);
            for (java.util.Iterator<String> keys = f.keys(); keys.hasNext(); ) {
                String key = keys.next();
                filters.put(key, f.get(key));
            }
        }
        for (String flag : new String[] {"hasNseCode", "hasBseCode", "hasMfuCode"}) {
            if (request.query(flag) != null) filters.put(flag, Boolean.parseBoolean(request.query(flag)));
        }
        String name = filters.optString("schemeNameLike").toLowerCase();
        // only the broker's picks for a list asked for with no filter at all (managing the picks)
        boolean picksOnly = "[]".equals(request.query.get("filters"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : mSchemes) {
            if (!name.isEmpty() && !s.getString("schemeName").toLowerCase().contains(name)) continue;
            if (!filters.optString("objectiveid").isEmpty() && !filters.optString("objectiveid").equals(s.getString("objectiveid"))) continue;
            if (!filters.optString("fundid").isEmpty() && !filters.optString("fundid").equals(s.getString("fundid"))) continue;
            boolean exchangeMissing = false;
            for (String flag : new String[] {"hasNseCode", "hasBseCode", "hasMfuCode"}) {
                if (filters.optBoolean(flag) && !s.getBoolean(flag)) exchangeMissing = true;
            }
            if (exchangeMissing) continue;
            if (picksOnly && s.optInt("isRecommended") != 1) continue;
            found.add(s);
        }
        order(found, request);
        JSONArray page = new JSONArray();
        for (JSONObject s : page(found, request)) {
            JSONObject row = new JSONObject();
            for (String field : LIST_FIELDS) row.put(field, s.opt(field));
            // the fund picks' forms of the id (one scheme a group here)
            row.put("schemeid", s.get("schid")).put("schemeGroupId", s.get("schid"));
            page.put(row);
        }
        return StubResponse.ok("", new JSONObject().put("data", page).put("totalCount", found.size()));
    }

    private StubResponse favourite(StubRequest request) throws Exception {
        JSONObject body = new JSONObject(request.body);
        JSONObject scheme = scheme(body.optString("schid"));
        if (scheme == null) return StubResponse.refuse("Please select a scheme");
        scheme.put("isRecommended", body.optInt("isRecommended"));
        return StubResponse.ok(body.optInt("isRecommended") == 1 ? "Added to fund picks" : "Removed from fund picks", new JSONObject());
    }

    /** Rows sorted by orderBy (1Year unless asked), descending when orderByDesc is true. */
    private static void order(List<JSONObject> rows, StubRequest request) {
        String orderBy = request.query.getOrDefault("orderBy", "1Year");
        // a text field (e.g. schemeGroupName) by its text, a return by its value
        Comparator<JSONObject> byReturn = rows.stream().anyMatch(s -> s.opt(orderBy) instanceof String)
                ? Comparator.comparing((JSONObject s) -> s.optString(orderBy))
                : Comparator.comparingDouble(s -> s.isNull(orderBy) ? Double.NEGATIVE_INFINITY : s.optDouble(orderBy));
        rows.sort("true".equals(request.query("orderByDesc")) ? byReturn.reversed() : byReturn);
    }

    /** The page currentPage (from 1) of pageSize rows; all rows without them. */
    private static <T> List<T> page(List<T> rows, StubRequest request) {
        int size = Integer.parseInt(request.query.getOrDefault("pageSize", String.valueOf(Math.max(1, rows.size()))));
        int from = (Integer.parseInt(request.query.getOrDefault("currentPage", "1")) - 1) * size;
        return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    private JSONObject scheme(String id) throws Exception {
        for (JSONObject s : mSchemes) if (s.getString("schid").equals(id)) return s;
        return null;
    }

    private StubResponse factSheet(StubRequest request) throws Exception {
        JSONObject s = scheme(request.query("schemeId"));
        if (s == null) return StubResponse.refuse("No such scheme");
        JSONObject data = new JSONObject().put("name", s.getString("schemeName"))
                .put("navDate", LocalDate.now().minusDays(1) + "T00:00:00.000Z")
                .put("factSheetDate", mData.getString("factSheetDate"));
        for (int i = 0; i < mData.getJSONArray("objectives").length(); i++) {
            JSONObject o = mData.getJSONArray("objectives").getJSONObject(i);
            if (o.getString("objectiveid").equals(s.getString("objectiveid"))) data.put("category", o.getString("objective"));
        }
        for (String field : FACT_FIELDS) data.put(field, s.opt(field));
        return StubResponse.ok("", new JSONObject().put("data", data));
    }

    /** Weekly NAVs from fromDate to toDate, growing at the scheme's 1-year return to its current NAV. */
    private StubResponse navHistory(StubRequest request) throws Exception {
        JSONObject s = scheme(request.query("schid"));
        if (s == null) return StubResponse.refuse("No such scheme");
        LocalDate to = LocalDate.parse(request.query("toDate"));
        LocalDate from = LocalDate.parse(request.query("fromDate"));
        List<JSONObject> points = new ArrayList<>();
        for (LocalDate day = to; !day.isBefore(from); day = day.minusWeeks(1)) {
            points.add(0, new JSONObject().put("navDate", day + "T00:00:00.000Z")
                    .put("nav", String.format("%.4f", nav(s, day, to))));
        }
        return StubResponse.ok("", new JSONObject().put("data", new JSONArray(points)));
    }

    private static double nav(JSONObject scheme, LocalDate day, LocalDate today) throws Exception {
        double years = ChronoUnit.DAYS.between(day, today) / 365.0;
        return scheme.getDouble("currentNAV") / Math.pow(1 + scheme.optDouble("1Year", 0) / 100, years);
    }

    /** The fact sheet as a one-page PDF: name, fund, NAVs at both ends of the range, returns. */
    private StubResponse pdf(StubRequest request) throws Exception {
        JSONObject s = scheme(request.query("schid"));
        if (s == null) return StubResponse.refuse("No such scheme");
        LocalDate to = LocalDate.parse(request.query("navGraphToDate"));
        LocalDate from = LocalDate.parse(request.query("navGraphFromDate"));
        List<String> lines = new ArrayList<>(List.of(s.getString("schemeName"), s.getString("fundName"),
                "NAV " + from + ": " + String.format("%.4f", nav(s, from, to)),
                "NAV " + to + ": " + String.format("%.4f", nav(s, to, to))));
        for (String period : new String[] {"1Year", "3Year", "5Year"}) lines.add(period + " return: " + s.opt(period) + " %");
        StubResponse response = new StubResponse(200, "application/pdf", Pdf.page(lines));
        return response;
    }

    private StubResponse nfos(StubRequest request) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        JSONArray nfos = new JSONArray(StubBackend.data("nfo.json"));
        for (int i = 0; i < nfos.length(); i++) all.add(nfos.getJSONObject(i));
        order(all, request);
        return StubResponse.ok("", new JSONObject().put("data", new JSONArray(page(all, request))));
    }

    /** A one-page PDF of text lines (Helvetica), with its cross-reference table. */
    static class Pdf {
        static String page(List<String> lines) {
            StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
            for (String line : lines) {
                text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
            }
            text.append(" ET");
            String[] objects = {
                    "<< /Type /Catalog /Pages 2 0 R >>",
                    "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                    "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                    "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            int[] offsets = new int[objects.length];
            for (int i = 0; i < objects.length; i++) {
                offsets[i] = pdf.length();
                pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
            }
            int xref = pdf.length();
            pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
            for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
            pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            return pdf.toString();
        }
    }
}
