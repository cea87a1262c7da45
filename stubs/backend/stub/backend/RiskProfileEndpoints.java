// Part of the stub backend (stubs/backend): the risk profile questionnaire and its scoring, from
// stubs/backend-data/risk-profile.json. The answers sent back score the sum of the picked
// choices' scores (one choice a question); the sum's band gives the profile, which is stored for
// the investor for a year.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Map;

public class RiskProfileEndpoints implements StubBackend.Endpoints {

    private StubBackend mBackend;

    @Override
    public void register(StubBackend backend) {
        mBackend = backend;
        backend.on("GET", "riskprofile/questionnaire", this::questionnaire);
        backend.on("POST", "riskprofile/submit", this::submit);
    }

    private StubResponse questionnaire(StubRequest request) throws Exception {
        if (mBackend.session(request) == null) return StubResponse.unauthorized();
        JSONArray questions = new JSONObject(StubBackend.data("risk-profile.json")).getJSONArray("questionnaire");
        return StubResponse.ok("", new JSONObject().put("questionnaire", questions));
    }

    private StubResponse submit(StubRequest request) throws Exception {
        Map<String, Object> session = mBackend.session(request);
        if (session == null) return StubResponse.unauthorized();
        JSONObject body = request.json();
        JSONObject investor = Accounts.of(mBackend).investorFor((JSONObject) session.get("user"), body.optString("investorUid"));
        if (investor == null) return StubResponse.refuse("No such investor");

        JSONObject data = new JSONObject(StubBackend.data("risk-profile.json"));
        JSONArray questions = data.getJSONArray("questionnaire");
        JSONArray answers = body.optJSONArray("questionnaire");
        if (answers == null || answers.length() != questions.length()) return StubResponse.refuse("Please answer every question");
        int score = 0;
        for (int i = 0; i < questions.length(); i++) {
            JSONArray choices = questions.getJSONObject(i).getJSONArray("choices");
            JSONArray sent = answers.getJSONObject(i).optJSONArray("choices");
            int picked = 0;
            for (int j = 0; sent != null && j < sent.length() && j < choices.length(); j++) {
                if (sent.getJSONObject(j).optBoolean("selected")) {
                    picked++;
                    score += choices.getJSONObject(j).getInt("score");
                }
            }
            if (picked != 1) return StubResponse.refuse("Please pick one answer to: " + questions.getJSONObject(i).getString("question"));
        }
        String profile = null;
        JSONArray bands = data.getJSONArray("profiles");
        for (int i = 0; i < bands.length() && profile == null; i++) {
            if (score <= bands.getJSONObject(i).getInt("maxScore")) profile = bands.getJSONObject(i).getString("riskProfile");
        }
        String validUpto = LocalDate.now().plusYears(1).toString();
        investor.put("riskProfile", profile).put("riskScore", score).put("riskProfileValidUpto", validUpto);
        return StubResponse.ok("Risk profile saved", new JSONObject().put("riskProfile", profile).put("score", score)
                .put("validUpto", validUpto));
    }
}
