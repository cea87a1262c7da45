// The stub backend: a small HTTPS server on 127.0.0.1 that stands in for the broker's API server
// (which cannot be had here), for the tests and the start command. The app calls
// "https://" + broker domain + "/api/" + path; the domain is localhost:<port> in this build.
//
// It is a plain SSLServerSocket with a hand-written HTTP/1.1 reader, because the app puts raw JSON
// ({"uid":"1","levelNo":"2"}) into query strings, which stricter servers reject. One request per
// connection, answered with "Connection: close".
//
// Each feature area has a class of endpoints, listed in ENDPOINTS, that registers its handlers by
// method and path (the path after /api/). State is in memory: fresh on each start and on reset(),
// plus data files read from the class path under stub-backend-data/ (stubs/backend-data).
package stub.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class StubBackend {

    /** A feature area's endpoints: registers its handlers with {@link #on}. */
    public interface Endpoints {
        void register(StubBackend backend);
    }

    /** Answers one method and path. */
    public interface Handler {
        StubResponse handle(StubRequest request) throws Exception;
    }

    /**
     * The endpoints of every feature area, e.g. {@code SignUpEndpoints::new}. Each start and each
     * reset() registers a new instance of each, so an area's fields are state that reset() clears.
     */
    public static final List<Supplier<Endpoints>> ENDPOINTS = List.of(
            SignUpEndpoints::new, AccountEndpoints::new, AppInfoEndpoints::new,
            PartnerEndpoints::new,
            WatchListEndpoints::new, RiskProfileEndpoints::new, MarketEndpoints::new, InsuranceEndpoints::new,
            OnboardingEndpoints::new,
            MandateEndpoints::new,
            SchemeEndpoints::new, InvestorRecordEndpoints::new,
            PurchaseEndpoints::new,
            NseOnboardingEndpoints::new,
            OnboardingFinishEndpoints::new,
            DocumentEndpoints::new,
            BseOnboardingEndpoints::new);

    public static final String HOSTING_PATH = "/api/";
    public static final String SESSION_COOKIE = "connect.sid";

    private static StubBackend sInstance;

    /** State shared between feature areas (e.g. the users that signed up); reset() clears it. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private final Map<String, Handler> mRoutes = new HashMap<>();
    private final Map<String, Map<String, Object>> mSessions = new HashMap<>();
    private final Map<String, String> mHandOuts = new ConcurrentHashMap<>();
    private final AtomicInteger mInFlight = new AtomicInteger();
    private final SecureRandom mRandom = new SecureRandom();
    private volatile long mLastActivity = System.nanoTime();
    private SSLServerSocket mServer;
    private Thread mAcceptThread;
    private ExecutorService mWorkers;

    public StubBackend() {
        reset();
    }

    /**
     * The backend of this JVM on the given port, started on the first call. (A backend that another
     * Robolectric sandbox started, i.e. another class loader for tests with another @Config or
     * @GraphicsMode, is stopped first: it would hold the port.)
     */
    public static synchronized StubBackend ensureStarted(int port) {
        if (sInstance != null && sInstance.isRunning()) {
            if (sInstance.port() != port) {
                throw new IllegalStateException("the stub backend already runs on port " + sInstance.port());
            }
            return sInstance;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(threadName(port))) {
                t.interrupt();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        try {
            sInstance = new StubBackend().start(port);
        } catch (IOException e) {
            throw new IllegalStateException("the stub backend cannot listen on port " + port + ": " + e, e);
        }
        return sInstance;
    }

    /** Starts listening on 127.0.0.1:port (0: any free port). */
    public synchronized StubBackend start(int port) throws IOException {
        mServer = (SSLServerSocket) sslContext().getServerSocketFactory().createServerSocket();
        mServer.setReuseAddress(true);
        mServer.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        // accept() wakes up now and then to see whether the thread was interrupted (stop())
        mServer.setSoTimeout(200);
        mWorkers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend-request");
            t.setDaemon(true);
            return t;
        });
        mAcceptThread = new Thread(this::acceptLoop, threadName(mServer.getLocalPort()));
        mAcceptThread.setDaemon(true);
        mAcceptThread.start();
        return this;
    }

    public synchronized void stop() {
        if (mAcceptThread == null) return;
        mAcceptThread.interrupt();
        try {
            mAcceptThread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isRunning() {
        return mAcceptThread != null && mAcceptThread.isAlive();
    }

    public int port() {
        return mServer.getLocalPort();
    }

    /** Forgets all state and registers the ENDPOINTS anew. */
    public synchronized void reset() {
        mRoutes.clear();
        mSessions.clear();
        mHandOuts.clear();
        state.clear();
        for (Supplier<Endpoints> endpoints : ENDPOINTS) endpoints.get().register(this);
    }

    /**
     * Registers a handler for a method and a path after /api/, e.g. on("POST", "user/login", ..);
     * a path outside /api/ is named whole, from its leading slash.
     */
    public synchronized void on(String method, String path, Handler handler) {
        mRoutes.put(method.toUpperCase() + " " + path, handler);
    }

    /** The handler registered so far for a method and path, or null. */
    public synchronized Handler handler(String method, String path) {
        return mRoutes.get(method.toUpperCase() + " " + path);
    }

    // ---- sessions

    /**
     * Opens a session: sets its cookies on the response and returns the session's attributes
     * (e.g. the signed-in user), which session() gives back for later requests.
     */
    public synchronized Map<String, Object> startSession(StubResponse response) {
        String sid = token();
        Map<String, Object> session = new ConcurrentHashMap<>();
        mSessions.put(sid, session);
        // The JDK's HttpURLConnection lists a header's values last first, and Volley's
        // NetworkResponse.headers keeps the last of them: connect.sid goes first so that
        // headers["Set-Cookie"] is connect.sid, as the app expects. c_ux is the app's second token.
        response.cookie(SESSION_COOKIE, sid);
        response.cookie("c_ux", token());
        return session;
    }

    /** The attributes of the session named by the request's connect.sid cookie, or null (answer 401). */
    public synchronized Map<String, Object> session(StubRequest request) {
        String sid = request.cookie(SESSION_COOKIE);
        return sid == null ? null : mSessions.get(sid);
    }

    // ---- values handed to the user outside the app (an OTP sent by SMS or mail, ...)

    public void handOut(String name, String value) {
        mHandOuts.put(name, value);
    }

    /** The value handed out under a name, or null. */
    public String handedOut(String name) {
        return mHandOuts.get(name);
    }

    public Map<String, String> handOuts() {
        return new LinkedHashMap<>(mHandOuts);
    }

    // ---- data files

    /** A file under stubs/backend-data, read from the class path. */
    public static String data(String name) {
        try (InputStream in = StubBackend.class.getClassLoader().getResourceAsStream("stub-backend-data/" + name)) {
            if (in == null) throw new IllegalArgumentException("no stub backend data file " + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- activity, for waiting until the app's calls have been answered

    /** Connections accepted and not yet answered. */
    public int inFlight() {
        return mInFlight.get();
    }

    /** Milliseconds since a connection was last accepted or answered. */
    public long quietMillis() {
        return (System.nanoTime() - mLastActivity) / 1_000_000;
    }

    // ---- HTTP

    private static String threadName(int port) {
        return "stub-backend-" + port;
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty("stub.keystore");
        if (path == null) throw new IOException("system property stub.keystore is not set");
        char[] password = "stubpass".toCharArray();
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private String token() {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    private void acceptLoop() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Socket socket;
                try {
                    socket = mServer.accept();
                } catch (SocketTimeoutException e) {
                    continue;
                }
                mInFlight.incrementAndGet();
                mLastActivity = System.nanoTime();
                mWorkers.execute(() -> serve(socket));
            }
        } catch (IOException e) {
            System.err.println("stub backend: " + e);
        } finally {
            try {
                mServer.close();
            } catch (IOException ignored) {
            }
            mWorkers.shutdownNow();
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            StubResponse response;
            try {
                StubRequest request = read(in);
                if (request == null) return;
                response = dispatch(request);
            } catch (IllegalArgumentException e) {
                response = StubResponse.error(400, e.getMessage());
            }
            write(s.getOutputStream(), response);
        } catch (IOException e) {
            System.err.println("stub backend: " + e);
        } finally {
            mLastActivity = System.nanoTime();
            mInFlight.decrementAndGet();
        }
    }

    // One request at a time, so that handlers need no locking of their own.
    private synchronized StubResponse dispatch(StubRequest request) {
        Handler handler = request.path == null ? null : mRoutes.get(request.method + " " + request.path);
        if (handler == null) {
            System.err.println("stub backend: no handler for " + request);
            return StubResponse.notFound();
        }
        try {
            return handler.handle(request);
        } catch (Exception e) {
            System.err.println("stub backend: " + request + " failed");
            e.printStackTrace();
            return StubResponse.error(500, e.toString());
        }
    }

    /** Reads one request; null when the client closed the connection without sending one. */
    private static StubRequest read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null) return null;
        // METHOD SP target SP version, with no checks on the target: it may hold raw JSON
        int first = line.indexOf(' ');
        int last = line.lastIndexOf(' ');
        if (first < 0 || last <= first) throw new IllegalArgumentException("bad request line: " + line);
        String method = line.substring(0, first).toUpperCase();
        String target = line.substring(first + 1, last);

        Map<String, String> headers = new LinkedHashMap<>();
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon <= 0) continue;
            String name = h.substring(0, colon).trim().toLowerCase();
            String value = h.substring(colon + 1).trim();
            headers.merge(name, value, (a, b) -> a + (name.equals("cookie") ? "; " : ", ") + b);
        }
        byte[] body = new byte[0];
        String length = headers.get("content-length");
        if (length != null) {
            body = in.readNBytes(Integer.parseInt(length.trim()));
        }

        int q = target.indexOf('?');
        String rawPath = q < 0 ? target : target.substring(0, q);
        String path = rawPath.startsWith(HOSTING_PATH) ? rawPath.substring(HOSTING_PATH.length()) : rawPath;
        Map<String, String> query = StubRequest.parseParams(q < 0 ? "" : target.substring(q + 1));
        return new StubRequest(method, path, target, query, headers, body);
    }

    /** A line without its CR LF, one char per byte; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (line.size() > 1_000_000) throw new IllegalArgumentException("line too long");
            line.write(b);
        }
        if (b == -1 && line.size() == 0) return null;
        String s = line.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static void write(OutputStream out, StubResponse response) throws IOException {
        byte[] body = response.body == null ? new byte[0] : response.body.getBytes(StandardCharsets.UTF_8);
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(response.status).append(' ').append(reason(response.status)).append("\r\n");
        for (String[] h : response.headers) head.append(h[0]).append(": ").append(h[1]).append("\r\n");
        head.append("Content-Length: ").append(body.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 500: return "Internal Server Error";
            default: return status < 400 ? "OK" : "Error";
        }
    }
}
