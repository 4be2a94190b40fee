/*
 * Collects a device description (identity strings, OS, browser, CPU, memory, storage, battery,
 * screens and network interfaces) and turns it into an org.json JSONObject. The outer DeviceInfo
 * is mutable and filled piece by piece through its setters, while each nested type keeps final
 * fields set once in its constructor. DeviceInfo.toJson reads the current fields, calls each
 * nested value's own toJson and nests the results under fixed PascalCase keys, wrapping the screen
 * and network lists in JSONArrays. Unset values are generally left out rather than written as JSON
 * null, so a partly filled instance yields a smaller object. Most nested types also define
 * value-based equals, hashCode and toString over all their fields.
 */
package app.metrics;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field starts null and stays null until its setter is called; toJson only emits keys for
 * fields that hold a value, so the output grows as more setters are called.
 */
public final class DeviceInfo {
    private String name;
    private String model;
    private String vendor;
    private String serialNumber;
    private String appVersion;
    private String installType;
    /**
     * Boxed so that null can mean "not reported", distinct from false; toJson writes KioskEnabled
     * only when this is non-null.
     */
    private Boolean kioskEnabled;
    private String formFactor;
    private OsInfo os;
    private BrowserInfo browser;
    private CpuInfo cpu;
    private MemoryInfo memory;
    private StorageInfo storage;
    private BatteryInfo battery;
    /**
     * Both lists keep the caller's reference; toJson walks them in list order, so the JSON arrays
     * follow the same order.
     */
    private List<ScreenInfo> screens;
    private List<NetworkInfo> network;

    /**
     * Returns the same list object that was given to setScreens, or null if it was never set, so
     * changes made through it show up in the next toJson call.
     */
    public final List<ScreenInfo> getScreens() {
        return this.screens;
    }

    /**
     * Each setter only stores its argument; nothing is validated or copied, and passing null
     * clears the field so toJson leaves its key out again.
     */
    public final void setAppVersion(String str) {
        this.appVersion = str;
    }

    public final void setBattery(BatteryInfo batteryInfo) {
        this.battery = batteryInfo;
    }

    public final void setBrowser(BrowserInfo browserInfo) {
        this.browser = browserInfo;
    }

    public final void setCpu(CpuInfo cpuInfo) {
        this.cpu = cpuInfo;
    }

    public final void setFormFactor(String str) {
        this.formFactor = str;
    }

    public final void setInstallType(String str) {
        this.installType = str;
    }

    public final void setKioskEnabled(Boolean bool) {
        this.kioskEnabled = bool;
    }

    public final void setMemory(MemoryInfo memoryInfo) {
        this.memory = memoryInfo;
    }

    public final void setModel(String str) {
        this.model = str;
    }

    public final void setName(String str) {
        this.name = str;
    }

    /**
     * The list is stored as given; a null element in it makes toJson fail when it calls that
     * element's toJson.
     */
    public final void setNetwork(List<NetworkInfo> list) {
        this.network = list;
    }

    public final void setOs(OsInfo osInfo) {
        this.os = osInfo;
    }

    public final void setScreens(List<ScreenInfo> list) {
        this.screens = list;
    }

    public final void setSerialNumber(String str) {
        this.serialNumber = str;
    }

    public final void setStorage(StorageInfo storageInfo) {
        this.storage = storageInfo;
    }

    public final void setVendor(String str) {
        this.vendor = str;
    }

    /**
     * Battery description whose four nullable fields map one-to-one onto the JSON keys, the
     * equality check and the hash.
     */
    public static final class BatteryInfo {
        /**
         * Boxed so that a missing reading stays null and is omitted from the JSON instead of
         * appearing as 0.
         */
        private final Double capacity;
        private final String technology;
        private final String model;
        private final String serial;

        public BatteryInfo(Double capacity, String technology, String model, String serial) {
            this.capacity = capacity;
            this.technology = technology;
            this.model = model;
            this.serial = serial;
        }

