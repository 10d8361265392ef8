package com.kt.app_81003BF4;

public final class R {
    public static final class array {
        public static final int azimuth=0x7f05000c;
        public static final int dash_alt_unit=0x7f050006;
        public static final int dash_alt_unit_value=0x7f050007;
        public static final int dash_analog=0x7f05000f;
        public static final int dash_analog_value=0x7f050010;
        public static final int dash_default_action=0x7f050000;
        public static final int dash_default_action_value=0x7f050001;
        public static final int dash_display=0x7f05000d;
        public static final int dash_display_color=0x7f050008;
        public static final int dash_display_color_value=0x7f050009;
        public static final int dash_display_value=0x7f05000e;
        public static final int dash_sensor_delay=0x7f050002;
        public static final int dash_sensor_delay_value=0x7f050003;
        public static final int dash_speed_unit=0x7f050004;
        public static final int dash_speed_unit_value=0x7f050005;
        public static final int dash_view=0x7f05000a;
        public static final int dash_view_value=0x7f05000b;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    }
    public static final class dimen {
        public static final int adver_size=0x7f060000;
    }
    public static final class drawable {
        public static final int b1=0x7f020000;
        public static final int b2=0x7f020001;
        public static final int icon_dashboard=0x7f020002;
    }
    public static final class id {
        public static final int frame=0x7f090001;
        public static final int group_origine=0x7f090005;
        public static final int help=0x7f090004;
        public static final int id_attitude=0x7f090003;
        public static final int id_preview=0x7f090002;
        public static final int imageView1=0x7f090000;
        public static final int menu_about=0x7f09000d;
        public static final int menu_help=0x7f09000e;
        public static final int menu_setting=0x7f09000c;
        public static final int menu_toggle_camera=0x7f090009;
        public static final int menu_toggle_color=0x7f090008;
        public static final int menu_toggle_hud=0x7f09000a;
        public static final int menu_toggle_view=0x7f090007;
        public static final int menu_zeropoint_reset=0x7f09000b;
        public static final int menu_zeropoint_set=0x7f090006;
    }
    public static final class layout {
        public static final int lay_begin=0x7f030000;
        public static final int lay_dashboard=0x7f030001;
        public static final int lay_help=0x7f030002;
    }
    public static final class menu {
        public static final int menu_dashboard=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int app_titleset=0x7f07006b;
        public static final int dashpref_name=0x7f070001;
        public static final int dashprefkey_action_click=0x7f070002;
        public static final int dashprefkey_action_longclick=0x7f070003;
        public static final int dashprefkey_alt_unit=0x7f070009;
        public static final int dashprefkey_analog_0=0x7f070015;
        public static final int dashprefkey_analog_1=0x7f070016;
        public static final int dashprefkey_analog_2=0x7f070017;
        public static final int dashprefkey_analog_3=0x7f070018;
        public static final int dashprefkey_analog_4=0x7f070019;
        public static final int dashprefkey_analog_5=0x7f07001a;
        public static final int dashprefkey_analog_simple_0=0x7f07001b;
        public static final int dashprefkey_analog_simple_1=0x7f07001c;
        public static final int dashprefkey_camera=0x7f070006;
        public static final int dashprefkey_compass_view=0x7f07000c;
        public static final int dashprefkey_display_color=0x7f07000a;
        public static final int dashprefkey_full_screen=0x7f070005;
        public static final int dashprefkey_gforce_view=0x7f07000e;
        public static final int dashprefkey_hud=0x7f070007;
        public static final int dashprefkey_normal_lb=0x7f070011;
        public static final int dashprefkey_normal_lt=0x7f07000f;
        public static final int dashprefkey_normal_rb=0x7f070012;
        public static final int dashprefkey_normal_rt=0x7f070010;
        public static final int dashprefkey_north_true=0x7f07000d;
        public static final int dashprefkey_sensor_delay=0x7f070004;
        public static final int dashprefkey_simple_lt=0x7f070013;
        public static final int dashprefkey_simple_rt=0x7f070014;
        public static final int dashprefkey_speed_unit=0x7f070008;
        public static final int dashprefkey_view_mode=0x7f07000b;
        public static final int dashprefsumm_action_click=0x7f070037;
        public static final int dashprefsumm_action_longclick=0x7f070038;
        public static final int dashprefsumm_alt_unit=0x7f07003e;
        public static final int dashprefsumm_camera=0x7f07003b;
        public static final int dashprefsumm_compass_view=0x7f070041;
        public static final int dashprefsumm_full_screen=0x7f07003a;
        public static final int dashprefsumm_gforce_view=0x7f070043;
        public static final int dashprefsumm_hud=0x7f07003c;
        public static final int dashprefsumm_normal_lb=0x7f070046;
        public static final int dashprefsumm_normal_lt=0x7f070044;
        public static final int dashprefsumm_normal_rb=0x7f070047;
        public static final int dashprefsumm_normal_rt=0x7f070045;
        public static final int dashprefsumm_north_true=0x7f070042;
        public static final int dashprefsumm_sensor_delay=0x7f070039;
        public static final int dashprefsumm_speed_unit=0x7f07003d;
        public static final int dashprefsumm_view_mode=0x7f070040;
        public static final int dashprefsummt_display_color=0x7f07003f;
        public static final int dashpreftitle_action_click=0x7f07001d;
        public static final int dashpreftitle_action_longclick=0x7f07001e;
        public static final int dashpreftitle_alt_unit=0x7f070024;
        public static final int dashpreftitle_analog_0=0x7f07002f;
        public static final int dashpreftitle_analog_1=0x7f070030;
        public static final int dashpreftitle_analog_2=0x7f070031;
        public static final int dashpreftitle_analog_3=0x7f070032;
        public static final int dashpreftitle_analog_4=0x7f070033;
        public static final int dashpreftitle_analog_5=0x7f070034;
        public static final int dashpreftitle_analog_simple_0=0x7f070035;
        public static final int dashpreftitle_analog_simple_1=0x7f070036;
        public static final int dashpreftitle_camera=0x7f070021;
        public static final int dashpreftitle_compass_view=0x7f070028;
        public static final int dashpreftitle_display_color=0x7f070025;
        public static final int dashpreftitle_display_view=0x7f070026;
        public static final int dashpreftitle_full_screen=0x7f070020;
        public static final int dashpreftitle_gforce_view=0x7f07002a;
        public static final int dashpreftitle_hud=0x7f070022;
        public static final int dashpreftitle_normal_lb=0x7f07002d;
        public static final int dashpreftitle_normal_lt=0x7f07002b;
        public static final int dashpreftitle_normal_rb=0x7f07002e;
        public static final int dashpreftitle_normal_rt=0x7f07002c;
        public static final int dashpreftitle_north_true=0x7f070029;
        public static final int dashpreftitle_sensor_delay=0x7f07001f;
        public static final int dashpreftitle_speed_unit=0x7f070023;
        public static final int dashpreftitle_view_mode=0x7f070027;
        public static final int error_camera=0x7f07005f;
        public static final int error_sensor_accel=0x7f070061;
        public static final int error_sensor_magnetic=0x7f070060;
        public static final int error_sensor_orientation_only=0x7f070062;
        public static final int menu_about=0x7f07005c;
        public static final int menu_help=0x7f07005d;
        public static final int menu_more_tool=0x7f07005e;
        public static final int menu_settings=0x7f07005b;
        public static final int menu_toggle_camera=0x7f07005a;
        public static final int menu_toggle_color=0x7f070059;
        public static final int menu_toggle_hud=0x7f070058;
        public static final int menu_toggle_view=0x7f070057;
        public static final int menu_zeropoint_reset=0x7f070056;
        public static final int menu_zeropoint_set=0x7f070055;
        public static final int strAccuracy=0x7f070049;
        public static final int strAltitude=0x7f07004a;
        public static final int strAnalogSimpleView=0x7f070067;
        public static final int strAnalogView=0x7f070066;
        public static final int strAzimuth=0x7f07004e;
        public static final int strBearing=0x7f070051;
        public static final int strDefaultActions=0x7f070068;
        public static final int strDetailView=0x7f070063;
        public static final int strDisplay=0x7f07006a;
        public static final int strGForce=0x7f070053;
        public static final int strLatitude=0x7f07004b;
        public static final int strLongitude=0x7f07004c;
        public static final int strNormalView=0x7f070064;
        public static final int strOptions=0x7f070069;
        public static final int strPitch=0x7f07004f;
        public static final int strPosition=0x7f070054;
        public static final int strRoll=0x7f070050;
        public static final int strSatellite=0x7f070048;
        public static final int strSimpleView=0x7f070065;
        public static final int strSpeed=0x7f07004d;
        public static final int strTime=0x7f070052;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
        public static final int com_admob_android_ads_AdView_backgroundColor=0;
        public static final int com_admob_android_ads_AdView_keywords=3;
        public static final int com_admob_android_ads_AdView_primaryTextColor=1;
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor=2;
    };
    public static final class xml {
        public static final int pref_dashboard=0x7f040000;
    }
}
