// Stand-in for the networked appliances themselves (air conditioners on the home Wi-Fi), which
// cannot be had here. A run powers one on; it then waits for Wi-Fi setup through the SDK
// stand-in (by smart config, or in access-point mode through its hotspot), answers probes and
// pairing, keeps the values that control reads and writes, and
// records its power use for the web stand-in's power history.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Appliance {
    private static final List<Appliance> ALL = new CopyOnWriteArrayList<>();
    private static int count;

    public final String did;
    public final String mac;
    public final String pid;
    public final int type;
    public final String key;
    public final int terminalId;
    public final String lanaddr;
    public final String firmware = "V1.0.0";
    private final boolean apMode;
    private volatile boolean online = true;
    private volatile String ssid;
    private final Map<String, String> values = new LinkedHashMap<>();
    private boolean scriptLoaded;
    private final List<long[]> power = new ArrayList<>();

    private Appliance(String pid, int type, boolean apMode) {
        this.apMode = apMode;
        int n;
        synchronized (ALL) {
            n = ++count;
        }
        this.did = UUID.randomUUID().toString().replace("-", "");
        this.mac = String.format(Locale.US, "b4:43:0d:00:%02x:%02x", (n >> 8) & 0xff, n & 0xff);
        this.pid = pid;
        this.type = type;
        this.key = UUID.randomUUID().toString().replace("-", "");
        this.terminalId = n;
        this.lanaddr = "127.0.0." + (n % 250 + 2);
    }

    /** Powers on a new appliance of that product; it waits for Wi-Fi setup by smart config. */
    public static Appliance powerOn(String pid, int type) {
        Appliance appliance = new Appliance(pid, type, false);
        ALL.add(appliance);
        return appliance;
    }

    /** Powers on a new appliance in access-point mode: it waits for setup through its hotspot. */
    public static Appliance powerOnInApMode(String pid, int type) {
        Appliance appliance = new Appliance(pid, type, true);
        ALL.add(appliance);
        return appliance;
    }

    /** The name of its hotspot in access-point mode: "Air-Conditioning-" and the end of its did. */
    public String hotspot() {
        return "Air-Conditioning-" + did.substring(24);
    }

    /** Takes every appliance away, as a fresh home without any. */
    public static void removeAll() {
        ALL.clear();
    }

    public static Appliance find(String did) {
        for (Appliance appliance : ALL) {
            if (appliance.did.equals(did)) {
                return appliance;
            }
        }
        return null;
    }

    /**
     * The first appliance still waiting for Wi-Fi setup in that way (access-point mode or smart
     * config), now put on that network.
     */
    public static Appliance join(String ssid, boolean apMode) {
        for (Appliance appliance : ALL) {
            synchronized (appliance) {
                if (appliance.ssid == null && appliance.online && appliance.apMode == apMode) {
                    appliance.ssid = ssid;
                    return appliance;
                }
            }
        }
        return null;
    }

    /** Appliances that are on and on a network, so they answer a probe. */
    public static List<Appliance> reachable() {
        List<Appliance> list = new ArrayList<>();
        for (Appliance appliance : ALL) {
            if (appliance.isReachable()) {
                list.add(appliance);
            }
        }
        return list;
    }

    public boolean isReachable() {
        return online && ssid != null;
    }

    public String getSsid() {
        return ssid;
    }

    public void switchOff() {
        online = false;
    }

    public void switchOn() {
        online = true;
    }

    /**
     * Loads the parameters and their start values from a device script ("name=value" lines, "#"
     * comments) the first time; values already set are kept. False when there is no script.
     */
    public synchronized boolean loadScript(String path) {
        if (scriptLoaded) {
            return true;
        }
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.isEmpty() || line.startsWith("#") || eq <= 0) {
                    continue;
                }
                if (!values.containsKey(line.substring(0, eq).trim())) {
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            return false;
        }
        scriptLoaded = true;
        return true;
    }

    public synchronized List<String> params() {
        return new ArrayList<>(values.keySet());
    }

    public synchronized boolean has(String param) {
        return values.containsKey(param);
    }

    public synchronized String get(String param) {
        return values.get(param);
    }

    public synchronized void set(String param, String value) {
        values.put(param, value);
    }

    /** Records that the appliance used consum (Wh) at that time. */
    public synchronized void recordPower(long timeMillis, int consum) {
        power.add(new long[]{timeMillis, consum});
    }

    /** The power records from start to end (milliseconds, both included). */
    public synchronized List<long[]> powerBetween(long start, long end) {
        List<long[]> list = new ArrayList<>();
        for (long[] record : power) {
            if (record[0] >= start && record[0] <= end) {
                list.add(record);
            }
        }
        return list;
    }
}