        /**
         * Builds a new object on each call, adding a key only for a non-null field, so an all-null
         * battery yields an empty object {}.
         */
        public final JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            Double d2 = this.capacity;
            if (d2 != null) {
                json.put("Capacity", d2.doubleValue());
            }
            String str = this.technology;
            if (str != null) {
                json.put("Technology", str);
            }
            String str2 = this.model;
            if (str2 != null) {
                json.put("Model", str2);
            }
            String str3 = this.serial;
            if (str3 != null) {
                json.put("Serial", str3);
            }
            return json;
        }

        /**
         * Compares field by field with Kotlin's null-safe Intrinsics.areEqual, so two nulls match
         * and the first mismatch returns false; capacity goes through Double.equals, which treats
         * NaN as equal to itself.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof BatteryInfo)) {
                return false;
            }
            BatteryInfo batteryInfo = (BatteryInfo) other;
            if (!Intrinsics.areEqual(this.capacity, batteryInfo.capacity)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.technology, batteryInfo.technology)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.model, batteryInfo.model)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.serial, batteryInfo.serial)) {
                return false;
            }
            return true;
        }

        /**
         * Folds the fields in declaration order as h = h * 31 + fieldHash, with a null field
         * counting as 0, which keeps it consistent with equals. With every field null the result
         * is 0; with only serial set it is exactly serial.hashCode().
         */
        public int hashCode() {
            int i2 = 0;
            Double d2 = this.capacity;
            String str1 = this.technology;
            int hashCode = ((d2 == null ? 0 : d2.hashCode()) * 31) + (str1 == null ? 0 : str1.hashCode());
            String str2 = this.model;
            int i3 = 0;
            if (str2 != null) {
                i3 = str2.hashCode();
            }
            int i4 = ((hashCode * 31) + i3) * 31;
            String str = this.serial;
            if (str != null) {
                i2 = str.hashCode();
            }
            return i4 + i2;
        }

        public String toString() {
            Double d2 = this.capacity;
            String str = this.technology;
            String str2 = this.model;
            String str3 = this.serial;
            return "BatteryInfo(Capacity=" + d2 + ", Technology=" + str + ", Model=" + str2 + ", Serial=" + str3 + ")";
        }

