package com.fensarex.opencv.facelock;

public final class R {

    public static final class anim {
        public static final int to_hide = 2130968576;
        public static final int to_show = 2130968577;
    }

    public static final class array {
        public static final int date_name = 2131361797;
        public static final int layout_activity_about = 2131361794;
        public static final int listArray = 2131361795;
        public static final int listValues = 2131361796;
        public static final int updateFrequency = 2131361792;
        public static final int updateFrequencyValues = 2131361793;
    }

    public static final class dimen {
        public static final int area_unlock_size_height = 2131427333;
        public static final int area_unlock_size_width = 2131427332;
        public static final int tvDate_marginTop = 2131427330;
        public static final int tvDate_size = 2131427331;
        public static final int tvTime_marginTop = 2131427328;
        public static final int tvTime_size = 2131427329;
    }

    public static final class drawable {
        public static final int bg = 2130837504;
        public static final int bg_area_password = 2130837505;
        public static final int bg_area_preview = 2130837506;
        public static final int bg_btn = 2130837507;
        public static final int bg_btn_off = 2130837508;
        public static final int bg_btn_on = 2130837509;
        public static final int bg_txt_pin = 2130837510;
        public static final int ic_diary = 2130837511;
        public static final int ic_launcher = 2130837512;
        public static final int vinicorplogo = 2130837513;
    }

    public static final class id {
        public static final int adView = 2131165201;
        public static final int areaPassword = 2131165197;
        public static final int bg_surface = 2131165195;
        public static final int btnFace_Pass = 2131165194;
        public static final int btnOK = 2131165191;
        public static final int btnStartTraining = 2131165203;
        public static final int btnUnlock = 2131165199;
        public static final int hybrid = 2131165188;
        public static final int idPassword = 2131165198;
        public static final int idRoot = 2131165189;
        public static final int idText = 2131165202;
        public static final int none = 2131165184;
        public static final int normal = 2131165185;
        public static final int satellite = 2131165186;
        public static final int surface = 2131165196;
        public static final int terrain = 2131165187;
        public static final int textView1 = 2131165190;
        public static final int tvDate = 2131165193;
        public static final int tvTime = 2131165192;
        public static final int viewDiv = 2131165200;
    }

    public static final class integer {
        public static final int card_flip_time_full = 2131296257;
        public static final int card_flip_time_half = 2131296258;
        public static final int google_play_services_version = 2131296256;
    }

    public static final class layout {
        public static final int activity_about_240 = 2130903040;
        public static final int activity_about_320 = 2130903041;
        public static final int activity_about_360 = 2130903042;
        public static final int activity_about_480 = 2130903043;
        public static final int activity_about_600 = 2130903044;
        public static final int activity_about_720 = 2130903045;
        public static final int activity_lock = 2130903046;
        public static final int activity_setting = 2130903047;
        public static final int activity_train = 2130903048;
    }

