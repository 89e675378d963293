// Stand-in for the device SDK (cn.com.broadlink SDK, not served by any registry; its native layer
// and the appliances cannot be had here). Controller talks to the appliance stand-ins in
// standin.Appliance. Its resource calls read a stand-in resource store: a folder (system property
// standin.resources, by default stubs/resources) holding <pid>/<version>/ with the device script
// <pid>.script and the UI pages in ui/.
package cn.com.broadlink.sdk;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLAPConfigResult;
import cn.com.broadlink.sdk.result.controller.BLDeviceConfigResult;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLDownloadUIResult;
import cn.com.broadlink.sdk.result.controller.BLFirmwareVersionResult;
import cn.com.broadlink.sdk.result.controller.BLPairResult;
import cn.com.broadlink.sdk.result.controller.BLQueryResoureVersionResult;
import cn.com.broadlink.sdk.result.controller.BLResourceVersion;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import standin.Appliance;

import static standin.Results.result;

public class BLLet {
    private static Context context;
    private static String license = "";
    private static String channel = "";

    /** Keeps the licence and channel as given; nothing checks them. */
    public static void init(Context ctx, String license, String channel, BLConfigParam config) {
        context = ctx.getApplicationContext();
        BLLet.license = license;
        BLLet.channel = channel;
    }

    /** The licence gives no licence id here: it is a placeholder, so the id is empty. */
    public static String getLicenseId() {
        return "";
    }

    public static String getCompanyid() {
        return "";
    }

    public static String getSDKVersion() {
        return "stand-in 1.0";
    }

    public static void finish() {
        Controller.deviceConfigCancel();
    }

    public static class Controller {
        public static final int ERR_NOT_ADDED = -2;
        public static final int ERR_NO_ANSWER = -3;
        public static final int ERR_NO_SCRIPT = -4;
        public static final int ERR_UNKNOWN_PARAM = -5;
        public static final int ERR_TIMEOUT = -6;
        public static final int ERR_NO_RESOURCE = -8;

        private static final Map<String, BLDNADevice> DEVICES = new ConcurrentHashMap<>();
        private static volatile BLDeviceScanListener scanListener;
        private static volatile boolean cancelled;

        public static BLAccountLoginListener getLoginListener() {
            return new BLAccountLoginListener() {
                @Override
                public void onLogin(BLLoginResult result) {
                }
            };
        }

        public static void setOnDeviceScanListener(BLDeviceScanListener listener) {
            scanListener = listener;
        }

