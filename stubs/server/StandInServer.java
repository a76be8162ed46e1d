// Stand-in for the app's remote servers: the config server (https://config.example) and the XML-RPC
// subtitle service the config points at (LogIn, QuickSuggest, SearchSubtitles, downloads).
// Run from the repo root: java stubs/server/StandInServer.java [catalog.json]   (--keys-only: make keys, exit)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StandInServer {
    static final String PASS = "standin", HOST = "https://config.example";
    static final String POLICY = "<html><head><title>Privacy policy</title></head><body><h1>Privacy policy</h1>"
            + "<p>This page is served by the local stand-in server. The app keeps its settings on the device"
            + " and sends searches to the subtitle service.</p></body></html>";
    /**
     * Tokens are kept until the server stops and never expire here, whereas the real service ends
     * idle sessions.
     */
    static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    static String configText;
    static Map<?, ?> config, catalog;

    public static void main(String[] args) throws Exception {
        Path dir = serverDir(), keys = dir.resolve("keys"), jks = keys.resolve("server.jks"), trust = keys.resolve("truststore.jks");
        if (!Files.exists(jks) || !Files.exists(trust)) makeKeys(keys, jks, trust);
        if (args.length > 0 && args[0].equals("--keys-only")) return;
        configText = Files.readString(dir.resolve("config.json"));
        config = (Map<?, ?>) new Json(configText).value();
        catalog = (Map<?, ?>) new Json(Files.readString(args.length > 0 ? Path.of(args[0]) : dir.resolve("catalog.json"))).value();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(jks.toFile(), PASS.toCharArray()), PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            System.out.println("stand-in server: 127.0.0.1:443 is already in use (another instance running?)");
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("stand-in server listening on https://config.example (127.0.0.1:443)");
    }

    // The folder of this file, from the launch command, else stubs/server under the working dir.
    static Path serverDir() {
        String c = System.getProperty("sun.java.command", "");
        int s = c.indexOf(' ') + 1, e = c.indexOf("StandInServer.java");
        return s > 0 && e >= s ? Path.of(c.substring(s, e) + ".").normalize() : Path.of("stubs/server");
    }

    static void makeKeys(Path keys, Path jks, Path trust) throws Exception {
        Files.createDirectories(keys);
        Files.deleteIfExists(jks);
        Files.deleteIfExists(trust);
        String cer = keys.resolve("server.pem").toString();
        keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=config.example", "-ext", "SAN=dns:config.example,ip:127.0.0.1",
                "-keystore", jks.toString(), "-storepass", PASS, "-keypass", PASS);
        keytool("-exportcert", "-rfc", "-alias", "standin", "-keystore", jks.toString(), "-storepass", PASS, "-file", cer);
        keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cer, "-keystore", trust.toString(), "-storepass", PASS);
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
        cmd.addAll(List.of(args));
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IOException("keytool failed: " + cmd);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "text/plain; charset=utf-8", body;
        int code = 200;
        try {
            if (path.equals("/SubsApp/config.json")) {
                body = configText;
                type = "application/json";
            } else if (path.equals("/policy.php")) {
                body = POLICY;
                type = "text/html; charset=utf-8";
            } else if (path.equals("/xml-rpc") && ex.getRequestMethod().equals("POST")) {
                body = xmlRpc(ex.getRequestBody());
                type = "text/xml; charset=utf-8";
            } else if (!path.startsWith("/download/") || (body = subText(path.substring(10).replace(".gz", ""))) == null) {
                code = 404;
                body = "not found\n";
            }
        } catch (Exception e) {
            code = 500;
            body = e + "\n";
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    static String xmlRpc(InputStream in) throws Exception {
        org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        String method = doc.getElementsByTagName("methodName").item(0).getTextContent().trim();
        List<Object> p = new ArrayList<>();
        NodeList params = doc.getElementsByTagName("param");
        for (int i = 0; i < params.getLength(); i++) p.add(value(kid(params.item(i), "value")));
        Map<String, Object> r = new LinkedHashMap<>();
        if (method.equals("LogIn")) {
            // Only the user agent, the fourth parameter, is checked here; username and password
            // are ignored. A wrong agent gets 401 Unauthorized, where the real service answers 414
            // Unknown User Agent.
            boolean ok = p.size() > 3 && config.get("opensubs_useragent").equals(p.get(3));
            r.put("status", ok ? "200 OK" : "401 Unauthorized");
            if (ok) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                r.put("token", token);
            }
        } else if (p.isEmpty() || !tokens.contains(String.valueOf(p.get(0)))) {
            r.put("status", "401 Unauthorized");
        } else if (method.equals("QuickSuggest")) {
            String text = String.valueOf(p.get(1)).toLowerCase();
            List<Object> data = new ArrayList<>();
            for (Object o : (List<?>) catalog.get("movies")) {
                Map<?, ?> m = (Map<?, ?>) o;
                if (((String) m.get("name")).toLowerCase().contains(text))
                    data.add(struct("MovieName", m.get("name"), "MovieYear", m.get("year"), "IDMovieIMDB", m.get("imdb"),
                            "MovieKind", m.get("kind"), "MovieImdbRating", m.get("rating")));
            }
            r.put("status", "200 OK");
            r.put("data", data);
        } else if (method.equals("SearchSubtitles")) {
            Object c = p.get(1);
            // Only the first criteria struct is searched here, while the real service answers for
            // every struct in the array.
            List<Object> data = search((Map<?, ?>) (c instanceof List ? ((List<?>) c).get(0) : ((Map<?, ?>) c).get("1")));
            r.put("status", "200 OK");
            r.put("data", data.isEmpty() ? (Object) Boolean.FALSE : data);
        } else {
            // Every other method, LogOut and NoOperation included, answers 405 here, though the
            // real service implements them.
            r.put("status", "405 Method not allowed");
        }
        return "<?xml version=\"1.0\"?><methodResponse><params><param><value>" + xml(r) + "</value></param></params></methodResponse>";
    }

    // Matches by moviehash, else imdbid, else query; narrowed by season, episode and sublanguageid.
    static List<Object> search(Map<?, ?> c) {
        String hash = str(c.get("moviehash")), imdb = str(c.get("imdbid")), query = str(c.get("query"));
        String season = str(c.get("season")), episode = str(c.get("episode")), lang = str(c.get("sublanguageid"));
        List<Object> out = new ArrayList<>();
        for (Map<?, ?>[] ms : subs()) {
            Map<?, ?> m = ms[0], s = ms[1];
            // moviebytesize is ignored here; the real service matches a moviehash together with
            // the file's byte size.
            boolean hit = hash != null ? hash.equalsIgnoreCase(str(s.containsKey("hash") ? s.get("hash") : m.get("hash")))
                    : imdb != null ? imdb.replaceFirst("^tt", "").equals(m.get("imdb"))
                    : query != null && ((String) m.get("name")).toLowerCase().contains(query.toLowerCase());
            if (hit && (season == null || season.equals(s.get("season"))) && (episode == null || episode.equals(s.get("episode")))
                    && (lang == null || lang.equals("all") || Arrays.asList(lang.split(",")).contains(s.get("lang")))) {
                List<?> l = (List<?>) ((Map<?, ?>) catalog.get("languages")).get(s.get("lang"));
                out.add(struct("MovieName", m.get("name"), "MovieYear", m.get("year"), "IDMovieImdb", m.get("imdb"),
                        "SubEncoding", "UTF-8", "LanguageName", l.get(1), "ISO639", l.get(0), "SubLanguageID", s.get("lang"),
                        "MovieReleaseName", s.get("release"), "MovieKind", s.containsKey("season") ? "episode" : m.get("kind"),
                        "SubFileName", s.get("file"), "SubDownloadLink", HOST + "/download/" + s.get("id") + ".gz",
                        "SubDownloadsCnt", s.get("downloads"), "SubRating", s.get("rating")));
            }
        }
        return out;
    }

    static String subText(String id) {
        for (Map<?, ?>[] ms : subs()) if (id.equals(ms[1].get("id"))) return (String) ms[1].get("text");
        return null;
    }

    // Every subtitle of the catalog as {movie, subtitle}.
    static List<Map<?, ?>[]> subs() {
        List<Map<?, ?>[]> out = new ArrayList<>();
        for (Object m : (List<?>) catalog.get("movies"))
            for (Object s : (List<?>) ((Map<?, ?>) m).get("subs")) out.add(new Map<?, ?>[] {(Map<?, ?>) m, (Map<?, ?>) s});
        return out;
    }

    static Map<String, Object> struct(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    static List<Element> kids(Node n) {
        List<Element> l = new ArrayList<>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) l.add((Element) c);
        return l;
    }

    static Element kid(Node n, String tag) {
        for (Element e : kids(n)) if (e.getTagName().equals(tag)) return e;
        return null;
    }

    // An XML-RPC <value> as String, Integer, Boolean, Double, Map, List or null.
    static Object value(Element v) {
        List<Element> k = kids(v);
        if (k.isEmpty()) return v.getTextContent();
        Element t = k.get(0);
        String s = t.getTextContent();
        switch (t.getTagName()) {
            case "int": case "i4": return Integer.valueOf(s.trim());
            case "boolean": return s.trim().equals("1");
            case "double": return Double.valueOf(s.trim());
            case "nil": return null;
            case "struct":
                Map<String, Object> m = new LinkedHashMap<>();
                for (Element e : kids(t)) m.put(kid(e, "name").getTextContent(), value(kid(e, "value")));
                return m;
            case "array":
                List<Object> l = new ArrayList<>();
                for (Element e : kids(kid(t, "data"))) l.add(value(e));
                return l;
            default: return s;
        }
    }

    static String xml(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            b.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                b.append("<member><name>").append(esc(e.getKey())).append("</name><value>").append(xml(e.getValue())).append("</value></member>");
            return b.append("</struct>").toString();
        }
        if (o instanceof List) {
            b.append("<array><data>");
            for (Object e : (List<?>) o) b.append("<value>").append(xml(e)).append("</value>");
            return b.append("</data></array>").toString();
        }
        if (o instanceof Boolean) return "<boolean>" + ((Boolean) o ? 1 : 0) + "</boolean>";
        if (o instanceof Integer) return "<int>" + o + "</int>";
        if (o instanceof Double) return "<double>" + o + "</double>";
        return o == null ? "<nil/>" : "<string>" + esc(o) + "</string>";
    }

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // Minimal JSON reader: objects as Map, arrays as List, numbers as their text.
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        char peek() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        Object value() {
            char c = peek();
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                for (i++; peek() != (c == '{' ? '}' : ']'); ) {
                    if (c == '[') l.add(value());
                    else {
                        String k = (String) value();
                        peek();
                        i++;
                        m.put(k, value());
                    }
                    if (peek() == ',') i++;
                }
                i++;
                return c == '{' ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; b.append(c)) {
                    if (c != '\\') continue;
                    c = s.charAt(i++);
                    c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'u' ? (char) Integer.parseInt(s.substring(i, i += 4), 16) : c;
                }
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(start, i);
            return t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : t.equals("null") ? null : t;
        }
    }
}
