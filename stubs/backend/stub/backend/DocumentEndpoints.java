// Part of the stub backend (stubs/backend): after onboarding, the investor's profile on each
// exchange (stubs/backend-data/profiles.json), its banks (MandateEndpoints') or MFU documents (the files themselves go
// to InsuranceEndpoints' upload/file), and the document submits of NSE, BSE and MFU, which
// check that every bank's cheque, every document and the signature were uploaded.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentEndpoints implements StubBackend.Endpoints {

    private final List<JSONObject> mProfiles = new ArrayList<>();
    private StubBackend mBackend;

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        backend.state.put("documents", this);
        try {
            JSONArray seeded = new JSONArray(StubBackend.data("profiles.json"));
            for (int i = 0; i < seeded.length(); i++) mProfiles.add(seeded.getJSONObject(i));
        } catch (Exception e) {
            throw new IllegalStateException("profiles.json: " + e, e);
        }
        backend.on("GET", "client/profile", this::profile);
        backend.on("GET", "nse/iin/banks", request -> list(request, "nseid", "banks"));
        backend.on("GET", "bse/ucc/banks", request -> list(request, "bseid", "data"));
        backend.on("GET", "mfu/documents", request -> list(request, "mfuid", "documents"));
        backend.on("POST", "mfu/document", this::mfuDocument);
        backend.on("POST", "nse/documents/submit", this::nseSubmit);
        backend.on("POST", "bse/documents/submit", this::bseSubmit);
        backend.on("POST", "mfu/documents/submit", this::mfuSubmit);
    }

    public static DocumentEndpoints of(StubBackend backend) {
        return (DocumentEndpoints) backend.state.get("documents");
    }

    /** The profile whose key has the value, or null. */
    public JSONObject find(String key, String value) throws Exception {
        for (JSONObject p : mProfiles) {
            if (!p.optString(key).isEmpty() && p.optString(key).equals(value)) return p;
        }
        return null;
    }

    /** The uid the request acts for: a broker's selected investor, else the signed-in user. */
    private String actingUid(StubRequest request) throws Exception {
        JSONObject user = (JSONObject) mBackend.session(request).get("user");
        if (!"broker".equals(user.optString("userType"))) return user.optString("uid");
        return new JSONObject(request.query.getOrDefault("selectedUser", "{}")).optString("uid");
    }

    private StubResponse profile(StubRequest request) throws Exception {
        if (mBackend.session(request) == null) return StubResponse.unauthorized();
        String uid = actingUid(request);
        for (JSONObject p : mProfiles) {
            if (p.optString("uid").equals(uid) && p.optString("exchange").equals(request.query("exchange"))) {
                JSONObject copy = new JSONObject(p.toString());
                copy.remove("documents");
                return StubResponse.ok("", copy);
            }
        }
        return StubResponse.refuse("You have no investment profile yet");
    }

    private StubResponse list(StubRequest request, String idKey, String resultKey) throws Exception {
        if (mBackend.session(request) == null) return StubResponse.unauthorized();
        JSONObject p = find(idKey, request.query(idKey));
        if (p == null || !p.optString("uid").equals(actingUid(request))) return StubResponse.refuse("No such profile");
        JSONArray rows = idKey.equals("mfuid") ? new JSONArray(p.getJSONArray("documents").toString()) : banks(p);
        JSONObject result = new JSONObject().put(resultKey, rows);
        if (p.has("JH1Name")) result.put("holders", new JSONArray().put(p.optString("investorName")).put(p.optString("JH1Name")));
        return StubResponse.ok("", result);
    }

    /** The banks of an NSE or BSE profile, as MandateEndpoints keeps them, with the account number and type the cheque screen reads. */
    private JSONArray banks(JSONObject p) throws Exception {
        JSONArray banks = p.has("nseid") ? MandateEndpoints.of(mBackend).banks("nse", p.optString("customerid"))
                : MandateEndpoints.of(mBackend).banks("bse", p.optString("bseid"));
        for (int i = 0; i < banks.length(); i++) {
            JSONObject bank = banks.getJSONObject(i);
            bank.put("accountNo", bank.optString("accNo")).put("accountType", bank.optString("accType"));
        }
        return banks;
    }

    /** Refusals the document screens (and the broker's BSE onboarding) read from "error". */
    static StubResponse refuse(String message) throws Exception {
        return StubResponse.json(200, new JSONObject().put("status", 1).put("message", message).put("error", message));
    }

    private StubResponse mfuDocument(StubRequest request) throws Exception {
        JSONObject body = request.json();
        JSONObject p = body == null ? null : find("canNumber", body.optString("canNumber"));
        if (p == null) return refuse("No such CAN");
        if (!InsuranceEndpoints.uploaded(mBackend, body.optString("fileName"))) return refuse("The file was not uploaded");
        JSONArray docs = p.getJSONArray("documents");
        for (int i = 0; i < docs.length(); i++) {
            if (docs.getJSONObject(i).optString("documentType").equals(body.optString("documentType"))) {
                docs.getJSONObject(i).put("fileName", body.optString("fileName"));
                return StubResponse.ok("Document saved", null);
            }
        }
        return refuse("No such document");
    }

    private StubResponse nseSubmit(StubRequest request) throws Exception {
        if (mBackend.session(request) == null) return StubResponse.unauthorized();
        JSONObject body = request.json();
        JSONObject p = find("nseid", body.optString("nseid"));
        if (p == null) return refuse("No such profile");
        if (!InsuranceEndpoints.uploaded(mBackend, body.optString("signature1Name"))) return refuse("Please add your signature");
        JSONArray banks = banks(p);
        JSONArray cheques = body.optJSONArray("cheques") == null ? new JSONArray() : body.getJSONArray("cheques");
        for (int i = 0; i < banks.length(); i++) {
            if (!hasCheque(cheques, banks.getJSONObject(i).optString("accountNo"))) {
                return refuse("Please upload the cheque of " + banks.getJSONObject(i).optString("bankName"));
            }
        }
        p.put("documentsSubmitted", true);
        return StubResponse.ok("Documents submitted", new JSONObject().put("iinid", p.optString("nseid"))
                .put("filename", body.optString("signature1Name")));
    }

    private boolean hasCheque(JSONArray cheques, String accountNo) throws Exception {
        for (int i = 0; i < cheques.length(); i++) {
            JSONObject c = cheques.getJSONObject(i);
            if (c.optString("accountNo").equals(accountNo) && InsuranceEndpoints.uploaded(mBackend, c.optString("image"))) return true;
        }
        return false;
    }

    private StubResponse bseSubmit(StubRequest request) throws Exception {
        if (mBackend.session(request) == null) return StubResponse.unauthorized();
        JSONObject body = request.json();
        JSONObject p = find("bseid", body.optString("bseid"));
        if (p == null) return refuse("No such profile");
        if (!InsuranceEndpoints.uploaded(mBackend, body.optString("signature1Name"))) return refuse("Please add your signature");
        if (!InsuranceEndpoints.uploaded(mBackend, body.optString("chequeName"))) return refuse("Please upload your cheque");
        p.put("documentsSubmitted", true);
        return StubResponse.ok("Documents submitted", new JSONObject()
                .put("BSEResponse", "BSE accepted the documents of UCC " + p.optString("uccNumber")));
    }

    private StubResponse mfuSubmit(StubRequest request) throws Exception {
        JSONObject body = request.json();
        JSONObject p = body == null ? null : find("mfuid", body.optString("mfuid"));
        if (p == null) return refuse("No such profile");
        JSONArray docs = p.getJSONArray("documents");
        for (int i = 0; i < docs.length(); i++) {
            if (!docs.getJSONObject(i).has("fileName")) return refuse("Please upload your " + docs.getJSONObject(i).optString("documentName"));
        }
        p.put("documentsSubmitted", true);
        return StubResponse.ok("Documents submitted", null);
    }
}