    public static final class string {
        public static final int activity_setting_title = 2131230749;
        public static final int activity_training_title = 2131230750;
        public static final int admobIDInterstitial = 2131230747;
        public static final int admodId = 2131230746;
        public static final int app_name = 2131230748;
        public static final int auth_client_needs_enabling_title = 2131230741;
        public static final int auth_client_needs_installation_title = 2131230742;
        public static final int auth_client_needs_update_title = 2131230743;
        public static final int auth_client_play_services_err_notification_msg = 2131230744;
        public static final int auth_client_requested_by_msg = 2131230745;
        public static final int auth_client_using_bad_version_title = 2131230740;
        public static final int btn_add_face = 2131230755;
        public static final int btn_clear_faces = 2131230757;
        public static final int btn_training = 2131230756;
        public static final int clear_faild = 2131230763;
        public static final int clear_success = 2131230762;
        public static final int clearing = 2131230759;
        public static final int common_google_play_services_enable_button = 2131230726;
        public static final int common_google_play_services_enable_text = 2131230725;
        public static final int common_google_play_services_enable_title = 2131230724;
        public static final int common_google_play_services_install_button = 2131230723;
        public static final int common_google_play_services_install_text_phone = 2131230721;
        public static final int common_google_play_services_install_text_tablet = 2131230722;
        public static final int common_google_play_services_install_title = 2131230720;
        public static final int common_google_play_services_invalid_account_text = 2131230732;
        public static final int common_google_play_services_invalid_account_title = 2131230731;
        public static final int common_google_play_services_network_error_text = 2131230730;
        public static final int common_google_play_services_network_error_title = 2131230729;
        public static final int common_google_play_services_unknown_issue = 2131230733;
        public static final int common_google_play_services_unsupported_date_text = 2131230736;
        public static final int common_google_play_services_unsupported_text = 2131230735;
        public static final int common_google_play_services_unsupported_title = 2131230734;
        public static final int common_google_play_services_update_button = 2131230737;
        public static final int common_google_play_services_update_text = 2131230728;
        public static final int common_google_play_services_update_title = 2131230727;
        public static final int common_signin_button_text = 2131230738;
        public static final int common_signin_button_text_long = 2131230739;
        public static final int date_format = 2131230751;
        public static final int input_your_pin = 2131230754;
        public static final int loading = 2131230792;
        public static final int pref_addition_about_summary = 2131230780;
        public static final int pref_addition_about_title = 2131230781;
        public static final int pref_addition_email_summary = 2131230778;
        public static final int pref_addition_email_title = 2131230779;
        public static final int pref_addition_lockapps_summary = 2131230774;
        public static final int pref_addition_lockapps_title = 2131230775;
        public static final int pref_addition_takephoto_summary = 2131230776;
        public static final int pref_addition_takephoto_title = 2131230777;
        public static final int pref_addition_title = 2131230773;
        public static final int pref_level_summary = 2131230783;
        public static final int pref_level_title = 2131230782;
        public static final int pref_license_summary = 2131230788;
        public static final int pref_license_title = 2131230787;
        public static final int pref_prepare_password_summary = 2131230766;
        public static final int pref_prepare_password_title = 2131230767;
        public static final int pref_prepare_title = 2131230765;
        public static final int pref_prepare_training_summary = 2131230768;
        public static final int pref_prepare_training_title = 2131230769;
        public static final int pref_setting_enable_summary = 2131230771;
        public static final int pref_setting_enable_title = 2131230772;
        public static final int pref_setting_title = 2131230770;
        public static final int pref_summary_complete = 2131230791;
        public static final int pref_vote_summary = 2131230790;
        public static final int pref_vote_title = 2131230789;
        public static final int set_pin_and_training_before_enable = 2131230784;
        public static final int set_pin_before_enable = 2131230785;
        public static final int time_format = 2131230752;
        public static final int training = 2131230758;
        public static final int training_before_enable = 2131230786;
        public static final int training_faild = 2131230761;
        public static final int training_not_complete = 2131230764;
        public static final int training_success = 2131230760;
        public static final int unlock = 2131230753;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492864;
        public static final int AppTheme = 2131492865;
    }

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adUnitId = 2130771969;
        public static final int cameraBearing = 2130771971;
        public static final int cameraTargetLat = 2130771972;
        public static final int cameraTargetLng = 2130771973;
        public static final int cameraTilt = 2130771974;
        public static final int cameraZoom = 2130771975;
        public static final int mapType = 2130771970;
        public static final int uiCompass = 2130771976;
        public static final int uiRotateGestures = 2130771977;
        public static final int uiScrollGestures = 2130771978;
        public static final int uiTiltGestures = 2130771979;
        public static final int uiZoomControls = 2130771980;
        public static final int uiZoomGestures = 2130771981;
        public static final int useViewLifecycle = 2130771982;
        public static final int zOrderOnTop = 2130771983;
    }

    public static final class xml {
        public static final int setting = 2131034112;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131099657;
        public static final int common_signin_btn_dark_text_default = 2131099648;
        public static final int common_signin_btn_dark_text_disabled = 2131099650;
        public static final int common_signin_btn_dark_text_focused = 2131099651;
        public static final int common_signin_btn_dark_text_pressed = 2131099649;
        public static final int common_signin_btn_default_background = 2131099656;
        public static final int common_signin_btn_light_text_default = 2131099652;
        public static final int common_signin_btn_light_text_disabled = 2131099654;
        public static final int common_signin_btn_light_text_focused = 2131099655;
        public static final int common_signin_btn_light_text_pressed = 2131099653;
        public static final int common_signin_btn_text_dark = 2131099658;
        public static final int common_signin_btn_text_light = 2131099659;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adUnitId = 1;
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adUnitId};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
        public static final int[] MapAttrs = {R.attr.mapType, R.attr.cameraBearing, R.attr.cameraTargetLat, R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.uiCompass, R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiTiltGestures, R.attr.uiZoomControls, R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop};
    }
}