        /** Reports each appliance that answers the probe to the scan listener, once, off the caller's thread. */
        public static void startProbe(int interval) {
            // In this stub the interval is not used. One pass is made over Appliance.reachable()
            // and the thread ends, whereas the SDK keeps probing the local network at that
            // interval.
            final BLDeviceScanListener listener = scanListener;
            if (listener == null) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Appliance appliance : Appliance.reachable()) {
                        BLDNADevice device = new BLDNADevice();
                        device.setDid(appliance.did);
                        device.setMac(appliance.mac);
                        device.setPid(appliance.pid);
                        device.setType(appliance.type);
                        // In this stub every device found gets this one fixed name, whereas the
                        // SDK reports the name the device itself answers with.
                        device.setName("Air conditioner");
                        device.setLanaddr(appliance.lanaddr);
                        device.setState(1);
                        listener.onDeviceUpdate(device, !DEVICES.containsKey(appliance.did));
                    }
                }
            }, "probe").start();
        }

        /** Blocks until an appliance waiting for that kind of setup joins the network, or the timeout (s). */
        private static Appliance waitForAppliance(String ssid, boolean apMode, int timeoutSeconds) {
            cancelled = false;
            long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
            while (!cancelled && System.currentTimeMillis() < end) {
                Appliance appliance = Appliance.join(ssid, apMode);
                if (appliance != null) {
                    return appliance;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return null;
        }

        public static BLDeviceConfigResult deviceConfig(BLDeviceConfigParam param, int timeout) {
            // Only the SSID in param is used here and the Wi-Fi password is ignored, whereas the
            // SDK sends both out for the device to join the network.
            Appliance appliance = waitForAppliance(param.getSsid(), false, timeout);
            BLDeviceConfigResult result = new BLDeviceConfigResult();
            if (appliance == null) {
                result.setStatus(ERR_TIMEOUT);
                result.setMsg(cancelled ? "cancelled" : "timeout");
                return result;
            }
            result.setMsg("success");
            result.setDid(appliance.did);
            result.setMac(appliance.mac);
            result.setDevaddr(appliance.lanaddr);
            return result;
        }

        public static BLAPConfigResult deviceAPConfig(String ssid, String password, int timeout, BLConfigParam config) {
            // In this stub the password and config are ignored, and the result carries only a
            // status and message, whereas the SDK passes the network settings to the device
            // through its access point.
            Appliance appliance = waitForAppliance(ssid, true, timeout);
            BLAPConfigResult result = new BLAPConfigResult();
            result.setStatus(appliance == null ? ERR_TIMEOUT : 0);
            result.setMsg(appliance == null ? "timeout" : "success");
            return result;
        }

        public static void deviceConfigCancel() {
            cancelled = true;
        }

        public static BLPairResult pair(BLDNADevice device) {
            Appliance appliance = Appliance.find(device.getDid());
            // Pairing in this stub only looks up the appliance and returns its stored terminal id
            // and key, with no exchange with the device as the SDK makes.
            BLPairResult result = new BLPairResult();
            if (appliance == null || !appliance.isReachable()) {
                result.setStatus(ERR_NO_ANSWER);
                result.setMsg("no answer");
                return result;
            }
            result.setMsg("success");
            result.setId(appliance.terminalId);
            result.setKey(appliance.key);
            return result;
        }

        public static void addDevice(BLDNADevice device) {
            DEVICES.put(device.getDid(), device);
        }

        public static void removeDevice(String did) {
            if (did != null) {
                DEVICES.remove(did);
            }
        }

        public static void removeAllDevice() {
            DEVICES.clear();
        }

        /** 0 unknown to the SDK, 1 on the local network, 3 offline. */
        public static int queryDeviceState(String did) {
            if (!DEVICES.containsKey(did)) {
                return 0;
            }
            Appliance appliance = Appliance.find(did);
            return appliance != null && appliance.isReachable() ? 1 : 3;
        }

        public static String queryDeviceIp(String did) {
            Appliance appliance = Appliance.find(did);
            return appliance != null && appliance.isReachable() ? appliance.lanaddr : "";
        }

        public static BLFirmwareVersionResult queryFirmwareVersion(String did) {
            Appliance appliance = Appliance.find(did);
            BLFirmwareVersionResult result = new BLFirmwareVersionResult();
            if (!DEVICES.containsKey(did) || appliance == null || !appliance.isReachable()) {
                result.setStatus(ERR_NO_ANSWER);
                result.setMsg("no answer");
                return result;
            }
            result.setVersion(appliance.firmware);
            return result;
        }

        public static BLStdControlResult dnaControl(String did, String subDid, BLStdControlParam param) {
            return dnaControl(did, subDid, param, null);
        }

        /**
         * "get" answers the current values of the named parameters (all when none is named); "set"
         * changes them. The parameters are those of the device script at CONTROLLER_SCRIPT_PATH, or
         * at queryScriptPath(pid).
         */
        public static BLStdControlResult dnaControl(String did, String subDid, BLStdControlParam param, BLConfigParam config) {
            BLStdControlResult result = new BLStdControlResult();
            // In this stub subDid is ignored, so a call that names a sub-device acts on did
            // itself, whereas the SDK directs it to that sub-device.
            BLDNADevice device = DEVICES.get(did);
            Appliance appliance = Appliance.find(did);
            if (device == null) {
                return result(result, ERR_NOT_ADDED, "device not added");
            }
            if (appliance == null || !appliance.isReachable()) {
                return result(result, ERR_NO_ANSWER, "no answer");
            }
            String script = config != null && config.get("CONTROLLER_SCRIPT_PATH") != null
                    ? config.get("CONTROLLER_SCRIPT_PATH") : queryScriptPath(appliance.pid);
            if (!appliance.loadScript(script)) {
                return result(result, ERR_NO_SCRIPT, "no script");
            }
            List<String> params = param.getParams().isEmpty() ? appliance.params() : param.getParams();
            for (String name : params) {
                if (!appliance.has(name)) {
                    return result(result, ERR_UNKNOWN_PARAM, "unknown parameter " + name);
                }
            }
            if ("set".equals(param.getAct())) {
                for (int i = 0; i < params.size(); i++) {
                    List<BLStdData.Value> values = param.getVals().get(i);
                    appliance.set(params.get(i), String.valueOf(values.get(0).getVal()));
                }
            }
            for (String name : params) {
                BLStdData.Value value = new BLStdData.Value();
                value.setIdx(1);
                value.setVal(appliance.get(name));
                result.getData().getParams().add(name);
                result.getData().getVals().add(new ArrayList<>(Collections.singletonList(value)));
            }
            result.setMsg("success");
            return result;
        }

        private static File sdkFolder(String name) {
            File folder = new File(context.getFilesDir(), "let" + File.separator + name);
            folder.mkdirs();
            return folder;
        }

        public static String queryScriptPath(String pid) {
            return new File(sdkFolder("script"), pid + ".script").getPath();
        }

        public static String queryUIPath() {
            return sdkFolder("ui").getPath();
        }

        private static File store() {
            return new File(System.getProperty("standin.resources", "stubs/resources"));
        }

        /** The newest version folder the store has for the pid that holds that part, or null. */
        private static File newest(String pid, String part) {
            String[] versions = new File(store(), pid).list();
            if (versions == null) {
                return null;
            }
            Arrays.sort(versions);
            for (int i = versions.length - 1; i >= 0; i--) {
                File version = new File(new File(store(), pid), versions[i]);
                if (new File(version, part).exists()) {
                    return version;
                }
            }
            return null;
        }

        private static BLQueryResoureVersionResult versions(List<String> pids, String part) {
            BLQueryResoureVersionResult result = new BLQueryResoureVersionResult();
            for (String pid : pids) {
                File newest = newest(pid, part.replace("<pid>", pid));
                if (newest != null) {
                    BLResourceVersion version = new BLResourceVersion();
                    version.setPid(pid);
                    version.setVersion(newest.getName());
                    result.getVersions().add(version);
                }
            }
            return result(result, 0, "success");
        }

        private static final String SCRIPT = "<pid>.script";
        private static final String UI = "ui";

        public static BLQueryResoureVersionResult queryScriptVersion(String pid) {
            return versions(Collections.singletonList(pid), SCRIPT);
        }

        public static BLQueryResoureVersionResult queryScriptVersion(List<String> pids) {
            return versions(pids, SCRIPT);
        }

        public static BLQueryResoureVersionResult queryUIVersion(String pid) {
            return versions(Collections.singletonList(pid), UI);
        }

        public static BLQueryResoureVersionResult queryUIVersion(List<String> pids) {
            return versions(pids, UI);
        }

        public static BLDownloadScriptResult downloadScript(String pid) {
            BLDownloadScriptResult result = new BLDownloadScriptResult();
            File newest = newest(pid, pid + ".script");
            File script = newest == null ? null : new File(newest, pid + ".script");
            if (script == null || !script.isFile()) {
                return result(result, ERR_NO_RESOURCE, "no script for " + pid);
            }
            try {
                Files.copy(script.toPath(), new File(queryScriptPath(pid)).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                return result(result, ERR_NO_RESOURCE, e.toString());
            }
            result.setSavePath(queryScriptPath(pid));
            return result(result, 0, "success");
        }

        /** Puts the pid's UI pages in queryUIPath()/<pid>/. */
        public static BLDownloadUIResult downloadUI(String pid) {
            BLDownloadUIResult result = new BLDownloadUIResult();
            File newest = newest(pid, UI);
            final File ui = newest == null ? null : new File(newest, UI);
            if (ui == null || !ui.isDirectory()) {
                return result(result, ERR_NO_RESOURCE, "no UI for " + pid);
            }
            final File target = new File(queryUIPath(), pid);
            try (Stream<Path> files = Files.walk(ui.toPath())) {
                for (Path path : (Iterable<Path>) files::iterator) {
                    File out = new File(target, ui.toPath().relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        out.mkdirs();
                    } else {
                        Files.copy(path, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            } catch (IOException e) {
                return result(result, ERR_NO_RESOURCE, e.toString());
            }
            result.setSavePath(target.getPath());
            return result(result, 0, "success");
        }
    }
}
