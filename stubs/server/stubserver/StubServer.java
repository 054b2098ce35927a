// Stand-in for the app's own backend: a small HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that answers the app's /api requests from stubs/server/data.txt,
// and, reached through the JVM's proxy settings, the payment helper's serial-number query (billing, answered from the data file's [payment] rows).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Run: java stubs/server/stubserver/StubServer.java PORT [DATAFILE]; in tests: StubServer.start(0, path).
 * Lists come in pages of PAGE items; a page past the end is an empty list.
 */
public class StubServer implements HttpHandler {

    static final int PAGE = 5;
    /** Row index of the around screen's type menu to the destination type it names. */
    static final int[] AROUND_TYPES = {0, 1, 2, 3, 5, 6};

    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> data;
    private final List<Map<String, String>> reviews;
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final Random random = new Random();

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/server/data.txt"));
        System.out.println("Stub server on http://127.0.0.1:" + s.port());
    }

    /** Starts a server on the loopback port (0 = a free one) with the items of the data file. */
    public static StubServer start(int port, Path dataFile) throws IOException {
        return new StubServer(port, Files.readAllLines(dataFile, StandardCharsets.UTF_8));
    }

    private StubServer(int port, List<String> lines) throws IOException {
        data = parse(lines);
        reviews = new ArrayList<Map<String, String>>(list("review"));
        for (Map<String, String> a : list("account")) {
            accounts.put(a.get("mobile"), new Account(a.get("mobile"), a.get("password"), a.get("username")));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "[kind]" starts a section, each other line is one item "key=value|key=value". */
    static Map<String, List<Map<String, String>>> parse(List<String> lines) {
        Map<String, List<Map<String, String>>> result = new HashMap<String, List<Map<String, String>>>();
        List<Map<String, String>> section = null;
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                section = new ArrayList<Map<String, String>>();
                result.put(line.substring(1, line.length() - 1), section);
                continue;
            }
            Map<String, String> item = new LinkedHashMap<String, String>();
            for (String pair : line.split("\\|")) {
                int eq = pair.indexOf('=');
                item.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            section.add(item);
        }
        return result;
    }

    static class Account {
        final String mobile;
        String password;
        String username;
        String avatar = "";
        final Set<String> favourites = new LinkedHashSet<String>();

        Account(String mobile, String password, String username) {
            this.mobile = mobile;
            this.password = password;
            this.username = username;
        }
    }

    /** One request: its path, query and form fields, uploaded files, host and session. */
    static class Request {
        String path;
        String host;
        String sid;
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int intParam(String name, int def) {
            String v = param(name).trim();
            return v.isEmpty() ? def : Integer.parseInt(v);
        }
    }

    /** The answer: status, content type, body and a session cookie to set. */
    static class Response {
        final int status;
        final String type;
        final byte[] body;
        String cookie;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Response res;
        try {
            res = route(read(ex));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            res = json(400, obj("status", false, "msg", "参数错误"));
        }
        if (res.cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", "sid=" + res.cookie + "; Path=/");
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(res.body);
        out.close();
    }

    private Request read(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.path = ex.getRequestURI().getPath();
        r.host = ex.getRequestHeaders().getFirst("Host");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                if (c.trim().startsWith("sid=")) {
                    r.sid = c.trim().substring(4);
                }
            }
        }
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void form(Request r, String query) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body: parts with a filename go to files, the others to params. */
    private static void multipart(Request r, byte[] body, String boundary) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headStart = start + mark.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, mark, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = headerValue(head, "name");
            if (head.contains("filename=")) {
                r.files.put(name, content);
            } else {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private Response route(Request r) {
        if (r.path.startsWith("/img/") && r.path.endsWith(".png")) {
            return new Response(200, "image/png", image(r.path.substring(5, r.path.length() - 4)));
        }
        if (r.path.startsWith("/upload/") && uploads.containsKey(r.path)) {
            return new Response(200, "image/jpeg", uploads.get(r.path));
        }
        if (r.path.equals("/jspt/mobile/qidQuery.action")) {
            return qidQuery(r);
        }
        if (!r.path.startsWith("/api/")) {
            return notFound();
        }
        String name = r.path.substring(5);
        String arg = "";
        int slash = name.indexOf('/');
        if (slash >= 0) {
            arg = name.substring(slash + 1);
            name = name.substring(0, slash);
        }
        switch (name) {
            case "forgot_getcode": return getCode(r);
            case "signup": return signup(r);
            case "forgot": return forgot(r);
            case "login": return login(r);
            case "account": return account(r);
            case "account_username": return accountUsername(r);
            case "account_password": return accountPassword(r);
            case "account_avator": return accountAvatar(r);
            case "destination": return destinations(r, r.intParam("type", 1), r.intParam("categoryType", 0), false, false);
            case "destination_hot": return destinations(r, 1, 0, false, true);
            case "destination_around": return destinations(r, AROUND_TYPES[r.intParam("type", 0)], 0, true, false);
            case "destination_categories": return json(200, names(categories(r.intParam("type", 1))));
            case "destination_summary_ajax": return destinationSummary(r, arg);
            case "destination_picture_ajax": return destinationPictures(r, arg);
            case "destination_review": return reviewList(r, arg);
            case "destination_to_review": return review(r);
            case "my_fav_list": return favourites(r);
            case "locations": return locations(r);
            case "product_detail": return productDetail(r, arg);
            case "product_picture_ajax": return productPictures(r, arg);
            case "culture": return simpleList(r, "culture", "culture_id", "summary");
            case "culture_categories": return json(200, names(list("culture_category")));
            case "video": return simpleList(r, "video", "video_id", null);
            case "news": return simpleList(r, "news", "news_id", "summery");
            case "traffic": return simpleList(r, "traffic", "traffic_id", null);
            case "traffic_categories": return json(200, names(list("traffic_category")));
            case "activity": return simpleList(r, "activity", "activity_id", "summary");
            case "activity_categories": return json(200, names(list("activity_category")));
            case "activity_detail_ajax": return activityDetail(r, arg);
            case "activity_roadmap": return htmlPage(r, find("activity", "id", html(arg)), "roadmap");
            case "activity_description": return htmlPage(r, find("activity", "id", html(arg)), "description");
            case "dial": return dial(r);
            default:
                if (name.endsWith("_ad_images")) {
                    return ads(r, name.substring(0, name.length() - "_ad_images".length()));
                }
                if (name.endsWith("_detail")) {
                    String kind = name.substring(0, name.length() - "_detail".length());
                    return htmlPage(r, find(kind, "destination".equals(kind) ? "code" : "id", html(arg)), "destination".equals(kind) ? "description" : "content");
                }
                return notFound();
        }
    }

    // ----- accounts -----

    private static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    /** A code for any mobile: sign-up and forgotten password both ask forgot_getcode. */
    private Response getCode(Request r) {
        String mobile = r.param("phonenum");
        if (!isMobile(mobile)) {
            return fail("手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("StubServer: code for " + mobile + " is " + code);
        return json(200, obj("status", true, "msg", "验证码已发送", "code", code));
    }

    /** The checks that sign-up and forgot share; null when the input is good. */
    private String checkNewPassword(String mobile, String password, String password2, String code) {
        if (password.length() < 4 || password.length() > 20) {
            return "密码长度应为4到20位";
        }
        if (!password.equals(password2)) {
            return "两次输入的密码不一致";
        }
        if (code.isEmpty() || !code.equals(codes.get(mobile))) {
            return "验证码错误";
        }
        return null;
    }

    private Response signup(Request r) {
        String mobile = r.param("mobile");
        if (!isMobile(mobile)) {
            return fail("手机号格式错误");
        }
        if (accounts.containsKey(mobile)) {
            return fail("该手机号已注册");
        }
        String error = checkNewPassword(mobile, r.param("password"), r.param("password2"), r.param("code"));
        if (error != null) {
            return fail(error);
        }
        codes.remove(mobile);
        accounts.put(mobile, new Account(mobile, r.param("password"), mobile));
        return json(200, obj("status", true, "msg", "注册成功"));
    }

    private Response forgot(Request r) {
        String mobile = r.param("mobile");
        Account account = accounts.get(mobile);
        if (account == null) {
            return fail("该手机号未注册");
        }
        String error = checkNewPassword(mobile, r.param("password"), r.param("password2"), r.param("code"));
        if (error != null) {
            return fail(error);
        }
        codes.remove(mobile);
        account.password = r.param("password");
        return json(200, obj("status", true, "msg", "密码重置成功"));
    }

    private Response login(Request r) {
        Account account = accounts.get(r.param("mobile"));
        if (account == null) {
            return fail("该手机号未注册");
        }
        if (!account.password.equals(r.param("password"))) {
            return fail("密码错误");
        }
        String sid = Long.toHexString(random.nextLong());
        sessions.put(sid, account.mobile);
        Response res = json(200, obj("status", true, "msg", "登录成功"));
        res.cookie = sid;
        return res;
    }

    /** The session cookie's account. */
    private Account user(Request r) {
        String mobile = r.sid == null ? null : sessions.get(r.sid);
        return mobile == null ? null : accounts.get(mobile);
    }

    private String avatar(Request r, Account a) {
        return a.avatar.isEmpty() ? img(r, "avatar") : "http://" + r.host + a.avatar;
    }

    private Response account(Request r) {
        Account a = user(r);
        if (a == null) {
            return fail("请先登录");
        }
        return json(200, obj("data", obj("username", a.username, "phone", a.mobile, "picture", avatar(r, a))));
    }

    private Response accountUsername(Request r) {
        Account a = user(r);
        if (a == null) {
            return fail("请先登录");
        }
        if (r.param("username").trim().isEmpty()) {
            return fail("请输入昵称");
        }
        a.username = r.param("username").trim();
        return json(200, obj("status", true, "msg", "昵称修改成功"));
    }

    private Response accountPassword(Request r) {
        Account a = user(r);
        if (a == null) {
            return fail("请先登录");
        }
        String password = r.param("new_password");
        if (!a.password.equals(r.param("old_password"))) {
            return fail("旧密码错误");
        }
        if (password.length() < 4 || password.length() > 20) {
            return fail("密码长度应为4到20位");
        }
        if (!password.equals(r.param("confirm_password"))) {
            return fail("两次输入的密码不一致");
        }
        a.password = password;
        return json(200, obj("status", true, "msg", "密码修改成功"));
    }

    private Response accountAvatar(Request r) {
        Account a = user(r);
        if (a == null) {
            return fail("请先登录");
        }
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            return fail("请选择图片");
        }
        a.avatar = "/upload/" + (uploads.size() + 1) + ".jpg";
        uploads.put(a.avatar, file);
        return json(200, obj("status", true, "msg", "头像上传成功", "avator", avatar(r, a)));
    }

    // ----- destinations, comments, favourites -----

    private static boolean matches(Map<String, String> item, String keyword) {
        if (keyword.trim().isEmpty()) {
            return true;
        }
        for (String field : new String[]{"title", "name", "summary", "address"}) {
            String v = item.get(field);
            if (v != null && v.toLowerCase().contains(keyword.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** The page-th PAGE items (page counts from 1); empty past the end. */
    private static <T> List<T> page(List<T> all, Request r) {
        int from = (r.intParam("page", 1) - 1) * PAGE;
        if (from < 0 || from >= all.size()) {
            return new ArrayList<T>();
        }
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    /** The categories of one destination type (0 = every type). */
    private List<Map<String, String>> categories(int type) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        for (Map<String, String> c : list("destination_category")) {
            if (type == 0 || Integer.parseInt(c.get("type")) == type) {
                result.add(c);
            }
        }
        return result;
    }

    /** Category menus send the row: 0 is "all", row n the n-th category listed. */
    private static String categoryId(List<Map<String, String>> categories, int row) {
        if (row <= 0) {
            return null;
        }
        return row <= categories.size() ? categories.get(row - 1).get("id") : "";
    }

    private static List<Object> names(List<Map<String, String>> categories) {
        List<Object> result = new ArrayList<Object>();
        for (Map<String, String> c : categories) {
            result.add(obj("name", c.get("name")));
        }
        return result;
    }

    private Map<String, Object> destinationItem(Request r, Map<String, String> d) {
        return obj("destination_id", d.get("id"), "code", d.get("code"), "title", d.get("title"),
                "thumbnail", img(r, d.get("image")), "address", d.get("address"), "summary", d.get("summary"));
    }

    /** Type 0 = all; around lists the nearest to the county centre first, hot the hottest first. */
    private Response destinations(Request r, int type, int categoryRow, boolean around, boolean hot) {
        String category = categoryId(categories(type), categoryRow);
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> d : list("destination")) {
            if ((type == 0 || Integer.parseInt(d.get("type")) == type)
                    && (category == null || category.equals(d.get("category"))) && matches(d, r.param("keyword"))) {
                found.add(d);
            }
        }
        if (around) {
            final Map<String, String> centre = list("county").get(0);
            Collections.sort(found, Comparator.comparingDouble(d -> distance(centre, d)));
        }
        if (hot) {
            sortHot(found);
        }
        List<Object> result = new ArrayList<Object>();
        for (Map<String, String> d : page(found, r)) {
            result.add(destinationItem(r, d));
        }
        return json(200, result);
    }

    private static double distance(Map<String, String> a, Map<String, String> b) {
        double dLat = Double.parseDouble(a.get("latitude")) - Double.parseDouble(b.get("latitude"));
        double dLng = Double.parseDouble(a.get("longitude")) - Double.parseDouble(b.get("longitude"));
        return dLat * dLat + dLng * dLng;
    }

    private static void sortHot(List<Map<String, String>> items) {
        Collections.sort(items, Comparator.comparingInt((Map<String, String> d) -> Integer.parseInt(d.get("hot"))).reversed());
    }

    private Response destinationSummary(Request r, String code) {
        Map<String, String> d = find("destination", "code", code);
        if (d == null) {
            return notFound();
        }
        List<Map<String, String>> list = reviewsOf(code);
        return json(200, obj("destination_data", obj("title", d.get("title"),
                        "address", d.get("address"), "phone", d.get("phone"), "picture", img(r, d.get("image")),
                        "latitude", d.get("latitude"), "longitude", d.get("longitude"), "description", d.get("description")),
                "reviews_data", reviewItems(r, list.subList(0, Math.min(3, list.size())))));
    }

    private Response destinationPictures(Request r, String code) {
        Map<String, String> d = find("destination", "code", code);
        if (d == null) {
            return notFound();
        }
        List<Object> result = new ArrayList<Object>();
        for (String name : d.get("pictures").split(",")) {
            result.add(obj("src", img(r, name)));
        }
        return json(200, obj("result", result));
    }

    private List<Map<String, String>> reviewsOf(String code) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        for (Map<String, String> review : reviews) {
            if (review.get("code").equals(code)) {
                result.add(review);
            }
        }
        return result;
    }

    /** The average rate to one decimal, e.g. 3.3 for 3, 5, 3, 5, 3, 5, 1, 1. */
    private static double averageRate(List<Map<String, String>> list) {
        int sum = 0;
        for (Map<String, String> review : list) {
            sum += Integer.parseInt(review.get("rate"));
        }
        return list.isEmpty() ? 0 : Math.round(sum * 10f / list.size()) / 10.0;
    }

    private List<Object> reviewItems(Request r, List<Map<String, String>> list) {
        List<Object> result = new ArrayList<Object>();
        for (Map<String, String> review : list) {
            String picture = review.get("picture");
            result.add(obj("username", review.get("username"), "rate", review.get("rate"), "content", review.get("content"),
                    "picture", picture == null ? img(r, "avatar") : "http://" + r.host + picture));
        }
        return result;
    }

    private Response reviewList(Request r, String code) {
        if (find("destination", "code", code) == null) {
            return notFound();
        }
        List<Map<String, String>> list = reviewsOf(code);
        return json(200, obj("review_total", list.size(), "review_avage_rate", averageRate(list),
                "reviews_data", reviewItems(r, page(list, r))));
    }

    /** Stores a comment of the logged-in account (newest first) and keeps the destination as its favourite. */
    private Response review(Request r) {
        Account a = user(r);
        if (a == null) {
            return fail("请先登录");
        }
        if (find("destination", "code", r.param("code")) == null) {
            return fail("没有该景点");
        }
        int rate = r.intParam("rate", 0);
        if (rate < 1 || rate > 5) {
            return fail("请进行评级打分");
        }
        if (r.param("content").trim().isEmpty()) {
            return fail("请输入评论");
        }
        Map<String, String> review = new HashMap<String, String>();
        review.put("code", r.param("code"));
        review.put("username", a.username);
        review.put("rate", String.valueOf(rate));
        review.put("content", r.param("content").trim());
        if (!a.avatar.isEmpty()) {
            review.put("picture", a.avatar);
        }
        reviews.add(0, review);
        a.favourites.add(r.param("code"));
        return json(200, obj("status", true, "msg", "评论成功", "is_fav", true));
    }

    /** The logged-in account's favourites of one type (0 = all); none when no one is logged in. */
    private Response favourites(Request r) {
        Account a = user(r);
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        int type = r.intParam("type", 0);
        if (a != null) {
            for (String code : a.favourites) {
                Map<String, String> d = find("destination", "code", code);
                if ((type == 0 || Integer.parseInt(d.get("type")) == type) && matches(d, r.param("keyword"))) {
                    found.add(d);
                }
            }
        }
        List<Object> result = new ArrayList<Object>();
        for (Map<String, String> d : page(found, r)) {
            result.add(destinationItem(r, d));
        }
        return json(200, result);
    }

    /** The destinations inside the map's bounds. */
    private Response locations(Request r) {
        double top = Double.parseDouble(r.param("topLat"));
        double bottom = Double.parseDouble(r.param("bottomLat"));
        double left = Double.parseDouble(r.param("leftLng"));
        double right = Double.parseDouble(r.param("rightLng"));
        List<Object> result = new ArrayList<Object>();
        List<Map<String, String>> places = new ArrayList<Map<String, String>>(list("destination"));
        places.addAll(list("mark"));
        for (Map<String, String> d : places) {
            // a mark whose position is not recorded yet is listed in every area
            boolean unplaced = d.get("latitude").isEmpty() || d.get("longitude").isEmpty();
            double lat = unplaced ? 0 : Double.parseDouble(d.get("latitude"));
            double lng = unplaced ? 0 : Double.parseDouble(d.get("longitude"));
            if (unplaced || lat >= bottom && lat <= top && lng >= left && lng <= right) {
                result.add(obj("title", d.get("title"), "code", d.get("code"), "phone", d.get("phone"),
                        "address", d.get("address"), "picture", img(r, d.get("image")),
                        "latitude", d.get("latitude"), "longitude", d.get("longitude")));
            }
        }
        return json(200, result);
    }

    // ----- products, activities, other lists -----

    private List<Object> productImages(Request r, Map<String, String> p) {
        List<Object> result = new ArrayList<Object>();
        for (String name : p.get("images").split(",")) {
            result.add(img(r, name));
        }
        return result;
    }

    private Response productDetail(Request r, String code) {
        Map<String, String> p = find("product", "code", code);
        if (p == null) {
            return notFound();
        }
        return json(200, obj("product_data", obj("title", p.get("title"), "purchase_price", p.get("purchase_price"),
                        "unit", p.get("unit"), "description", p.get("description")),
                "product_image_data", productImages(r, p)));
    }

    private Response productPictures(Request r, String code) {
        Map<String, String> p = find("product", "code", code);
        if (p == null) {
            return notFound();
        }
        return json(200, obj("product_image_data", productImages(r, p)));
    }

    private Response activityDetail(Request r, String id) {
        Map<String, String> a = find("activity", "id", id);
        if (a == null) {
            return notFound();
        }
        return json(200, obj("activity_data", obj("title", a.get("title"), "picture", img(r, a.get("image")),
                "address", a.get("address"), "price", a.get("price"), "description", a.get("description"))));
    }

    /** culture, video, news, traffic and activity lists: keyword, category row and page; summaryKey null sends no summary. */
    private Response simpleList(Request r, String kind, String idKey, String summaryKey) {
        String category = categoryId(list(kind + "_category"), r.intParam("category", 0));
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> item : list(kind)) {
            if ((category == null || category.equals(item.get("category"))) && matches(item, r.param("keyword"))) {
                found.add(item);
            }
        }
        List<Object> result = new ArrayList<Object>();
        for (Map<String, String> item : page(found, r)) {
            Map<String, Object> o = obj(idKey, item.get("id"), "title", item.get("title"));
            if (summaryKey != null) {
                o.put(summaryKey, item.get("summary"));
            }
            if (item.containsKey("image")) {
                o.put("picture", img(r, item.get("image")));
            }
            if (item.containsKey("date")) {
                o.put("date", item.get("date"));
            }
            result.add(o);
        }
        return json(200, result);
    }

    private Response dial(Request r) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> d : list("dial")) {
            if (matches(d, r.param("keyword")) || (d.get("phone_1") + d.get("phone_2") + d.get("phone_3")).contains(r.param("keyword").trim())) {
                found.add(d);
            }
        }
        List<Object> result = new ArrayList<Object>();
        for (Map<String, String> d : page(found, r)) {
            result.add(obj("name", d.get("name"), "phone_1", d.get("phone_1"), "phone_2", d.get("phone_2"), "phone_3", d.get("phone_3")));
        }
        return json(200, result);
    }

    private Response ads(Request r, String section) {
        List<Object> slides = new ArrayList<Object>();
        for (Map<String, String> ad : list("ad")) {
            if (ad.get("section").equals(section)) {
                Map<String, Object> slide = obj("name", ad.get("name"), "url", "http://" + r.host + ad.get("link"));
                if (ad.containsKey("image")) {
                    slide.put("image", img(r, ad.get("image")));
                }
                slides.add(slide);
            }
        }
        if (slides.isEmpty()) {
            return notFound();
        }
        return json(200, obj("slides", slides));
    }

    // ----- the payment helper's serial-number query (a billing stand-in) -----

    /** The pay id's bank and serial number; a 105 (CCB) row answers its form Base64-encoded; {} for an unknown id. */
    private Response qidQuery(Request r) {
        Map<String, String> pay = find("payment", "payid", r.param("payid"));
        if (pay == null) {
            return json(200, obj());
        }
        String bank = pay.get("defaultbank");
        String qid = "105".equals(bank)
                ? Base64.getEncoder().encodeToString(pay.get("form").getBytes(StandardCharsets.UTF_8)) : pay.get("qid");
        return json(200, obj("defaultbank", bank, "qid", qid));
    }

    // ----- pages, images, helpers -----

    /** "12.html" -> "12"; anything else names no page. */
    private static String html(String arg) {
        return arg.endsWith(".html") ? arg.substring(0, arg.length() - 5) : "";
    }

    /** A small HTML page of an item: its title, picture and the given text field. */
    private Response htmlPage(Request r, Map<String, String> item, String field) {
        if (item == null) {
            return new Response(404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String page = "<html><head><meta charset=\"utf-8\"><title>" + esc(item.get("title")) + "</title></head><body>"
                + "<h1>" + esc(item.get("title")) + "</h1>"
                + (item.containsKey("image") ? "<img src=\"" + img(r, item.get("image")) + "\" width=\"100%\">" : "")
                + (item.containsKey("date") ? "<p>" + esc(item.get("date")) + "</p>" : "")
                + "<p>" + esc(item.get(field)) + "</p></body></html>";
        return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String img(Request r, String name) {
        return "http://" + r.host + "/img/" + name + ".png";
    }

    /** A 64x64 PNG of one solid colour picked from the name. */
    private byte[] image(String name) {
        if (!images.containsKey(name)) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color colour = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, colour.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            images.put(name, out.toByteArray());
        }
        return images.get(name);
    }

    private List<Map<String, String>> list(String kind) {
        List<Map<String, String>> l = data.get(kind);
        return l == null ? Collections.<Map<String, String>>emptyList() : l;
    }

    private Map<String, String> find(String kind, String key, String value) {
        for (Map<String, String> item : list(kind)) {
            if (item.get(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static Response fail(String msg) {
        return json(200, obj("status", false, "msg", msg));
    }

    private static Response notFound() {
        return json(404, obj("status", false, "msg", "未找到"));
    }

    private static Response json(int status, Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return new Response(status, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void write(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sep);
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) value) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            sb.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
