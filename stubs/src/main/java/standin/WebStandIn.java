// Stand-in for the app's own web services (company packages, power history, log upload, user
// icons), which cannot be had here: one HTTP server on 127.0.0.1 using the JDK's server. start()
// names its address in the system property "smartdevice.server"; the app's HTTP layer then sends
// each request there in place of the URL's scheme and host.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WebStandIn {
    public static final String SETTING = "smartdevice.server";
    private static HttpServer server;

    /**
     * Starts the server once, on the port the system property names when it is set, else on a
     * free port that it then names there; answers the address.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            String setting = System.getProperty(SETTING);
            int port = setting == null ? 0 : java.net.URI.create(setting).getPort();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Math.max(port, 0)), 0);
            server.createContext("/neutralapp/companyinfo", WebStandIn::company);
            server.createContext("/dataservice/v1/device/status", WebStandIn::power);
            server.createContext("/ApiDefault.php", WebStandIn::upload);
            server.createContext("/usericon/", WebStandIn::icon);
            server.start();
            System.setProperty(SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return System.getProperty(SETTING);
    }

    /** A folder of the stand-ins' own data (system property standin.data, else a temporary folder). */
    public static File folder(String name) {
        File root = new File(System.getProperty("standin.data",
                System.getProperty("java.io.tmpdir") + File.separator + "smartdevice-standin"));
        File folder = new File(root, name);
        folder.mkdirs();
        return folder;
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The zip of a known company's package (folder stubs/companies/<code>); 404 for any other code. */
    private static void company(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String code = query != null && query.startsWith("code=")
                ? URLDecoder.decode(query.substring(5), "UTF-8") : "";
        File dir = new File(System.getProperty("standin.companies", "stubs/companies"), code);
        File[] files = dir.listFiles();
        if (code.isEmpty() || code.contains("/") || code.contains("..") || files == null) {
            answer(exchange, 404, new byte[0]);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        answer(exchange, 200, bytes.toByteArray());
    }

    /** Sums what each asked appliance recorded between start and end ("yyyy-MM-dd_HH:mm:ss"). */
    private static void power(HttpExchange exchange) throws IOException {
        JSONObject query = JSON.parseObject(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
        JSONArray table = new JSONArray();
        try {
            for (Object item : query.getJSONArray("device")) {
                JSONObject device = (JSONObject) item;
                Appliance appliance = Appliance.find(device.getString("did"));
                JSONArray values = new JSONArray();
                if (appliance != null) {
                    for (long[] record : appliance.powerBetween(format.parse(device.getString("start")).getTime(),
                            format.parse(device.getString("end")).getTime())) {
                        JSONObject value = new JSONObject();
                        value.put("did", appliance.did);
                        value.put("consum", record[1]);
                        values.add(value);
                    }
                }
                JSONObject row = new JSONObject();
                row.put("values", values);
                table.add(row);
            }
        } catch (ParseException | RuntimeException e) {
            answer(exchange, 200, "{\"status\":-1,\"msg\":\"bad query\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject result = new JSONObject();
        result.put("status", 0);
        result.put("table", table);
        answer(exchange, 200, result.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps each uploaded file of a multipart POST in the folder "logs"; a GET only answers. */
    private static void upload(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                answer(exchange, 400, new byte[0]);
                return;
            }
            byte[] body = read(exchange.getRequestBody());
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(at + 9).replace("\"", "");
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("filename=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String fileName = new File(part.substring(name + 10, part.indexOf('"', name + 10))).getName();
                String content = part.substring(head + 4, part.length() - 2);
                try (FileOutputStream out = new FileOutputStream(new File(folder("logs"), fileName))) {
                    out.write(content.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
        }
        answer(exchange, 200, "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
    }

    private static void icon(HttpExchange exchange) throws IOException {
        File file = new File(folder("usericon"), new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            answer(exchange, 404, new byte[0]);
            return;
        }
        answer(exchange, 200, Files.readAllBytes(file.toPath()));
    }
}
