/*
 * Declares the fixed set of setting keys, grouped by the comments into custom input-source names,
 * device values, launch package names, timers and keep-alive parameters. No constant carries data
 * or behaviour beyond its name. ordinal() and values() follow declaration order, so inserting a
 * constant shifts the ordinal of every later one.
 */
package device.config;

public enum SystemConfigKey {

    OTA_SERVER_LIST, // OTA服务器地址列表

    OTA_CUSTOM_SERVER,

    //每个信号源的自定义名字
    CUSTOM_ATV_NAME,
    CUSTOM_DVBC_NAME,
    CUSTOM_DTMB_NAME,
    CUSTOM_CVBS1_NAME,
    CUSTOM_CVBS2_NAME,
    CUSTOM_VGA1_NAME,
    CUSTOM_VGA2_NAME,
    CUSTOM_YPBPR1_NAME,
    CUSTOM_YPBPR2_NAME,

    //本体hdmi1~6
    CUSTOM_HDMI1_NAME,
    CUSTOM_HDMI2_NAME,
    CUSTOM_HDMI3_NAME,
    CUSTOM_HDMI4_NAME,
    CUSTOM_HDMI5_NAME,
    CUSTOM_HDMI6_NAME,

    //前置hdmi1~2
    CUSTOM_F_HDMI1_NAME,
    CUSTOM_F_HDMI2_NAME,

    //dp1 dp2
    CUSTOM_DP1_NAME,
    CUSTOM_DP2_NAME,

    //ops1 ops2
    CUSTOM_OPS1_NAME,
    CUSTOM_OPS2_NAME,

    //android
    CUSTOM_ANDROID_NAME,

    CUSTOM_MEDIA2_NAME,

    //scart(本体一组)1 2
    CUSTOM_SCART1_NAME,
    CUSTOM_SCART2_NAME,

    CUSTOM_DVBT_NAME,
    CUSTOM_ATSC_NAME,
    CUSTOM_DVBS_NAME,
    CUSTOM_ISDB_NAME,

    //usb3(本体的一组)
    CUSTOM_USB_TYPEC_NAME,

    //usb3(前置的一组)
    CUSTOM_F_USB_TYPEC_NAME,

    CUSTOM_SDM_NAME,

    CUSTOM_NAME_INFO, //保存所有信号源自定义的名字信息



    TEMPERATURE_SENSOR_MODULE_NAME,


    //设备名称
    DEVICE_NAME,

    DEF_AP_PASSWORD,

    //定时开关机列表
    TIMER_SWITCH_LIST,

    //窗帘二维码
    WB_QRCODE_IP,

    WB_CLIP_PATH_LIST,

    //launcher用的mqtt服务器地址
    LAUNCHER_MQTTSERVER_IP,

    //自定义升级服务器地址
    OTA_SERVER,

    DATE_FORMAT,

    //保存数字12/24小时制
    TIME_FORMAT,

    //启动计算器第三发包名
    LAUNCH_CALCULATOR_PACKNAME,

    //启动浏览器第三发包名
    LAUNCH_BROWSER_PACKNAME,

    //启动日历第三发包名
    LAUNCH_CALENDAR_PACKNAME,

    //启动gallery第三发包名
    LAUNCH_GALLERY_PACKNAME,

    //启动投屏第三发包名
    LAUNCH_SCREENCAST_PACKNAME,

    //主页显示的应用
    HOME_SCREEN_APPS,

    //默认浮窗隐藏时长
    DEFAULT_KEYBALL_HIDE_TIME,

    SOFT_AP_CONNECTED_CLIENTS,
    SOFT_AP_BLOCKED_CLIENTS,

    //自由化白名单
    FREEDOM_WHITE_LIST,

    //开机总累计时间
    SYSTEM_RUN_TIME_ALL ,

    //保活机制参数
    KEEP_ALIVE_PKG_NAME,
    KEEP_ALIVE_PKG_TIME,

    //定时开关机
    TIMING_POWER_ON,
    /**
     * The comma after the last constant is legal Java, so a new key can be appended here without
     * editing this line.
     */
    TIMING_POWER_OFF,
}
