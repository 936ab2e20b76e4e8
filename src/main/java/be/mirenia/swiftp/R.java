package be.mirenia.swiftp;

public final class R {
    public static final class drawable {
        public static final int launcher = 2130837623; /* 0x7f020077 */
        public static final int notification = 2130837624; /* 0x7f020078 */
    }
    public static final class string {
        public static final int about_dlg_message = 2131427342; /* 0x7f0b000e */
        public static final int about_dlg_title = 2131427343; /* 0x7f0b000f */
        public static final int about_label = 2131427344; /* 0x7f0b0010 */
        public static final int acceptwifi_default = 2131427345; /* 0x7f0b0011 */
        public static final int acceptwifi_label = 2131427346; /* 0x7f0b0012 */
        public static final int advancedsettings_label = 2131427350; /* 0x7f0b0016 */
        public static final int allow_anonymous = 2131427351; /* 0x7f0b0017 */
        public static final int allow_anonymous_default = 2131427352; /* 0x7f0b0018 */
        public static final int cant_get_url = 2131427357; /* 0x7f0b001d */
        public static final int chroot_default = 2131427358; /* 0x7f0b001e */
        public static final int chroot_label = 2131427359; /* 0x7f0b001f */
        public static final int extra_label = 2131427395; /* 0x7f0b0043 */
        public static final int help_dlg_message = 2131427397; /* 0x7f0b0045 */
        public static final int help_dlg_title = 2131427398; /* 0x7f0b0046 */
        public static final int help_label = 2131427399; /* 0x7f0b0047 */
        public static final int market_version_label = 2131427402; /* 0x7f0b004a */
        public static final int market_version_summary = 2131427403; /* 0x7f0b004b */
        public static final int notif_server_starting = 2131427406; /* 0x7f0b004e */
        public static final int notif_text = 2131427407; /* 0x7f0b004f */
        public static final int notif_title = 2131427408; /* 0x7f0b0050 */
        public static final int nsd_servername_postfix = 2131427409; /* 0x7f0b0051 */
        public static final int ok = 2131427410; /* 0x7f0b0052 */
        public static final int password_default = 2131427411; /* 0x7f0b0053 */
        public static final int password_label = 2131427412; /* 0x7f0b0054 */
        public static final int password_validation_error = 2131427413; /* 0x7f0b0055 */
        public static final int port_validation_error = 2131427415; /* 0x7f0b0057 */
        public static final int portnumber_default = 2131427416; /* 0x7f0b0058 */
        public static final int portnumber_label = 2131427417; /* 0x7f0b0059 */
        public static final int pst_connected = 2131427418; /* 0x7f0b005a */
        public static final int pst_connecting = 2131427419; /* 0x7f0b005b */
        public static final int pst_disconnected = 2131427420; /* 0x7f0b005c */
        public static final int pst_failed = 2131427421; /* 0x7f0b005d */
        public static final int pst_unreachable = 2131427422; /* 0x7f0b005e */
        public static final int running_label = 2131427425; /* 0x7f0b0061 */
        public static final int running_summary_failed = 2131427426; /* 0x7f0b0062 */
        public static final int running_summary_started = 2131427427; /* 0x7f0b0063 */
        public static final int running_summary_stopped = 2131427428; /* 0x7f0b0064 */
        public static final int settings_label = 2131427429; /* 0x7f0b0065 */
        public static final int show_password_default = 2131427430; /* 0x7f0b0066 */
        public static final int show_password_label = 2131427431; /* 0x7f0b0067 */
        public static final int storage_warning = 2131427432; /* 0x7f0b0068 */
        public static final int swiftp_name = 2131427433; /* 0x7f0b0069 */
        public static final int unknown = 2131427435; /* 0x7f0b006b */
        public static final int username_default = 2131427436; /* 0x7f0b006c */
        public static final int username_label = 2131427437; /* 0x7f0b006d */
        public static final int username_validation_error = 2131427438; /* 0x7f0b006e */
        public static final int wakelock_default = 2131427440; /* 0x7f0b0070 */
        public static final int wakelock_label = 2131427441; /* 0x7f0b0071 */
        public static final int widget_name = 2131427444; /* 0x7f0b0074 */
        public static final int wifi_state_receiver_label = 2131427445; /* 0x7f0b0075 */
    }
    public static final class xml {
        public static final int preferences = 2131034113; /* 0x7f050001 */
    }
}
