package cn.norrotro.ruletemp;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int left_in = 2130772044;
        public static final int left_out = 2130772045;
        public static final int loading_anim = 2130772046;
        public static final int right_in = 2130772050;
        public static final int right_out = 2130772051;

        private anim() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        public static final int file_paths = 2132017154;
        public static final int network_security_config = 2132017155;

        private xml() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int cardinal_direction_east = 2131820575;
        public static final int cardinal_direction_east_abbreviation = 2131820576;
        public static final int cardinal_direction_north = 2131820577;
        public static final int cardinal_direction_north_abbreviation = 2131820578;
        public static final int cardinal_direction_northeast = 2131820579;
        public static final int cardinal_direction_northwest = 2131820580;
        public static final int cardinal_direction_south = 2131820581;
        public static final int cardinal_direction_south_abbreviation = 2131820582;
        public static final int cardinal_direction_southeast = 2131820583;
        public static final int cardinal_direction_southwest = 2131820584;
        public static final int cardinal_direction_west = 2131820585;
        public static final int cardinal_direction_west_abbreviation = 2131820586;
        public static final int degree_0_text = 2131820593;
        public static final int degree_120_text = 2131820594;
        public static final int degree_150_text = 2131820595;
        public static final int degree_180_text = 2131820596;
        public static final int degree_210_text = 2131820597;
        public static final int degree_240_text = 2131820598;
        public static final int degree_270_text = 2131820599;
        public static final int degree_300_text = 2131820600;
        public static final int degree_30_text = 2131820601;
        public static final int degree_330_text = 2131820602;
        public static final int degree_60_text = 2131820603;
        public static final int degree_90_text = 2131820604;
        public static final int degrees = 2131820605;
        public static final int s_100 = 2131820704;
        public static final int s_101 = 2131820705;
        public static final int s_102 = 2131820706;
        public static final int s_103 = 2131820707;
        public static final int s_104 = 2131820708;
        public static final int s_150 = 2131820709;
        public static final int s_151 = 2131820710;
        public static final int s_152 = 2131820711;
        public static final int s_153 = 2131820712;
        public static final int s_300 = 2131820713;
        public static final int s_301 = 2131820714;
        public static final int s_302 = 2131820715;
        public static final int s_303 = 2131820716;
        public static final int s_304 = 2131820717;
        public static final int s_305 = 2131820718;
        public static final int s_306 = 2131820719;
        public static final int s_307 = 2131820720;
        public static final int s_308 = 2131820721;
        public static final int s_309 = 2131820722;
        public static final int s_310 = 2131820723;
        public static final int s_311 = 2131820724;
        public static final int s_312 = 2131820725;
        public static final int s_313 = 2131820726;
        public static final int s_314 = 2131820727;
        public static final int s_315 = 2131820728;
        public static final int s_316 = 2131820729;
        public static final int s_317 = 2131820730;
        public static final int s_318 = 2131820731;
        public static final int s_350 = 2131820732;
        public static final int s_351 = 2131820733;
        public static final int s_399 = 2131820734;
        public static final int s_400 = 2131820735;
        public static final int s_401 = 2131820736;
        public static final int s_402 = 2131820737;
        public static final int s_403 = 2131820738;
        public static final int s_404 = 2131820739;
        public static final int s_405 = 2131820740;
        public static final int s_406 = 2131820741;
        public static final int s_407 = 2131820742;
        public static final int s_408 = 2131820743;
        public static final int s_409 = 2131820744;
        public static final int s_410 = 2131820745;
        public static final int s_456 = 2131820746;
        public static final int s_457 = 2131820747;
        public static final int s_499 = 2131820748;
        public static final int s_500 = 2131820749;
        public static final int s_501 = 2131820750;
        public static final int s_503 = 2131820751;
        public static final int s_504 = 2131820752;
        public static final int s_508 = 2131820753;
        public static final int s_509 = 2131820754;
        public static final int s_510 = 2131820755;
        public static final int s_511 = 2131820756;
        public static final int s_512 = 2131820757;
        public static final int s_513 = 2131820758;
        public static final int s_514 = 2131820759;
        public static final int s_515 = 2131820760;
        public static final int s_900 = 2131820761;
        public static final int s_901 = 2131820762;
        public static final int s_999 = 2131820763;

        private string() {
        }
    }

    public static final class dimen {
        public static final int cardinal_direction_text_ratio = 2131165267;
        public static final int cardinal_direction_text_size_factor = 2131165268;
        public static final int degree_text_ratio = 2131165282;
        public static final int degree_text_size_factor = 2131165283;
        public static final int root_layout_padding = 2131165750;
        public static final int sensor_alert_dialog_icon_padding = 2131165751;
        public static final int sensor_alert_dialog_icon_size = 2131165752;
        public static final int status_cardinal_direction_text_size_factor = 2131165753;
        public static final int status_degrees_text_size_factor = 2131165754;

        private dimen() {
        }
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int purple_200 = 2131100261;
        public static final int purple_500 = 2131100262;
        public static final int purple_700 = 2131100263;
        public static final int teal_200 = 2131100282;
        public static final int teal_700 = 2131100283;
        public static final int theme = 2131100287;
        public static final int theme_background_sub = 2131100288;
        public static final int theme_blue = 2131100289;
        public static final int theme_pink = 2131100290;
        public static final int theme_purple = 2131100291;
        public static final int theme_txt = 2131100292;
        public static final int theme_txt_sub = 2131100293;
        public static final int trans = 2131100297;
        public static final int white = 2131100371;

        private color() {
        }
    }

    public static final class drawable {
        public static final int add = 2131230806;
        public static final int back = 2131230809;
        public static final int bg_bottom_dialog = 2131230810;
        public static final int bg_gradation_blue = 2131230811;
        public static final int bg_gradation_blue_yellow = 2131230812;
        public static final int bg_gradation_light_blue = 2131230813;
        public static final int bg_gradation_pink = 2131230814;
        public static final int bg_gradation_pink_yellow = 2131230815;
        public static final int bg_gradation_purple = 2131230816;
        public static final int bg_gradation_yellow = 2131230817;
        public static final int calendar_check_page = 2131230842;
        public static final int calendar_uncheck_page = 2131230843;
        public static final int close = 2131230844;
        public static final int cloudy_day = 2131230845;
        public static final int cloudy_night = 2131230846;
        public static final int cold = 2131230847;
        public static final int compass = 2131230848;
        public static final int dismiss = 2131230855;
        public static final int dot = 2131230856;
        public static final int feedback = 2131230859;
        public static final int flashlight = 2131230860;
        public static final int flashlight_off = 2131230861;
        public static final int flashlight_on = 2131230862;
        public static final int fog_day = 2131230863;
        public static final int fog_night = 2131230864;
        public static final int home_check_page = 2131230865;
        public static final int home_uncheck_page = 2131230866;
        public static final int hot = 2131230867;
        public static final int ic_border_main = 2131230868;
        public static final int ic_launcher_background = 2131230871;
        public static final int ic_launcher_foreground = 2131230872;
        public static final int img_compass_rose = 2131230880;
        public static final int img_device_heading_indicator = 2131230881;
        public static final int last = 2131230882;
        public static final int level = 2131230883;
        public static final int level_round = 2131230884;
        public static final int location = 2131230887;
        public static final int me_check_page = 2131230906;
        public static final int me_uncheck_page = 2131230907;
        public static final int more = 2131230908;
        public static final int next = 2131230920;
        public static final int next1 = 2131230921;
        public static final int overcast_day = 2131230934;
        public static final int overcast_night = 2131230935;
        public static final int planet = 2131230936;
        public static final int privacy = 2131230937;
        public static final int progress_style_h_scene = 2131230938;
        public static final int progressbar_h1 = 2131230939;
        public static final int progressbar_h_shape1 = 2131230940;
        public static final int rain_day = 2131230941;
        public static final int rain_night = 2131230942;
        public static final int rocket = 2131230980;
        public static final int ruler = 2131230981;
        public static final int search = 2131230984;
        public static final int snow_day = 2131230985;
        public static final int snow_night = 2131230986;
        public static final int spit = 2131230987;
        public static final int status_big_normal = 2131230988;
        public static final int sunny_day = 2131230989;
        public static final int sunny_night = 2131230990;
        public static final int temp_check_page = 2131230991;
        public static final int temp_uncheck_page = 2131230992;
        public static final int thundershower = 2131230994;
        public static final int toggle = 2131230995;
        public static final int tool_check_page = 2131230996;
        public static final int tool_uncheck_page = 2131230997;
        public static final int user = 2131231156;
        public static final int version = 2131231157;
        public static final int weather_check_page = 2131231158;
        public static final int weather_uncheck_page = 2131231159;
        public static final int wind_day = 2131231160;
        public static final int wind_night = 2131231161;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int activity_compass = 2131492892;
        public static final int activity_flashlight = 2131492893;
        public static final int activity_level = 2131492894;
        public static final int activity_main = 2131492895;
        public static final int activity_more_city = 2131492896;
        public static final int activity_search = 2131492897;
        public static final int activity_term = 2131492898;
        public static final int compass_view = 2131492899;
        public static final int dialog_apply_permission_desc = 2131492918;
        public static final int dialog_exit = 2131492919;
        public static final int dialog_privacy = 2131492920;
        public static final int dialog_prompt = 2131492921;
        public static final int dialog_setting_city = 2131492922;
        public static final int fm_air = 2131492923;
        public static final int fm_calendar = 2131492924;
        public static final int fm_home = 2131492925;
        public static final int fm_humidity = 2131492926;
        public static final int fm_me = 2131492927;
        public static final int fm_temp = 2131492928;
        public static final int fm_thermometer = 2131492929;
        public static final int fm_tool = 2131492930;
        public static final int fm_vp_weather = 2131492931;
        public static final int item_hot_search = 2131492942;
        public static final int item_indices = 2131492943;
        public static final int item_lunar_desc = 2131492944;
        public static final int item_more_city = 2131492945;
        public static final int item_search = 2131492946;
        public static final int item_weather_7d = 2131492947;

        private layout() {
        }
    }

    public static final class style {
        public static final int AnimationActivity = 2131886089;
        public static final int BottomSheetDialog = 2131886356;
        public static final int DialogPermissionTheme = 2131886362;
        public static final int DialogTheme = 2131886363;
        public static final int ExitThemeDialog = 2131886378;
        public static final int MyProgressBar = 2131886400;
        public static final int PrivacyThemeDialog = 2131886416;
        public static final int ThemeOverlay_PrimaryPalette_Green = 2131886783;
        public static final int Theme_天气 = 2131886685;
        public static final int bottomSheetStyleWrapper = 2131887132;

        private style() {
        }
    }

    public static final class attr {
        public static final int backWith = 2130968638;
        public static final int backgroundColor = 2130968640;
        public static final int defOff = 2130968883;
        public static final int end_color = 2130968943;
        public static final int iconSize = 2130969067;
        public static final int layout_width = 2130969193;
        public static final int offColor = 2130969348;
        public static final int onColor = 2130969349;
        public static final int paddingSize = 2130969365;
        public static final int start_color = 2130969496;
        public static final int thermometerColor = 2130969617;
        public static final int valueColor = 2130969688;
        public static final int valueSize = 2130969689;
        public static final int wb_amplitude = 2130969710;
        public static final int wb_bg_color = 2130969711;
        public static final int wb_boder_width = 2130969712;
        public static final int wb_border_color = 2130969713;
        public static final int wb_bubble_color = 2130969714;
        public static final int wb_bubble_max_radius = 2130969715;
        public static final int wb_bubble_max_size = 2130969716;
        public static final int wb_bubble_max_speed_y = 2130969717;
        public static final int wb_bubble_min_radius = 2130969718;
        public static final int wb_first_wave_color = 2130969719;
        public static final int wb_progress = 2130969720;
        public static final int wb_second_wave_color = 2130969721;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int BubbleWaveLoadingView_layout_width = 0;
        public static final int BubbleWaveLoadingView_wb_amplitude = 1;
        public static final int BubbleWaveLoadingView_wb_bg_color = 2;
        public static final int BubbleWaveLoadingView_wb_boder_width = 3;
        public static final int BubbleWaveLoadingView_wb_border_color = 4;
        public static final int BubbleWaveLoadingView_wb_bubble_color = 5;
        public static final int BubbleWaveLoadingView_wb_bubble_max_radius = 6;
        public static final int BubbleWaveLoadingView_wb_bubble_max_size = 7;
        public static final int BubbleWaveLoadingView_wb_bubble_max_speed_y = 8;
        public static final int BubbleWaveLoadingView_wb_bubble_min_radius = 9;
        public static final int BubbleWaveLoadingView_wb_first_wave_color = 10;
        public static final int BubbleWaveLoadingView_wb_progress = 11;
        public static final int BubbleWaveLoadingView_wb_second_wave_color = 12;
        public static final int GradientColorTextView_end_color = 0;
        public static final int GradientColorTextView_start_color = 1;
        public static final int SwitchButton_backWith = 0;
        public static final int SwitchButton_defOff = 1;
        public static final int SwitchButton_iconSize = 2;
        public static final int SwitchButton_offColor = 3;
        public static final int SwitchButton_onColor = 4;
        public static final int SwitchButton_paddingSize = 5;
        public static final int TemperatureView_backgroundColor = 0;
        public static final int TemperatureView_thermometerColor = 1;
        public static final int TemperatureView_valueColor = 2;
        public static final int TemperatureView_valueSize = 3;
        public static final int[] BubbleWaveLoadingView = {2130969193, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969720, 2130969721};
        public static final int[] GradientColorTextView = {2130968943, 2130969496};
        public static final int[] SwitchButton = {2130968638, 2130968883, 2130969067, 2130969348, 2130969349, 2130969365};
        public static final int[] TemperatureView = {2130968640, 2130969617, 2130969688, 2130969689};

        private styleable() {
        }
    }

    public static final class id {
        public static final int FL_airf = 2131296260;
        public static final int FL_back = 2131296261;
        public static final int FL_caara = 2131296262;
        public static final int FL_comss = 2131296263;
        public static final int FL_flsh = 2131296264;
        public static final int FL_huty = 2131296265;
        public static final int FL_level = 2131296266;
        public static final int FL_meme = 2131296267;
        public static final int FL_seach = 2131296268;
        public static final int FL_tmte = 2131296269;
        public static final int FL_tool = 2131296270;
        public static final int FL_vpwa = 2131296271;
        public static final int FL_vpwb = 2131296272;
        public static final int TV_config = 2131296283;
        public static final int acv_vp_weather_24h = 2131296337;
        public static final int blv_humidity = 2131296358;
        public static final int btn_enter = 2131296374;
        public static final int btn_exit = 2131296375;
        public static final int cardinal_direction_east_text = 2131296383;
        public static final int cardinal_direction_north_text = 2131296384;
        public static final int cardinal_direction_south_text = 2131296385;
        public static final int cardinal_direction_west_text = 2131296386;
        public static final int cd_feed = 2131296387;
        public static final int cd_pri = 2131296388;
        public static final int cd_ter = 2131296389;
        public static final int compass_rose_image = 2131296411;
        public static final int cp_compass = 2131296422;
        public static final int cv_dialog_setting_city_auto = 2131296426;
        public static final int cv_dialog_setting_city_manual = 2131296427;
        public static final int cv_item_hot_search_bg = 2131296428;
        public static final int cv_item_weather_7d_bg = 2131296429;
        public static final int cv_temp_switch_figure = 2131296430;
        public static final int cv_temp_switch_routine = 2131296431;
        public static final int cv_temp_thermometer_figure = 2131296432;
        public static final int cv_thermometer_k = 2131296433;
        public static final int cv_thermometer_s = 2131296434;
        public static final int cv_thermometer_t = 2131296435;
        public static final int cv_tool_compass = 2131296436;
        public static final int cv_tool_flashlight = 2131296437;
        public static final int cv_tool_level = 2131296438;
        public static final int cv_tool_ruler = 2131296439;
        public static final int degree_0_text = 2131296449;
        public static final int degree_120_text = 2131296450;
        public static final int degree_150_text = 2131296451;
        public static final int degree_180_text = 2131296452;
        public static final int degree_210_text = 2131296453;
        public static final int degree_240_text = 2131296454;
        public static final int degree_270_text = 2131296455;
        public static final int degree_300_text = 2131296456;
        public static final int degree_30_text = 2131296457;
        public static final int degree_330_text = 2131296458;
        public static final int degree_60_text = 2131296459;
        public static final int degree_90_text = 2131296460;
        public static final int device_heading_indicator = 2131296469;
        public static final int et_search_search = 2131296495;
        public static final int fl_item_search_bg = 2131296508;
        public static final int fl_main = 2131296509;
        public static final int fl_main_calendar_page = 2131296510;
        public static final int fl_main_me_page = 2131296511;
        public static final int fl_main_temp_page = 2131296512;
        public static final int fl_main_tool_page = 2131296513;
        public static final int fl_main_weather_page = 2131296514;
        public static final int iv_calendar_last = 2131296560;
        public static final int iv_calendar_next = 2131296561;
        public static final int iv_compass_back = 2131296562;
        public static final int iv_dialog_setting_city_dismiss = 2131296564;
        public static final int iv_flashlight_back = 2131296565;
        public static final int iv_flashlight_status = 2131296566;
        public static final int iv_home_more = 2131296567;
        public static final int iv_item_hot_search_location = 2131296568;
        public static final int iv_level_back = 2131296569;
        public static final int iv_main_calendar_page = 2131296570;
        public static final int iv_main_me_page = 2131296571;
        public static final int iv_main_temp_page = 2131296572;
        public static final int iv_main_tool_page = 2131296573;
        public static final int iv_main_weather_page = 2131296574;
        public static final int iv_more_city_back = 2131296575;
        public static final int iv_search_back = 2131296577;
        public static final int iv_search_search = 2131296578;
        public static final int iv_thermometer_toggle = 2131296579;
        public static final int iv_vp_weather_status = 2131296580;
        public static final int layout_privacy_title = 2131296587;
        public static final int layout_to_do = 2131296588;
        public static final int line = 2131296591;
        public static final int lv_level = 2131296601;
        public static final int ly_calendar_lunar_desc = 2131296602;
        public static final int ly_item_more_city_bg = 2131296603;
        public static final int ly_more_city_add = 2131296604;
        public static final int mdv_air_air = 2131296625;
        public static final int mdv_vp_weather_air = 2131296626;
        public static final int miui10Calendar = 2131296631;
        public static final int nsv_vp_weather_bg = 2131296684;
        public static final int pb_item_weather_7d = 2131296702;
        public static final int rv_calendar_lunar = 2131296726;
        public static final int rv_more_city_content = 2131296727;
        public static final int rv_search_content = 2131296728;
        public static final int rv_vp_weather_7d = 2131296729;
        public static final int rv_vp_weather_indices = 2131296730;
        public static final int sb_flashlight = 2131296735;
        public static final int status_cardinal_direction_text = 2131296792;
        public static final int status_container = 2131296793;
        public static final int status_degrees_text = 2131296794;
        public static final int text_privacy_title = 2131296830;
        public static final int tv_beian = 2131296881;
        public static final int tv_calendar_avoid = 2131296882;
        public static final int tv_calendar_data = 2131296883;
        public static final int tv_calendar_local_date_result = 2131296884;
        public static final int tv_calendar_lunar = 2131296885;
        public static final int tv_calendar_suitable = 2131296886;
        public static final int tv_content = 2131296887;
        public static final int tv_dialog_apply_permission_desc_desc = 2131296888;
        public static final int tv_dialog_apply_permission_desc_title = 2131296889;
        public static final int tv_dialog_prompt_affirm = 2131296890;
        public static final int tv_dialog_prompt_content = 2131296891;
        public static final int tv_dialog_prompt_dismiss = 2131296892;
        public static final int tv_dialog_prompt_title = 2131296893;
        public static final int tv_home_city_name = 2131296896;
        public static final int tv_humidity_humidity = 2131296897;
        public static final int tv_item_hot_search_content = 2131296898;
        public static final int tv_item_indices_desc = 2131296899;
        public static final int tv_item_indices_title = 2131296900;
        public static final int tv_item_lunar_desc = 2131296901;
        public static final int tv_item_lunar_name = 2131296902;
        public static final int tv_item_more_city_icon = 2131296903;
        public static final int tv_item_more_city_name = 2131296904;
        public static final int tv_item_more_city_name_py = 2131296905;
        public static final int tv_item_more_city_temp = 2131296906;
        public static final int tv_item_search_content = 2131296907;
        public static final int tv_item_weather_7d_date = 2131296908;
        public static final int tv_item_weather_7d_icon_day = 2131296909;
        public static final int tv_item_weather_7d_icon_night = 2131296910;
        public static final int tv_item_weather_7d_temp_max = 2131296911;
        public static final int tv_item_weather_7d_temp_min = 2131296912;
        public static final int tv_item_weather_7d_text_day = 2131296913;
        public static final int tv_item_weather_7d_text_night = 2131296914;
        public static final int tv_note = 2131296915;
        public static final int tv_privacy_tips = 2131296918;
        public static final int tv_temp_figure_feels_like = 2131296919;
        public static final int tv_temp_figure_humidity = 2131296920;
        public static final int tv_temp_figure_temp = 2131296921;
        public static final int tv_temp_switch_feels_like = 2131296922;
        public static final int tv_temp_switch_figure = 2131296923;
        public static final int tv_temp_switch_routine = 2131296924;
        public static final int tv_temp_switch_temp = 2131296925;
        public static final int tv_temp_thermometer = 2131296926;
        public static final int tv_thermometer_k = 2131296927;
        public static final int tv_thermometer_s = 2131296928;
        public static final int tv_thermometer_t = 2131296929;
        public static final int tv_thermometer_title = 2131296930;
        public static final int tv_version_name = 2131296931;
        public static final int tv_vp_weather_now_co = 2131296932;
        public static final int tv_vp_weather_now_desc = 2131296933;
        public static final int tv_vp_weather_now_feels_like = 2131296934;
        public static final int tv_vp_weather_now_humidity = 2131296935;
        public static final int tv_vp_weather_now_no2 = 2131296936;
        public static final int tv_vp_weather_now_o3 = 2131296937;
        public static final int tv_vp_weather_now_pm10 = 2131296938;
        public static final int tv_vp_weather_now_pm25 = 2131296939;
        public static final int tv_vp_weather_now_so2 = 2131296940;
        public static final int tv_vp_weather_now_temp = 2131296941;
        public static final int tv_vp_weather_now_wind_speed = 2131296942;
        public static final int v_calendar_bar = 2131296957;
        public static final int v_compass_bar = 2131296958;
        public static final int v_flashlight_bar = 2131296959;
        public static final int v_home_bar = 2131296960;
        public static final int v_level_bar = 2131296961;
        public static final int v_more_city_bar = 2131296962;
        public static final int v_search_bar = 2131296963;
        public static final int v_thermometer_bar = 2131296964;
        public static final int v_tool_bar = 2131296965;
        public static final int vp_home_weather = 2131296973;
        public static final int vp_thermometer = 2131296975;
        public static final int vpi_second = 2131296977;

        private id() {
        }
    }
}
