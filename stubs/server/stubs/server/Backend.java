// Stand-in for the car-wash backend gateway (the real one commands wash machines and cannot be had
// here) and for the Aliyun OSS bucket the app uploads photos to. Plain and in memory: every answer
// is computed from what the app sent and what a test or the start set up through the operator calls
// below; nothing is canned. HTTP is okhttp's MockWebServer, the crypto is the JDK's (ARCFOUR, MD5).
//
// Gateway protocol (as the app's APIService / EncryptionUtils / ResponseData fix it):
//   form POST to "/" with cmd, params, uid, sign;
//   params = Base64(RC4_sid(json of the param bean)), sign = Base64(MD5("cmd=<cmd>&params=<params>&<sid>")),
//   sid = the worker's sid when uid is not empty, else the app's default sid (DEFAULT_SID);
//   reply {"status","desc","cmd","protocol"}, protocol = Base64(RC4(json of the result)) or "" when
//   there is no body. The reply is always keyed with the sid that verified the request's sign: that
//   is the sid the app holds when it decrypts (default sid for SmsSend / AgencySingIn, whose reply
//   is read before the new user is saved; the worker's sid for everything else).
//
// Statuses: 0 ok; 101 bad sign (no uid); 102 bad or missing params; 103 unknown cmd; 104 uid/sid
//   not known (unknown uid, signed out, or sid replaced by a later sign-in); 105 bad phone;
//   144 wrong SMS code; 150 worker not certified (status != 4); 157 bad report (types: 1, 2
//   presets, 3 typed text; 3 with empty text is refused);
//   158 not this worker's order / not washing; 160 (AgencyLoopComet) the worker must be re-read.
// AgencyStartWash (what MainPresenter / MainActivity / ScanDialog show for each):
//   154 no machine with that id               -> ScanDialog type 0 (same as an offline machine)
//   155 the order is not this worker's open order (unknown, finished, cancelled) -> ScanDialog type 1
//   156 the order is already washing (scanned a second time)                     -> ScanDialog type 2
//   0 + Machine: machine_status 2 offline / 3 stopped, or machine_use_status 1 busy with another
//     order: nothing is started (the app shows the matching ScanDialog); machine_status 1 and
//     machine_use_status 0: the machine was free and is now washing this order, and loop messages
//     11, 14 and 30 are queued.
// Worker status: 0 disabled, 1 new (must fill in the profile), 2 under audit, 3 refused, 4 certified.
// Loop types: 1 user status, 10 new order, 11 washing started, 12 order over, 13 order cancelled,
//   14 machine started, 15 start error, 16 machine error, 20 today's counts, 30 washing.
//   Each message gets a growing msg_id; a poll returns those above last_msg_id, newest first, and
//   forgets those at or below it (the app acknowledged them).
// OSS: PUT /<bucket>/<key> (path style, which the SDK uses for an IP endpoint) or PUT /<key> stores
//   the bytes; GET of either serves them back, so domain() + key is a working URL. No signature
//   checks.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class Backend {

    /** The app's default sid (Api.defaultSid), used before sign-in. */
    public static final String DEFAULT_SID = "YOUR_DEFAULT_SID";
    public static final String BUCKET = "car-wash";
    public static final int PRICE_CENTS = 2000;

    public static final int WAITING = 1, WASHING = 2, FINISHED = 3, FAILED = 5;

    /** Kept referenced so the quieter level sticks: MockWebServer logs every request at INFO. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        SERVER_LOG.setLevel(Level.WARNING);
    }

    private final String defaultSid;
    private final MockWebServer server = new MockWebServer();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Worker> workers = new LinkedHashMap<>();   // by phone
    private final Map<String, String> smsCodes = new HashMap<>();        // last code sent, by phone
    private final Map<Integer, Machine> machines = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> objects = new LinkedHashMap<>();  // OSS key -> bytes
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private final Map<String, Long> delays = new HashMap<>();          // cmd -> ms before its next answer
    private String servicePhone = "400-820-8820";
    private String lastRegistrationId;
    private Call current;   // the call being answered, to record its status
    private long msgSeq;
    private int uidSeq;
    private int orderSeq;

    /** One request the gateway accepted (sign good): its command, uid and decrypted params. */
    public static final class Call {
        public final String cmd;
        public final String uid;
        public final JsonObject params;
        public int status;

        Call(String cmd, String uid, JsonObject params) {
            this.cmd = cmd;
            this.uid = uid;
            this.params = params;
        }
    }

    private static final class Worker {
        String phone, uid, sid, name = "", avatar = "", idCard = "", refusalReason = "";
        int employeeId, age, status, orderStatus;
        float score = 5f;
        boolean reread;
        final List<Integer> emptyPolls = new ArrayList<>();      // statuses of the next polls, answered without data
        final List<long[]> incomes = new ArrayList<>();          // {cents, epochSeconds}
        final List<JsonObject> queue = new ArrayList<>();        // loop messages, oldest first
    }

    private static final class Machine {
        int state;
        String orderId;
    }

    private static final class Order {
        String id, customerPhone, customerAvatar, plate, siteName, siteAddress;
        int customerUid, siteId, state = WAITING;
        long priceCents;
        Worker worker;
        Integer machineId;
    }

    public Backend() {
        this(DEFAULT_SID);
    }

    public Backend(String defaultSid) {
        this.defaultSid = defaultSid;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    boolean gateway = "POST".equals(request.getMethod())
                            && request.getRequestUrl().pathSegments().size() == 1
                            && request.getRequestUrl().pathSegments().get(0).isEmpty();
                    return gateway ? gateway(request) : oss(request);
                } catch (RuntimeException e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
    }

    // ---------------------------------------------------------------- lifecycle

    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public void start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The gateway URL for Api.gatewayUrl, e.g. http://127.0.0.1:41234/ */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** The OSS endpoint handed out by OssToken. */
    public String ossEndpoint() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** The OSS domain handed out by OssToken: domain() + key serves an uploaded object. */
    public String domain() {
        return ossEndpoint() + "/" + BUCKET + "/";
    }

    public String defaultSid() {
        return defaultSid;
    }

    // ---------------------------------------------------------------- operator / test calls

    /** Adds (or resets the status of) a worker; returns its uid. */
    public synchronized String addWorker(String phone, int status) {
        Worker w = worker(phone, true);
        w.status = status;
        return w.uid;
    }

    /** A worker whose profile was filled in earlier (as AgencyUpdate stores it); the status stays. */
    public synchronized void setProfile(String phone, String name, int age, String avatar, String idCard) {
        Worker w = worker(phone, true);
        w.name = name;
        w.age = age;
        w.avatar = avatar;
        w.idCard = idCard;
    }

    /** A worker who signed in earlier on this phone: sets its status, issues a sid, returns it as sign-in does. */
    public synchronized String signIn(String phone, int status) {
        Worker w = worker(phone, true);
        w.status = status;
        w.sid = newSid();
        return userInfoJson(w).toString();
    }

    /** The code last sent to a phone by SmsSend (as the person reads it on the phone), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Certifies a worker (status 4) and queues loop type 1. */
    public synchronized void approve(String phone) {
        setStatus(existing(phone), 4, "");
    }

    /** Refuses a worker (status 3 with the reason) and queues loop type 1. */
    public synchronized void refuse(String phone, String reason) {
        setStatus(existing(phone), 3, reason);
    }

    /** Changes the score (sent in the worker's count by AgencyInfo and loop type 20). */
    public synchronized void setScore(String phone, float score) {
        existing(phone).score = score;
    }

    /**
     * Makes the next AgencyLoopComet of this worker answer 160 (the app then re-reads the worker
     * with AgencyInfo and, as written, stops polling).
     */
    public synchronized void requireReread(String phone) {
        existing(phone).reread = true;
    }

    /** Makes the next AgencyLoopComets of this worker answer these statuses with no data (protocol ""). */
    public synchronized void answerPollsWithoutData(String phone, Integer... statuses) {
        existing(phone).emptyPolls.addAll(Arrays.asList(statuses));
    }

    /** The next answer to this command is held back that long, as on a slow network. */
    public synchronized void delayNextAnswer(String cmd, long millis) {
        delays.put(cmd, millis);
    }

    public synchronized void setServicePhone(String phone) {
        servicePhone = phone;
    }

    /** Books an income entry (cents, epoch seconds) without an order, e.g. history. */
    public synchronized void addIncome(String phone, long cents, long epochSeconds) {
        existing(phone).incomes.add(new long[]{cents, epochSeconds});
    }

    /** Adds a machine; state 1 working, 2 offline, 3 stopped. */
    public synchronized void addMachine(int id, int state) {
        Machine m = machines.get(id);
        if (m == null) {
            m = new Machine();
            machines.put(id, m);
        }
        m.state = state;
    }

    public synchronized void setMachineState(int id, int state) {
        if (!machines.containsKey(id)) throw new IllegalArgumentException("no machine " + id);
        machines.get(id).state = state;
    }

    /** The order washing on the machine, or null. */
    public synchronized String machineOrder(int id) {
        Machine m = machines.get(id);
        return m == null ? null : m.orderId;
    }

    /** Dispatches a new order to a worker (default site id 1, address "", price PRICE_CENTS); queues 10. */
    public synchronized String dispatchOrder(String phone, String customerPhone, String plate, String siteName) {
        return dispatchOrder(phone, customerPhone, 1, "", plate, 1, siteName, "", PRICE_CENTS);
    }

    /** Dispatches a new order to a worker with no open order; queues loop type 10; returns the order id. */
    public synchronized String dispatchOrder(String phone, String customerPhone, int customerUid, String customerAvatar,
                                             String plate, int siteId, String siteName, String siteAddress,
                                             long priceCents) {
        Worker w = existing(phone);
        if (openOrder(w) != null) throw new IllegalStateException(phone + " already has an open order");
        Order o = new Order();
        o.id = String.valueOf(300001 + orderSeq++);
        o.worker = w;
        o.customerPhone = customerPhone;
        o.customerUid = customerUid;
        o.customerAvatar = customerAvatar;
        o.plate = plate;
        o.siteId = siteId;
        o.siteName = siteName;
        o.siteAddress = siteAddress;
        o.priceCents = priceCents;
        orders.put(o.id, o);
        queue(w, orderContent(10, o));
        return o.id;
    }

    /** The order's worker starts it on the machine, as their AgencyStartWash would (e.g. to make a machine busy). */
    public synchronized void startWash(String orderId, int machineId) {
        Worker w = open(orderId).worker;
        startWash(w, orderId, machineId, w.sid);
    }

    /** WAITING, WASHING, FINISHED or FAILED; -1 if unknown. */
    public synchronized int orderState(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? -1 : o.state;
    }

    /** The order ended on the backend side: a washing order is booked as income; queues 12 (and 20). */
    public synchronized void completeOrder(String orderId) {
        Order o = open(orderId);
        if (o.state == WASHING) {
            finish(o);
        } else {
            end(o, FINISHED);
        }
        queue(o.worker, orderContent(12, o));
    }

    /** The machine reports the order washing (again, e.g. after its start); queues 30. */
    public synchronized void washing(String orderId) {
        queue(open(orderId).worker, orderContent(30, open(orderId)));
    }

    /** The machine broke down while washing: it becomes stopped (3); queues 16. */
    public synchronized void machineError(String orderId) {
        Order o = open(orderId);
        if (o.machineId != null) machines.get(o.machineId).state = 3;
        end(o, FAILED);
        queue(o.worker, orderContent(16, o));
    }

    /** The worker as AgencyInfo would answer it, or null. */
    public synchronized JsonObject userInfo(String phone) {
        Worker w = workers.get(phone);
        return w == null ? null : userInfoJson(w);
    }

    /** The last registration id sent by any app, signed in or not. */
    public synchronized String lastRegistrationId() {
        return lastRegistrationId;
    }

    /** Loop types still queued (not yet acknowledged) for the worker, oldest first. */
    public synchronized List<Integer> pendingLoopTypes(String phone) {
        List<Integer> types = new ArrayList<>();
        for (JsonObject c : existing(phone).queue) types.add(c.get("loop_type").getAsInt());
        return types;
    }

    /** Decrypted params of the last accepted call of that command, or null. */
    public synchronized JsonObject lastParams(String cmd) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).cmd.equals(cmd)) return calls.get(i).params.deepCopy();
        }
        return null;
    }

    /** Number of accepted calls of that command. */
    public synchronized int callCount(String cmd) {
        int n = 0;
        for (Call c : calls) if (c.cmd.equals(cmd)) n++;
        return n;
    }

    /** All accepted calls, oldest first. */
    public synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** AgencyReport params received (order_id, type, content, ...), oldest first. */
    public synchronized List<JsonObject> reports() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject r : reports) copy.add(r.deepCopy());
        return copy;
    }

    /** Bytes stored in OSS under the key, or null. */
    public synchronized byte[] upload(String key) {
        byte[] b = objects.get(key);
        return b == null ? null : b.clone();
    }

    public synchronized List<String> uploadKeys() {
        return new ArrayList<>(objects.keySet());
    }

    // ---------------------------------------------------------------- gateway

    private MockResponse gateway(RecordedRequest request) {
        Map<String, String> form = parseForm(request.getBody().readUtf8());
        String cmd = form.get("cmd");
        String params = form.get("params");
        String uid = form.containsKey("uid") ? form.get("uid") : "";
        String sign = form.get("sign");
        synchronized (this) {
            if (cmd == null || params == null || sign == null) return reply(cmd, 102, "missing field", null, null);
            Worker w = null;
            String key;
            if (!uid.isEmpty()) {
                w = byUid(uid);
                if (w == null || w.sid == null || !sign.equals(sign(cmd, params, w.sid))) {
                    return reply(cmd, 104, "please sign in again", null, null);
                }
                key = w.sid;
            } else {
                if (!sign.equals(sign(cmd, params, defaultSid))) return reply(cmd, 101, "bad sign", null, null);
                key = defaultSid;
            }
            JsonObject p;
            try {
                byte[] plain = rc4(key, Base64.getMimeDecoder().decode(params));
                p = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return reply(cmd, 102, "bad params", null, null);
            }
            current = new Call(cmd, uid, p);
            calls.add(current);
            try {
                return command(cmd, p, w, key);
            } finally {
                current = null;
            }
        }
    }

    private MockResponse command(String cmd, JsonObject p, Worker w, String key) {
        boolean open = cmd.equals("SmsSend") || cmd.equals("AgencySingIn") || cmd.equals("AgencySetRegistrationId");
        if (w == null && !open) return reply(cmd, 104, "please sign in", null, null);
        int status = 0;
        JsonElement body = null;
        String desc = "ok";
        switch (cmd) {
            case "SmsSend": {
                String phone = str(p, "phone");
                if (!phone.matches("\\d{11}")) {
                    status = 105;
                    desc = "bad phone";
                    break;
                }
                smsCodes.put(phone, String.format("%04d", random.nextInt(10000)));
                break;
            }
            case "AgencySingIn": {
                String phone = str(p, "phone");
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(str(p, "captcha"))) {
                    status = 144;
                    desc = "wrong code";
                    break;
                }
                smsCodes.remove(phone);
                Worker signedIn = worker(phone, true);
                signedIn.sid = newSid();
                body = userInfoJson(signedIn);   // keyed with the sid the app signed with (default)
                break;
            }
            case "AgencySetRegistrationId":
                lastRegistrationId = str(p, "registration_id");
                break;
            case "AgencyInfo":
                body = userInfoJson(w);
                break;
            case "AgencyUpdate": {
                String name = str(p, "name"), avatar = str(p, "avatar"), idCard = str(p, "id_card");
                int age = num(p, "age");
                if (name.isEmpty() || avatar.isEmpty() || idCard.isEmpty() || age <= 0) {
                    status = 102;
                    desc = "incomplete profile";
                    break;
                }
                w.name = name;
                w.avatar = avatar;
                w.idCard = idCard;
                w.age = age;
                w.status = 2;
                w.refusalReason = "";
                body = userInfoJson(w);
                break;
            }
            case "AgencySignOut":
                w.sid = null;
                w.orderStatus = 0;
                break;
            case "AgencySetting": {
                JsonObject s = new JsonObject();
                s.addProperty("service_phone", servicePhone);
                body = s;
                break;
            }
            case "AgencyChangeOrderStatus": {
                int s = num(p, "status");
                if (w.status != 4) {
                    status = 150;
                    desc = "not certified";
                } else if (s != 0 && s != 1) {
                    status = 102;
                    desc = "bad status";
                } else {
                    w.orderStatus = s;
                    body = userInfoJson(w);
                }
                break;
            }
            case "AgencyOrderUnwashed": {
                Order o = openOrder(w);
                if (o != null) body = orderContent(o.state == WASHING ? 11 : 10, o);
                break;
            }
            case "AgencyStartWash":
                return startWash(w, str(p, "order_id"), num(p, "machine_id"), key);
            case "AgencyFinishWashing": {
                Order o = orders.get(str(p, "order_id"));
                if (o == null || o.worker != w || o.state != WASHING) {
                    status = 158;
                    desc = "order not washing";
                    break;
                }
                finish(o);
                body = userInfoJson(w);
                break;
            }
            case "AgencyReport": {
                Order o = orders.get(str(p, "order_id"));
                int type = num(p, "type");
                if (o == null || o.worker != w) {
                    status = 158;
                    desc = "no such order";
                } else if (type < 1 || type > 3 || (type == 3 && str(p, "content").trim().isEmpty())) {
                    status = 157;
                    desc = "empty report";
                } else {
                    JsonObject r = p.deepCopy();
                    r.addProperty("uid", w.uid);
                    reports.add(r);
                    body = userInfoJson(w);
                }
                break;
            }
            case "AgencyIncomes":
                body = incomeJson(w);
                break;
            case "OssToken":
                body = ossTokenJson(w);
                break;
            case "AgencyLoopComet": {
                if (!w.emptyPolls.isEmpty()) {
                    status = w.emptyPolls.remove(0);
                    desc = "no data";
                    break;
                }
                JsonObject loop = new JsonObject();
                JsonArray content = new JsonArray();
                loop.add("content", content);
                body = loop;
                if (w.reread) {
                    w.reread = false;
                    status = 160;
                    desc = "reload user";
                    break;
                }
                long last = p.has("last_msg_id") ? p.get("last_msg_id").getAsLong() : 0L;
                for (Iterator<JsonObject> it = w.queue.iterator(); it.hasNext(); ) {
                    if (it.next().get("msg_id").getAsLong() <= last) it.remove();
                }
                for (int i = w.queue.size() - 1; i >= 0; i--) content.add(w.queue.get(i).deepCopy());
                break;
            }
            default:
                status = 103;
                desc = "unknown cmd";
        }
        return reply(cmd, status, desc, key, body);
    }

    private MockResponse startWash(Worker w, String orderId, int machineId, String key) {
        String cmd = "AgencyStartWash";
        Machine m = machines.get(machineId);
        if (m == null) return reply(cmd, 154, "no such machine", null, null);
        Order o = orders.get(orderId);
        if (o == null || o.worker != w || (o.state != WAITING && o.state != WASHING)) {
            return reply(cmd, 155, "no open order", null, null);
        }
        if (o.state == WASHING) return reply(cmd, 156, "order already washing", null, null);
        JsonObject machine = new JsonObject();
        machine.addProperty("machine_status", m.state);
        machine.addProperty("machine_use_status", m.orderId != null ? 1 : 0);
        machine.addProperty("service_phone", servicePhone);
        if (m.state == 1 && m.orderId == null) {
            m.orderId = o.id;
            o.machineId = machineId;
            o.state = WASHING;
            queue(w, orderContent(11, o));
            queue(w, orderContent(14, o));
            queue(w, orderContent(30, o));
        }
        return reply(cmd, 0, "ok", key, machine);
    }

    private MockResponse reply(String cmd, int status, String desc, String key, JsonElement body) {
        if (current != null) current.status = status;
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("desc", desc);
        r.addProperty("cmd", cmd == null ? "" : cmd);
        r.addProperty("protocol", body == null ? ""
                : Base64.getEncoder().encodeToString(rc4(key, body.toString().getBytes(StandardCharsets.UTF_8))));
        Long delay = delays.remove(cmd);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(r.toString())
                .setHeadersDelay(delay == null ? 0 : delay, TimeUnit.MILLISECONDS);
    }

    // ---------------------------------------------------------------- OSS

    private MockResponse oss(RecordedRequest request) {
        List<String> segments = request.getRequestUrl().pathSegments();
        int from = segments.size() > 1 && segments.get(0).equals(BUCKET) ? 1 : 0;
        String key = String.join("/", segments.subList(from, segments.size()));
        String method = request.getMethod();
        synchronized (this) {
            if ("PUT".equals(method) && !key.isEmpty()) {
                byte[] bytes = request.getBody().readByteArray();
                objects.put(key, bytes);
                return new MockResponse()
                        .setHeader("ETag", "\"" + hex(digest("MD5", bytes)) + "\"")
                        .setHeader("x-oss-request-id", newSid().substring(0, 24).toUpperCase());
            }
            byte[] bytes = objects.get(key);
            if ("GET".equals(method) && bytes != null) {
                return new MockResponse()
                        .setHeader("Content-Type", key.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream")
                        .setHeader("ETag", "\"" + hex(digest("MD5", bytes)) + "\"")
                        .setBody(new Buffer().write(bytes));
            }
            return new MockResponse().setResponseCode(404).setHeader("Content-Type", "application/xml")
                    .setBody("<Error><Code>NoSuchKey</Code><Key>" + key + "</Key></Error>");
        }
    }

    private JsonObject ossTokenJson(Worker w) {
        JsonObject credential = new JsonObject();
        credential.addProperty("expiration", System.currentTimeMillis() / 1000 + 3600);
        credential.addProperty("security_token", newSid());
        credential.addProperty("access_key_id", "STS." + w.uid);
        credential.addProperty("access_key_secret", newSid());
        JsonObject token = new JsonObject();
        token.add("credential", credential);
        token.addProperty("endpoint", ossEndpoint());
        token.addProperty("bucket", BUCKET);
        token.addProperty("domain", domain());
        token.addProperty("dir", "workers/" + w.uid + "/");
        return token;
    }

    // ---------------------------------------------------------------- state helpers

    private Worker worker(String phone, boolean create) {
        Worker w = workers.get(phone);
        if (w == null && create) {
            w = new Worker();
            w.phone = phone;
            w.uid = String.valueOf(10001 + uidSeq);
            w.employeeId = 80001 + uidSeq;
            uidSeq++;
            w.status = 1;
            workers.put(phone, w);
        }
        return w;
    }

    private Worker existing(String phone) {
        Worker w = workers.get(phone);
        if (w == null) throw new IllegalArgumentException("no worker " + phone);
        return w;
    }

    private Worker byUid(String uid) {
        for (Worker w : workers.values()) if (w.uid.equals(uid)) return w;
        return null;
    }

    private void setStatus(Worker w, int status, String reason) {
        w.status = status;
        w.refusalReason = reason;
        JsonObject c = new JsonObject();
        c.addProperty("loop_type", 1);
        c.addProperty("user_status", status);
        c.addProperty("refusal_reason", reason);
        queue(w, c);
    }

    private Order openOrder(Worker w) {
        for (Order o : orders.values()) {
            if (o.worker == w && (o.state == WAITING || o.state == WASHING)) return o;
        }
        return null;
    }

    private Order open(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || (o.state != WAITING && o.state != WASHING)) {
            throw new IllegalStateException("no open order " + orderId);
        }
        return o;
    }

    private void end(Order o, int state) {
        o.state = state;
        if (o.machineId != null && o.id.equals(machines.get(o.machineId).orderId)) {
            machines.get(o.machineId).orderId = null;
        }
    }

    /** Washing done: frees the machine, books the price as income, queues 20 with today's counts. */
    private void finish(Order o) {
        end(o, FINISHED);
        o.worker.incomes.add(new long[]{o.priceCents, System.currentTimeMillis() / 1000});
        JsonObject c = new JsonObject();
        c.addProperty("loop_type", 20);
        c.add("today", todayJson(o.worker));
        c.add("count", countJson(o.worker));
        queue(o.worker, c);
    }

    private void queue(Worker w, JsonObject content) {
        content.addProperty("msg_id", ++msgSeq);
        w.queue.add(content);
    }

    private JsonObject orderContent(int loopType, Order o) {
        JsonObject c = new JsonObject();
        c.addProperty("loop_type", loopType);
        c.addProperty("order_id", o.id);
        c.addProperty("plate_number", o.plate);
        c.addProperty("washing_status", o.state == WAITING ? 1 : o.state == WASHING ? 2 : 3);
        c.addProperty("phone", o.customerPhone);
        JsonObject user = new JsonObject();
        user.addProperty("uid", o.customerUid);
        user.addProperty("avatar", o.customerAvatar);
        c.add("user_info", user);
        JsonObject site = new JsonObject();
        site.addProperty("site_id", o.siteId);
        site.addProperty("name", o.siteName);
        site.addProperty("address", o.siteAddress);
        c.add("site", site);
        return c;
    }

    private JsonObject userInfoJson(Worker w) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", w.uid);
        u.addProperty("employee_id", w.employeeId);
        u.addProperty("sid", w.sid == null ? "" : w.sid);
        u.addProperty("phone", w.phone);
        u.addProperty("name", w.name);
        u.addProperty("avatar", w.avatar);
        u.addProperty("age", w.age);
        u.addProperty("id_card", w.idCard);
        u.addProperty("status", w.status);
        u.addProperty("refusal_reason", w.refusalReason);
        u.addProperty("order_status", w.orderStatus);
        u.add("today", todayJson(w));
        u.add("count", countJson(w));
        return u;
    }

    private JsonObject todayJson(Worker w) {
        long cents = 0;
        int cars = 0;
        LocalDate today = LocalDate.now();
        for (long[] e : w.incomes) {
            if (date(e[1]).equals(today)) {
                cents += e[0];
                cars++;
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("income", cents);
        t.addProperty("car", cars);
        return t;
    }

    private static JsonObject countJson(Worker w) {
        JsonObject c = new JsonObject();
        c.addProperty("score", w.score);
        return c;
    }

    /** Today / this month / this year in cents, and every entry newest first. */
    private JsonObject incomeJson(Worker w) {
        LocalDate now = LocalDate.now();
        long day = 0, month = 0, year = 0;
        List<long[]> entries = new ArrayList<>(w.incomes);
        entries.sort((a, b) -> Long.compare(b[1], a[1]));
        JsonArray list = new JsonArray();
        for (long[] e : entries) {
            LocalDate d = date(e[1]);
            if (d.getYear() == now.getYear()) {
                year += e[0];
                if (d.getMonth() == now.getMonth()) {
                    month += e[0];
                    if (d.equals(now)) day += e[0];
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("profit", e[0]);
            item.addProperty("time", e[1]);
            list.add(item);
        }
        JsonObject income = new JsonObject();
        income.addProperty("today", day);
        income.addProperty("month", month);
        income.addProperty("year", year);
        income.add("list", list);
        return income;
    }

    private static LocalDate date(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    // ---------------------------------------------------------------- crypto and parsing

    /** Base64(MD5("cmd=<cmd>&params=<params>&<sid>")), as EncryptionUtils.buildSign. */
    public static String sign(String cmd, String params, String sid) {
        String value = "cmd=" + cmd + "&params=" + params + "&" + sid;
        return Base64.getEncoder().encodeToString(digest("MD5", value.getBytes(StandardCharsets.UTF_8)));
    }

    /** RC4 keyed by the sid's bytes, from the key's initial state (encrypts and decrypts). */
    public static byte[] rc4(String sid, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("ARCFOUR");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sid.getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("RC4", e);
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(algorithm, e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    private String newSid() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b).toLowerCase();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                form.put(k, v);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }

    private static String str(JsonObject p, String name) {
        JsonElement e = p.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject p, String name) {
        JsonElement e = p.get(name);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

}
