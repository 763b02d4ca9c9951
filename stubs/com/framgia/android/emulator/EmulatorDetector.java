/*
 * Stand-in for the emulator detector library (com.framgia.android.emulator). It looks at this
 * device: the build properties that the common emulators report, with setCheckTelephony also the
 * phone numbers, device ids and operator that emulators give (where the app may read them), and
 * whether one of the given packages (emulator tools), or a package under one of those names, is
 * installed. The result is reported once, on a worker thread.
 */
package com.framgia.android.emulator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private static final String TAG = "EmulatorDetector";

    private static final String[] EMULATOR_NUMBERS = {
            "15555215554", "15555215556", "15555215558", "15555215560", "15555215562", "15555215564",
            "15555215566", "15555215568", "15555215570", "15555215572", "15555215574", "15555215576",
            "15555215578", "15555215580", "15555215582", "15555215584"};
    private static final String[] EMULATOR_DEVICE_IDS = {"000000000000000", "e21833235b6eef10", "012345678912345"};
    private static final String[] EMULATOR_SUBSCRIBER_IDS = {"310260000000000"};

    private final Context context;
    private boolean checkTelephony;
    private boolean debug;
    private final List<String> packageNames = new ArrayList<>();

    private EmulatorDetector(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static EmulatorDetector with(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setCheckTelephony(boolean checkTelephony) {
        this.checkTelephony = checkTelephony;
        return this;
    }

    public EmulatorDetector addPackageName(String packageName) {
        if (packageName != null) {
            packageNames.add(packageName);
        }
        return this;
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void detect(final OnEmulatorDetectorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = isEmulator();
                log("emulator: " + result);
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        }, TAG).start();
    }

    private boolean isEmulator() {
        // Only build properties, telephony values and installed packages are checked. The library
        // itself also looks for emulator files, such as the QEMU pipes and drivers, so a device
        // that only those files would give away is reported as no emulator here.
        return checkBuild() || (checkTelephony && checkTelephony()) || checkPackages();
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }

    private boolean checkBuild() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String manufacturer = lower(Build.MANUFACTURER);
        String brand = lower(Build.BRAND);
        String device = lower(Build.DEVICE);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        boolean found = fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("/sdk_gphone")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || manufacturer.contains("genymotion")
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || product.equals("google_sdk")
                || product.equals("sdk")
                || product.startsWith("sdk_")
                || product.contains("vbox86")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || hardware.contains("vbox86")
                || hardware.contains("nox");
        log("build check: " + found);
        return found;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private boolean checkTelephony() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            log("telephony check skipped: no phone state permission");
            return false;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return false;
        }
        try {
            String number = telephony.getLine1Number();
            for (String known : EMULATOR_NUMBERS) {
                if (known.equals(number)) {
                    log("telephony check: emulator number " + number);
                    return true;
                }
            }
            String deviceId = Build.VERSION.SDK_INT >= 26 ? telephony.getImei() : telephony.getDeviceId();
            for (String known : EMULATOR_DEVICE_IDS) {
                if (known.equalsIgnoreCase(deviceId)) {
                    log("telephony check: emulator device id");
                    return true;
                }
            }
            String subscriberId = telephony.getSubscriberId();
            for (String known : EMULATOR_SUBSCRIBER_IDS) {
                if (known.equals(subscriberId)) {
                    log("telephony check: emulator subscriber id");
                    return true;
                }
            }
            if ("android".equalsIgnoreCase(telephony.getNetworkOperatorName())) {
                log("telephony check: emulator operator");
                return true;
            }
        } catch (SecurityException e) {
            log("telephony check skipped: " + e.getMessage());
        }
        return false;
    }

    /** A given name matches that package or any package under it ("com.bluestacks.home"). */
    private boolean checkPackages() {
        if (packageNames.isEmpty()) {
            return false;
        }
        List<PackageInfo> installed = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : installed) {
            for (String packageName : packageNames) {
                // The library checks each name exactly, counting it only if the package has a
                // launch intent. Here a name also matches packages under it, and any installed
                // package counts, with or without a launcher screen.
                if (info.packageName.equals(packageName) || info.packageName.startsWith(packageName + ".")) {
                    log("package check: " + info.packageName + " is installed");
                    return true;
                }
            }
        }
        return false;
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