        /**
         * Defaulting constructor: bit 1 nulls capacity, 2 technology, 4 model and 8 serial,
         * whatever was passed for them, and the marker argument is never read. For example mask 5
         * (1|4) keeps technology and serial but passes null for capacity and model.
         */
        public BatteryInfo(Double capacity, String technology, String model, String serial, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this((mask & 1) != 0 ? null : capacity, (mask & 2) != 0 ? null : technology, (mask & 4) != 0 ? null : model, (mask & 8) != 0 ? null : serial);
        }
    }

    /**
     * Browser name and version; unlike most of its sibling types it defines no equals or hashCode,
     * so two instances compare by identity.
     */
    public static final class BrowserInfo {
        private final String name;
        private final String version;
        private final Integer majorVersion;

        public BrowserInfo(String name, String version, Integer majorVersion) {
            this.name = name;
            this.version = version;
            this.majorVersion = majorVersion;
        }

        /**
         * Writes only the non-null fields, storing MajorVersion as a plain int.
         */
        public final JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            String str = this.name;
            if (str != null) {
                json.put("Name", str);
            }
            String str2 = this.version;
            if (str2 != null) {
                json.put("Version", str2);
            }
            Integer num = this.majorVersion;
            if (num != null) {
                json.put("MajorVersion", num.intValue());
            }
            return json;
        }
    }

    /**
     * CPU description; coresSpeeds holds CpuCoreInfo count and speed pairs that serialise as a
     * nested array.
     */
    public static final class CpuInfo {
        private final String model;
        private final Integer cores;
        private final String architecture;
        private final Long maxSpeed;
        private final List<CpuCoreInfo> coresSpeeds;

        public CpuInfo(String model, Integer cores, String architecture, Long maxSpeed, List<CpuCoreInfo> coresSpeeds) {
            this.model = model;
            this.cores = cores;
            this.architecture = architecture;
            this.maxSpeed = maxSpeed;
            this.coresSpeeds = coresSpeeds;
        }

        /**
         * Scalar keys are added first, then CoresSpeeds as an array of {Count, Speed} objects in
         * list order. An empty list still writes an empty array, a null list omits the key, and a
         * null element throws NullPointerException at item.getCount().
         */
        public final JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            Integer num = this.cores;
            if (num != null) {
                json.put("Cores", num.intValue());
            }
            Long l2 = this.maxSpeed;
            if (l2 != null) {
                json.put("MaxSpeed", l2.longValue());
            }
            String str = this.model;
            if (str != null) {
                json.put("Model", str);
            }
            String str2 = this.architecture;
            if (str2 != null) {
                json.put("Architecture", str2);
            }
            List<CpuCoreInfo> list = this.coresSpeeds;
            if (list != null) {
                JSONArray jsonArray = new JSONArray();
                // Each entry is expanded inline here because CpuCoreInfo has no toJson of its own;
                // only its two getters are read.
                for (CpuCoreInfo item : list) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Count", item.getCount());
                    jsonObject.put("Speed", item.getSpeed());
                    jsonArray.put(jsonObject);
                }
                json.put("CoresSpeeds", jsonArray);
            }
            return json;
        }

        /**
         * coresSpeeds is compared with List.equals, so two lists match only if they have the same
         * length and element-wise equal CpuCoreInfo values in the same order.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof CpuInfo)) {
                return false;
            }
            CpuInfo cpuInfo = (CpuInfo) other;
            if (!Intrinsics.areEqual(this.model, cpuInfo.model)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.cores, cpuInfo.cores)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.architecture, cpuInfo.architecture)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.maxSpeed, cpuInfo.maxSpeed)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.coresSpeeds, cpuInfo.coresSpeeds)) {
                return false;
            }
            return true;
        }

        /**
         * Uses the same 31-based fold over model, cores, architecture, maxSpeed and coresSpeeds;
         * the list part comes from List.hashCode, which in turn folds each CpuCoreInfo.hashCode.
         */
        public int hashCode() {
            int i2 = 0;
            String str1 = this.model;
            Integer num = this.cores;
            int hashCode = ((str1 == null ? 0 : str1.hashCode()) * 31) + (num == null ? 0 : num.hashCode());
            int i3 = hashCode * 31;
            String str = this.architecture;
            int hashCode2 = (i3 + (str == null ? 0 : str.hashCode())) * 31;
            Long l2 = this.maxSpeed;
            int hashCode3 = (hashCode2 + (l2 == null ? 0 : l2.hashCode())) * 31;
            List<CpuCoreInfo> list = this.coresSpeeds;
            if (list != null) {
                i2 = list.hashCode();
            }
            return hashCode3 + i2;
        }

        public String toString() {
            String str = this.model;
            Integer num = this.cores;
            String str2 = this.architecture;
            Long l2 = this.maxSpeed;
            List<CpuCoreInfo> list = this.coresSpeeds;
            return "CPUInfo(Model=" + str + ", Cores=" + num + ", Architecture=" + str2 + ", MaxSpeed=" + l2 + ", CoresSpeeds=" + list + ")";
        }

        /**
         * Bits 1, 2, 4, 8 and 16 null model, cores, architecture, maxSpeed and coresSpeeds; for
         * example mask 24 (8|16) keeps only model, cores and architecture.
         */
        public CpuInfo(String model, Integer cores, String architecture, Long maxSpeed, List<CpuCoreInfo> coresSpeeds, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this((mask & 1) != 0 ? null : model, (mask & 2) != 0 ? null : cores, (mask & 4) != 0 ? null : architecture, (mask & 8) != 0 ? null : maxSpeed, (mask & 16) != 0 ? null : coresSpeeds);
        }
    }

    /**
     * Pair of primitive values, so neither can be null and both are always written when CpuInfo
     * serialises its list.
     */
    public static final class CpuCoreInfo {
        private final int count;
        private final long speed;

        public CpuCoreInfo(int count, long speed) {
            this.count = count;
            this.speed = speed;
        }

        public final int getCount() {
            return this.count;
        }

        public final long getSpeed() {
            return this.speed;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof CpuCoreInfo)) {
                return false;
            }
            CpuCoreInfo cpuCoreInfo = (CpuCoreInfo) other;
            if (this.count != cpuCoreInfo.count) {
                return false;
            }
            if (this.speed != cpuCoreInfo.speed) {
                return false;
            }
            return true;
        }

        /**
         * Integer.hashCode(n) is n and Long.hashCode(v) is (int)(v ^ (v >>> 32)), so count 4 and
         * speed 2000 give 4 * 31 + 2000 = 2124.
         */
        public int hashCode() {
            return (Integer.hashCode(this.count) * 31) + Long.hashCode(this.speed);
        }

        public String toString() {
            return "CPUCoreInfo(Count=" + this.count + ", Speed=" + this.speed + ")";
        }
    }

    /**
     * All three fields are primitives, so toJson writes every key on every call with no null
     * checks.
     */
    public static final class MemoryInfo {
        private final long size;
        private final long threshold;
        private final boolean isLowMemoryDevice;

        public MemoryInfo(long size, long threshold, boolean isLowMemoryDevice) {
            this.size = size;
            this.threshold = threshold;
            this.isLowMemoryDevice = isLowMemoryDevice;
        }

        public final JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("Size", this.size);
            json.put("Threshold", this.threshold);
            json.put("IsLowMemoryDevice", this.isLowMemoryDevice);
            return json;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof MemoryInfo)) {
                return false;
            }
            MemoryInfo memoryInfo = (MemoryInfo) other;
            if (this.size != memoryInfo.size) {
                return false;
            }
            if (this.threshold != memoryInfo.threshold) {
                return false;
            }
            if (this.isLowMemoryDevice != memoryInfo.isLowMemoryDevice) {
                return false;
            }
            return true;
        }

        /**
         * Boolean.hashCode is 1231 for true and 1237 for false, so size 0, threshold 0 and
         * isLowMemoryDevice false hash to ((0 * 31 + 0) * 31) + 1237 = 1237.
         */
        public int hashCode() {
            return (((Long.hashCode(this.size) * 31) + Long.hashCode(this.threshold)) * 31) + Boolean.hashCode(this.isLowMemoryDevice);
        }

        public String toString() {
            long j2 = this.size;
            long j3 = this.threshold;
            boolean z = this.isLowMemoryDevice;
            return "MemoryInfo(Size=" + j2 + ", Threshold=" + j3 + ", IsLowMemoryDevice=" + z + ")";
        }
    }

    /**
     * Type and mountPoint are treated as required: hashCode calls their hashCode directly and
     * throws NullPointerException if either is null, while filesystem is optional throughout.
     */
    public static final class StorageInfo {
        private final String type;
        private final long size;
        private final String filesystem;
        private final String mountPoint;

        public StorageInfo(String type, long size, String filesystem, String mountPoint) {
            this.type = type;
            this.size = size;
            this.filesystem = filesystem;
            this.mountPoint = mountPoint;
        }

        /**
         * Size, Type and MountPoint are put without checks and only Filesystem is guarded; with
         * org.json a null value passed to put drops the key, so a null type or mountPoint leaves
         * no key instead of writing JSON null.
         */
        public final JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("Size", this.size);
            json.put("Type", this.type);
            String str = this.filesystem;
            if (str != null) {
                json.put("Filesystem", str);
            }
            json.put("MountPoint", this.mountPoint);
            return json;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof StorageInfo)) {
                return false;
            }
            StorageInfo storageInfo = (StorageInfo) other;
            if (!Intrinsics.areEqual(this.type, storageInfo.type)) {
                return false;
            }
            if (this.size != storageInfo.size) {
                return false;
            }
            if (!Intrinsics.areEqual(this.filesystem, storageInfo.filesystem)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.mountPoint, storageInfo.mountPoint)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Folds type, size, filesystem and mountPoint in that order, and a null filesystem
            // counts as 0.
            int hashCode = ((this.type.hashCode() * 31) + Long.hashCode(this.size)) * 31;
            String str = this.filesystem;
            return ((hashCode + (str == null ? 0 : str.hashCode())) * 31) + this.mountPoint.hashCode();
        }

        public String toString() {
            String str = this.type;
            long j2 = this.size;
            String str2 = this.filesystem;
            String str3 = this.mountPoint;
            return "StorageInfo(Type=" + str + ", Size=" + j2 + ", Filesystem=" + str2 + ", MountPoint=" + str3 + ")";
        }

        /**
         * Only bit 4 is checked, and it nulls filesystem; type, size and mountPoint always pass
         * through whatever the other bits say.
         */
        public StorageInfo(String type, long size, String filesystem, String mountPoint, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this(type, size, (mask & 4) != 0 ? null : filesystem, mountPoint);
        }
    }

    /**
     * One display's geometry and properties; name, vendor, colorSpace, colorDepth, diagonalExact
     * and touch may be null, and the rest are primitives that always carry a value.
     */
    public static final class ScreenInfo {
        private final String name;
        private final String vendor;
        private final int width;
        private final int height;
        private final float devicePixelRatio;
        private final int density;
        private final float refreshRate;
        private final int rotation;
        private final String colorSpace;
        private final Integer colorDepth;
        private final int positionX;
        private final int positionY;
        private final double diagonal;
        /**
         * Read through its getter and used by equals, hashCode and toString, but toJson never
         * writes it.
         */
        private final Boolean diagonalExact;
        private final ScreenTouchInfo touch;

        public ScreenInfo(String name, String vendor, int width, int height, float devicePixelRatio, int density, float refreshRate, int rotation, String colorSpace, Integer colorDepth, int positionX, int positionY, double diagonal, Boolean diagonalExact, ScreenTouchInfo touch) {
            this.name = name;
            this.vendor = vendor;
            this.width = width;
            this.height = height;
            this.devicePixelRatio = devicePixelRatio;
            this.density = density;
            this.refreshRate = refreshRate;
            this.rotation = rotation;
            this.colorSpace = colorSpace;
            this.colorDepth = colorDepth;
            this.positionX = positionX;
            this.positionY = positionY;
            this.diagonal = diagonal;
            this.diagonalExact = diagonalExact;
            this.touch = touch;
        }

        public final double getDiagonal() {
            return this.diagonal;
        }

        /**
         * Returns null when no value was supplied for it.
         */
        public final Boolean getDiagonalExact() {
            return this.diagonalExact;
        }

        /**
         * The nine primitive fields are always written; the nullable name, vendor, colorDepth and
         * touch are added only when set, with Touch nesting ScreenTouchInfo.toJson. colorSpace and
         * diagonalExact are never written, so two screens that differ only in those produce
         * identical JSON but are not equal.
         */
        public final JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("Width", this.width);
            json.put("Height", this.height);
            json.put("DevicePixelRatio", Float.valueOf(this.devicePixelRatio));
            json.put("Density", this.density);
            json.put("RefreshRate", Float.valueOf(this.refreshRate));
            json.put("Rotation", this.rotation);
            json.put("PositionX", this.positionX);
            json.put("PositionY", this.positionY);
            json.put("Diagonal", this.diagonal);
            String str = this.name;
            if (str != null) {
                json.put("Name", str);
            }
            String str2 = this.vendor;
            if (str2 != null) {
                json.put("Vendor", str2);
            }
            Integer num = this.colorDepth;
            if (num != null) {
                json.put("ColorDepth", num.intValue());
            }
            ScreenTouchInfo screenTouchInfo = this.touch;
            if (screenTouchInfo != null) {
                json.put("Touch", screenTouchInfo.toJson());
            }
            return json;
        }

        /**
         * Checks fields in declaration order; the floats and the double go through Float.compare
         * and Double.compare, so NaN equals NaN and 0.0 differs from -0.0, matching the
         * Float.hashCode and Double.hashCode used in hashCode.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ScreenInfo)) {
                return false;
            }
            ScreenInfo screenInfo = (ScreenInfo) other;
            if (!Intrinsics.areEqual(this.name, screenInfo.name)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.vendor, screenInfo.vendor)) {
                return false;
            }
            if (this.width != screenInfo.width) {
                return false;
            }
            if (this.height != screenInfo.height) {
                return false;
            }
            if (Float.compare(this.devicePixelRatio, screenInfo.devicePixelRatio) != 0) {
                return false;
            }
            if (this.density != screenInfo.density) {
                return false;
            }
            if (Float.compare(this.refreshRate, screenInfo.refreshRate) != 0) {
                return false;
            }
            if (this.rotation != screenInfo.rotation) {
                return false;
            }
            if (!Intrinsics.areEqual(this.colorSpace, screenInfo.colorSpace)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.colorDepth, screenInfo.colorDepth)) {
                return false;
            }
            if (this.positionX != screenInfo.positionX) {
                return false;
            }
            if (this.positionY != screenInfo.positionY) {
                return false;
            }
            if (Double.compare(this.diagonal, screenInfo.diagonal) != 0) {
                return false;
            }
            if (!Intrinsics.areEqual(this.diagonalExact, screenInfo.diagonalExact)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.touch, screenInfo.touch)) {
                return false;
            }
            return true;
        }

        /**
         * Folds all fifteen fields in declaration order with multiplier 31, null references
         * counting as 0; the intermediate variables only split the chain, and int overflow along
         * the way simply wraps, which still gives a usable hash.
         */
        public int hashCode() {
            int i2 = 0;
            String str1 = this.name;
            String str2 = this.vendor;
            int hashCode = ((str1 == null ? 0 : str1.hashCode()) * 31) + (str2 == null ? 0 : str2.hashCode());
            int hashCode2 = (((((hashCode * 31) + Integer.hashCode(this.width))
                * 31) + Integer.hashCode(this.height))
                * 31) + Float.hashCode(this.devicePixelRatio);
            int hashCode3 = (((((hashCode2 * 31) + Integer.hashCode(this.density))
                * 31) + Float.hashCode(this.refreshRate))
                * 31) + Integer.hashCode(this.rotation);
            int hashCode4 = hashCode3 * 31;
            String str = this.colorSpace;
            int hashCode5 = (hashCode4 + (str == null ? 0 : str.hashCode())) * 31;
            Integer num = this.colorDepth;
            int hashCode6 = hashCode5 + (num == null ? 0 : num.hashCode());
            int hashCode7 = hashCode6 * 31;
            int hashCode8 = (((hashCode7 + Integer.hashCode(this.positionX))
                * 31) + Integer.hashCode(this.positionY))
                * 31;
            // Double.hashCode mixes the two halves of the double's bit pattern, so 0.0 hashes to 0
            // but -0.0 does not, in line with Double.compare in equals.
            hashCode8 = (hashCode8 + Double.hashCode(this.diagonal)) * 31;
            Boolean bool = this.diagonalExact;
            hashCode8 = (hashCode8 + (bool == null ? 0 : bool.hashCode())) * 31;
            ScreenTouchInfo screenTouchInfo = this.touch;
            if (screenTouchInfo != null) {
                i2 = screenTouchInfo.hashCode();
            }
            return hashCode8 + i2;
        }

        public String toString() {
            return "ScreenInfo(Name=" + this.name + ", Vendor=" + this.vendor + ", Width=" + this.width + ", Height=" + this.height + ", DevicePixelRatio=" + this.devicePixelRatio + ", Density=" + this.density + ", RefreshRate=" + this.refreshRate + ", Rotation=" + this.rotation + ", ColorSpace=" + this.colorSpace + ", ColorDepth=" + this.colorDepth + ", PositionX=" + this.positionX + ", PositionY=" + this.positionY + ", Diagonal=" + this.diagonal + ", DiagonalExact=" + this.diagonalExact + ", Touch=" + this.touch + ")";
        }

        /**
         * Only the nullable parameters have bits, each being 1 shifted by the parameter's
         * position: 1 name, 2 vendor, 256 colorSpace, 512 colorDepth, 8192 diagonalExact and 16384
         * touch. For example mask 24576 (8192|16384) nulls diagonalExact and touch, while
         * primitive arguments always pass through.
         */
        public ScreenInfo(String name, String vendor, int width, int height, float devicePixelRatio, int density, float refreshRate, int rotation, String colorSpace, Integer colorDepth, int positionX, int positionY, double diagonal, Boolean diagonalExact, ScreenTouchInfo touch, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this((mask & 1) != 0 ? null : name, (mask & 2) != 0 ? null : vendor, width, height, devicePixelRatio, density, refreshRate, rotation, (mask & 256) != 0 ? null : colorSpace, (mask & 512) != 0 ? null : colorDepth, positionX, positionY, diagonal, (mask & 8192) != 0 ? null : diagonalExact, (mask & 16384) != 0 ? null : touch);
        }
    }

    /**
     * Touch details nested under a screen's Touch key; all three fields are optional, so an
     * all-null instance serialises to an empty object but is still written, because ScreenInfo
     * checks only the reference.
     */
    public static final class ScreenTouchInfo {
        private final Integer maxPoints;
        private final String technology;
        private final String name;

        public ScreenTouchInfo(Integer maxPoints, String technology, String name) {
            this.maxPoints = maxPoints;
            this.technology = technology;
            this.name = name;
        }

        public final JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            Integer num = this.maxPoints;
            if (num != null) {
                json.put("MaxPoints", num.intValue());
            }
            String str = this.technology;
            if (str != null) {
                json.put("Technology", str);
            }
            String str2 = this.name;
            if (str2 != null) {
                json.put("Name", str2);
            }
            return json;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ScreenTouchInfo)) {
                return false;
            }
            ScreenTouchInfo screenTouchInfo = (ScreenTouchInfo) other;
            if (!Intrinsics.areEqual(this.maxPoints, screenTouchInfo.maxPoints)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.technology, screenTouchInfo.technology)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.name, screenTouchInfo.name)) {
                return false;
            }
            return true;
        }

        /**
         * With every field null the result is 0; with only maxPoints set to 10, the fold gives (10
         * * 31 + 0) * 31 + 0 = 9610.
         */
        public int hashCode() {
            int i2 = 0;
            Integer num = this.maxPoints;
            String str1 = this.technology;
            int hashCode = ((num == null ? 0 : num.hashCode()) * 31) + (str1 == null ? 0 : str1.hashCode());
            int i3 = hashCode * 31;
            String str = this.name;
            if (str != null) {
                i2 = str.hashCode();
            }
            return i3 + i2;
        }

        public String toString() {
            Integer num = this.maxPoints;
            String str = this.technology;
            String str2 = this.name;
            return "ScreenTouchInfo(MaxPoints=" + num + ", Technology=" + str + ", Name=" + str2 + ")";
        }

        /**
         * Bits 1, 2 and 4 null maxPoints, technology and name respectively.
         */
        public ScreenTouchInfo(Integer maxPoints, String technology, String name, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this((mask & 1) != 0 ? null : maxPoints, (mask & 2) != 0 ? null : technology, (mask & 4) != 0 ? null : name);
        }
    }

    /**
     * Same shape and JSON layout as BrowserInfo and stored under the OS key; it also has no equals
     * or hashCode, so comparisons are by identity.
     */
    public static final class OsInfo {
        private final String name;
        private final String version;
        private final Integer majorVersion;

        public OsInfo(String name, String version, Integer majorVersion) {
            this.name = name;
            this.version = version;
            this.majorVersion = majorVersion;
        }

        public final JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            String str = this.name;
            if (str != null) {
                json.put("Name", str);
            }
            String str2 = this.version;
            if (str2 != null) {
                json.put("Version", str2);
            }
            Integer num = this.majorVersion;
            if (num != null) {
                json.put("MajorVersion", num.intValue());
            }
            return json;
        }
    }

    /**
     * One network interface entry; it has no defaulting constructor, so callers pass all three
     * values, and any of them may be null and is then omitted from the JSON.
     */
    public static final class NetworkInfo {
        private final String name;
        private final String type;
        private final String macAddress;

        public NetworkInfo(String name, String type, String macAddress) {
            this.name = name;
            this.type = type;
            this.macAddress = macAddress;
        }

        public final JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            String str = this.name;
            if (str != null) {
                json.put("Name", str);
            }
            String str2 = this.type;
            if (str2 != null) {
                json.put("Type", str2);
            }
            String str3 = this.macAddress;
            if (str3 != null) {
                json.put("MacAddress", str3);
            }
            return json;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof NetworkInfo)) {
                return false;
            }
            NetworkInfo networkInfo = (NetworkInfo) other;
            if (!Intrinsics.areEqual(this.name, networkInfo.name)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.type, networkInfo.type)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.macAddress, networkInfo.macAddress)) {
                return false;
            }
            return true;
        }

        /**
         * Same 31-based fold over name, type and macAddress, so an entry with all three null
         * hashes to 0.
         */
        public int hashCode() {
            int i2 = 0;
            String str1 = this.name;
            String str2 = this.type;
            int hashCode = ((str1 == null ? 0 : str1.hashCode()) * 31) + (str2 == null ? 0 : str2.hashCode());
            int i3 = hashCode * 31;
            String str = this.macAddress;
            if (str != null) {
                i2 = str.hashCode();
            }
            return i3 + i2;
        }

        public String toString() {
            String str = this.name;
            String str2 = this.type;
            String str3 = this.macAddress;
            return "NetworkInfo(Name=" + str + ", Type=" + str2 + ", MacAddress=" + str3 + ")";
        }
    }

    /**
     * Builds a fresh object on each call from the current field values and delegates each nested
     * value to its own toJson; an empty screens or network list writes an empty array, a null one
     * omits the key. Any exception, including the checked JSONException from the nested calls or a
     * NullPointerException from a null list element, is rethrown unchanged, so the method declares
     * none.
     */
    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // Not null-guarded like the other fields; org.json's put(String, Object) removes the
            // key when the value is null, so an unset name still yields no Name key.
            json.put("Name", this.name);
            String str = this.model;
            if (str != null) {
                json.put("Model", str);
            }
            String str2 = this.vendor;
            if (str2 != null) {
                json.put("Vendor", str2);
            }
            String str3 = this.serialNumber;
            if (str3 != null) {
                json.put("SerialNumber", str3);
            }
            String str4 = this.appVersion;
            if (str4 != null) {
                json.put("AppVersion", str4);
            }
            String str5 = this.installType;
            if (str5 != null) {
                json.put("InstallType", str5);
            }
            Boolean bool = this.kioskEnabled;
            if (bool != null) {
                json.put("KioskEnabled", bool.booleanValue());
            }
            String str6 = this.formFactor;
            if (str6 != null) {
                json.put("FormFactor", str6);
            }
            OsInfo osInfo = this.os;
            if (osInfo != null) {
                json.put("OS", osInfo.toJson());
            }
            BrowserInfo browserInfo = this.browser;
            if (browserInfo != null) {
                json.put("Browser", browserInfo.toJson());
            }
            CpuInfo cpuInfo = this.cpu;
            if (cpuInfo != null) {
                json.put("CPU", cpuInfo.toJson());
            }
            MemoryInfo memoryInfo = this.memory;
            if (memoryInfo != null) {
                json.put("Memory", memoryInfo.toJson());
            }
            StorageInfo storageInfo = this.storage;
            if (storageInfo != null) {
                json.put("Storage", storageInfo.toJson());
            }
            BatteryInfo batteryInfo = this.battery;
            if (batteryInfo != null) {
                json.put("Battery", batteryInfo.toJson());
            }
            // Screens keep their list order in the array, each serialised by ScreenInfo.toJson,
            // which nests its Touch object when present.
            List<ScreenInfo> list = this.screens;
            if (list != null) {
                JSONArray jsonArray = new JSONArray();
                for (ScreenInfo item : list) {
                    jsonArray.put(item.toJson());
                }
                json.put("Screens", jsonArray);
            }
            List<NetworkInfo> list2 = this.network;
            if (list2 != null) {
                JSONArray jsonArray2 = new JSONArray();
                for (NetworkInfo item2 : list2) {
                    jsonArray2.put(item2.toJson());
                }
                json.put("Network", jsonArray2);
            }
            return json;
        } catch (Throwable throwable) {
            // sneakyThrow never returns; its RuntimeException return type only lets this be
            // written as a throw statement, so Java's flow analysis sees the method end here
            // without a return value.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, including checked ones such as JSONException, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at run time, so the same throwable object is thrown as is,
        // checked or not, with no wrapping.
        throw (T) throwable;
    }
}
