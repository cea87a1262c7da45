// Part of the stub backend (stubs/backend): the file upload (multipart: fields and one image in
// "file"; insurance, cheques, documents and signatures) that keeps the file under a new name, and the attaching of an uploaded file to an
// insurance record of stubs/backend-data/insurance.json (an investor's own records, or any
// record for a broker).
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class InsuranceEndpoints implements StubBackend.Endpoints {

    private StubBackend mBackend;
    private final Map<String, String> mUploads = new HashMap<>(); // file name -> uploader's uid

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        backend.state.put("uploads", mUploads);
        backend.on("POST", "upload/file", this::upload);
        backend.on("POST", "insurance/client/attachment", request -> attach(request, "client"));
        backend.on("POST", "insurance/broker/attachment", request -> attach(request, "broker"));
    }

    private StubResponse upload(StubRequest request) throws Exception {
        Map<String, Object> session = mBackend.session(request);
        if (session == null) return StubResponse.unauthorized();
        String type = request.headers.getOrDefault("content-type", "");
        if (!type.contains("boundary=")) return StubResponse.error(400, "multipart/form-data expected");
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        for (String part : request.body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            String name = between(head, "name=\"");
            if (head.contains("filename=\"")) {
                if (!head.contains("Content-Type: image/") || content.isEmpty()) return StubResponse.refuse("Please upload an image");
                fileName = between(head, "filename=\"");
            } else if (name != null) {
                fields.put(name, content);
            }
        }
        if (fileName == null) return StubResponse.refuse("No file uploaded");
        String uid = new JSONObject(fields.getOrDefault("selectedUser", "{}")).optString("uid");
        String stored = "doc_" + uid + "_" + (mUploads.size() + 1) + "_" + fileName;
        mUploads.put(stored, uid);
        return StubResponse.ok("File uploaded successfully", new JSONObject().put("filename", stored));
    }

    private StubResponse attach(StubRequest request, String userType) throws Exception {
        Map<String, Object> session = mBackend.session(request);
        if (session == null) return StubResponse.unauthorized();
        JSONObject user = (JSONObject) session.get("user");
        if (!userType.equals(user.optString("userType"))) return StubResponse.error(403, "Not allowed");
        JSONObject body = request.json();
        JSONArray records = records(mBackend);
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (!record.optString("id").equals(body.optString("id"))) continue;
            if (Accounts.of(mBackend).investorFor(user, record.optString("uid")) == null) break;
            String file = body.optString("attachment");
            if (!record.optString("uid").equals(mUploads.get(file))) return refuse("No such uploaded file");
            record.put("attachment", file);
            return StubResponse.ok("Attachment saved", record);
        }
        return refuse("No such insurance record");
    }

    /** Whether a file of this name was uploaded (the document submits ask too). */
    public static boolean uploaded(StubBackend backend, String name) {
        return ((Map<?, ?>) backend.state.get("uploads")).containsKey(name);
    }

    /** The insurance records of this backend, loaded on first use after a start or reset. */
    public static synchronized JSONArray records(StubBackend backend) throws Exception {
        JSONArray records = (JSONArray) backend.state.get("insurance");
        if (records == null) backend.state.put("insurance", records = new JSONArray(StubBackend.data("insurance.json")));
        return records;
    }

    private static StubResponse refuse(String error) throws Exception {
        return StubResponse.json(200, new JSONObject().put("status", 1).put("error", error));
    }

    private static String between(String s, String start) {
        int i = s.indexOf(start);
        return i < 0 ? null : s.substring(i + start.length(), s.indexOf('"', i + start.length()));
    }
}
