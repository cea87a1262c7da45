// Part of the stub backend (stubs/backend): the broker's app info (name, contacts, logo, links,
// FAQ page), from stubs/backend-data/app-info.json. Anyone may read it, before any login.
package stub.backend;

import org.json.JSONObject;

public class AppInfoEndpoints implements StubBackend.Endpoints {

    @Override
    public void register(StubBackend backend) {
        backend.on("GET", "app/info", request -> StubResponse.ok("", new JSONObject(StubBackend.data("app-info.json"))));
    }
}
