package com.brivatec.substitutionmanager;

public final class R {

    public static final class attr {
        public static final int title = 2130771968;
    }

    public static final class color {
        public static final int actionbar_background_end = 2130968579;
        public static final int actionbar_background_item_pressed_end = 2130968581;
        public static final int actionbar_background_item_pressed_start = 2130968580;
        public static final int actionbar_background_start = 2130968578;
        public static final int actionbar_separator = 2130968576;
        public static final int actionbar_title = 2130968577;
        public static final int ash = 2130968582;
        public static final int black = 2130968585;
        public static final int light_blue = 2130968584;
        public static final int white = 2130968583;
    }

    public static final class dimen {
        public static final int actionbar_height = 2131034112;
        public static final int actionbar_item_height = 2131034113;
        public static final int actionbar_item_width = 2131034114;
    }

    public static final class drawable {
        public static final int actionbar_back_indicator = 2130837504;
        public static final int actionbar_background = 2130837505;
        public static final int actionbar_btn = 2130837506;
        public static final int actionbar_btn_normal = 2130837507;
        public static final int actionbar_btn_pressed = 2130837508;
        public static final int arrow = 2130837509;
        public static final int background = 2130837510;
        public static final int background_light_blue = 2130837511;
        public static final int bb1 = 2130837512;
        public static final int bb2 = 2130837513;
        public static final int bb4 = 2130837514;
        public static final int bb5 = 2130837515;
        public static final int bb6 = 2130837516;
        public static final int btn_black = 2130837517;
        public static final int btn_blue = 2130837518;
        public static final int btn_gray = 2130837519;
        public static final int d1 = 2130837520;
        public static final int ic_launcher = 2130837521;
        public static final int icon = 2130837522;
        public static final int item_list_theme = 2130837523;
        public static final int large_logo = 2130837524;
        public static final int list_item_color = 2130837525;
        public static final int no_image = 2130837526;
        public static final int p1 = 2130837527;
        public static final int p2 = 2130837528;
        public static final int poweredby = 2130837529;
        public static final int ref = 2130837530;
    }

    public static final class id {
        public static final int EditText01 = 2131296287;
        public static final int ImageView01 = 2131296290;
        public static final int ListView01 = 2131296288;
        public static final int MBS_port = 2131296315;
        public static final int RBS_port = 2131296316;
        public static final int actionbar = 2131296296;
        public static final int actionbar_actions = 2131296262;
        public static final int actionbar_home = 2131296257;
        public static final int actionbar_home_bg = 2131296259;
        public static final int actionbar_home_btn = 2131296260;
        public static final int actionbar_home_is_back = 2131296261;
        public static final int actionbar_home_logo = 2131296258;
        public static final int actionbar_item = 2131296265;
        public static final int actionbar_past = 2131296285;
        public static final int actionbar_progress = 2131296263;
        public static final int actionbar_title = 2131296264;
        public static final int activate_and_log_on = 2131296323;
        public static final int company_home_screen_logo = 2131296266;
        public static final int company_logo_settings_screen_bottom = 2131296324;
        public static final int company_settings_screen_logo = 2131296311;
        public static final int connection_settings = 2131296314;
        public static final int date = 2131296302;
        public static final int demo_button1 = 2131296270;
        public static final int domain = 2131296319;
        public static final int done_button1 = 2131296306;
        public static final int editbox_search = 2131296274;
        public static final int email_button = 2131296304;
        public static final int email_detail_screen = 2131296278;
        public static final int email_editbox = 2131296303;
        public static final int farm_id1 = 2131296317;
        public static final int farm_id2 = 2131296318;
        public static final int from_date = 2131296282;
        public static final int from_to_detail_screen = 2131296281;
        public static final int header1 = 2131296273;
        public static final int header2 = 2131296289;
        public static final int image = 2131296301;
        public static final int imageView1 = 2131296299;
        public static final int itemDescription = 2131296309;
        public static final int last_substitution_date_detail_screen = 2131296280;
        public static final int line = 2131296279;
        public static final int listV_main = 2131296297;
        public static final int list_image = 2131296295;
        public static final int login_title_line1 = 2131296268;
        public static final int login_title_line2 = 2131296269;
        public static final int mainScrollView = 2131296310;
        public static final int menu_settings = 2131296325;
        public static final int name = 2131296308;
        public static final int new_date_assign = 2131296284;
        public static final int new_email = 2131296291;
        public static final int new_name = 2131296292;
        public static final int new_phone = 2131296294;
        public static final int new_position = 2131296293;
        public static final int new_substitute = 2131296298;
        public static final int new_substitute_button = 2131296286;
        public static final int phone_button1 = 2131296305;
        public static final int phone_detail_screen = 2131296277;
        public static final int photo = 2131296307;
        public static final int screen = 2131296256;
        public static final int setup_button = 2131296271;
        public static final int substitute_name = 2131296300;
        public static final int substitute_name_detail_screen = 2131296275;
        public static final int substitute_position_detail_screen = 2131296276;
        public static final int sup_activation_code = 2131296322;
        public static final int sup_host_address = 2131296313;
        public static final int sup_logon_credentials = 2131296320;
        public static final int sup_user_name = 2131296321;
        public static final int title_line1 = 2131296312;
        public static final int to_date = 2131296283;
        public static final int vertical_line1 = 2131296267;
        public static final int vertical_line2 = 2131296272;
    }

    public static final class layout {
        public static final int actionbar = 2130903040;
        public static final int actionbar_item = 2130903041;
        public static final int activity_home_screen = 2130903042;
        public static final int activity_new_substitutes = 2130903043;
        public static final int activity_past_substitution_details = 2130903044;
        public static final int activity_past_substitutions_screen = 2130903045;
        public static final int demo_new_substitute = 2130903046;
        public static final int demo_new_susbstitute_list = 2130903047;
        public static final int demo_past_substitute_details = 2130903048;
        public static final int demo_past_substitutions = 2130903049;
        public static final int demo_past_substitutions_list = 2130903050;
        public static final int email = 2130903051;
        public static final int header_gradient = 2130903052;
        public static final int header_gradients = 2130903053;
        public static final int header_gradients_past_substitute_details_screen = 2130903054;
        public static final int item_details_view = 2130903055;
        public static final int main = 2130903056;
        public static final int new_substitute_detail = 2130903057;
        public static final int new_substitute_list = 2130903058;
        public static final int past_substitutes_list = 2130903059;
        public static final int server_settings = 2130903060;
    }

    public static final class menu {
        public static final int activity_home_screen = 2131230720;
    }

    public static final class string {
        public static final int Header1 = 2131099653;
        public static final int Header2 = 2131099654;
        public static final int _0 = 2131099690;
        public static final int _2480 = 2131099693;
        public static final int _5001 = 2131099692;
        public static final int _80 = 2131099668;
        public static final int _from_date_ = 2131099683;
        public static final int _to_date_ = 2131099682;
        public static final int actionbar_activity_not_found = 2131099650;
        public static final int activate_and_log_on = 2131099673;
        public static final int add_new_substitute = 2131099687;
        public static final int app_name = 2131099649;
        public static final int arrow_image = 2131099677;
        public static final int arrowimage = 2131099663;
        public static final int assign_new_substitution_period = 2131099680;
        public static final int call_substitute = 2131099705;
        public static final int connection_settings = 2131099666;
        public static final int create_a_new_substitute = 2131099675;
        public static final int currency = 2131099661;
        public static final int demo_application = 2131099656;
        public static final int demo_image = 2131099685;
        public static final int demo_image_description = 2131099684;
        public static final int demo_image_new_substitute = 2131099686;
        public static final int document_type = 2131099662;
        public static final int done = 2131099703;
        public static final int email_id = 2131099702;
        public static final int email_substitute_notification = 2131099701;
        public static final int farm_id_optional_ = 2131099691;
        public static final int hello = 2131099648;
        public static final int hello_world = 2131099651;
        public static final int image = 2131099658;
        public static final int brivatec_substitution_manager = 2131099665;
        public static final int last_substitution_period = 2131099681;
        public static final int logo = 2131099655;
        public static final int make_a_call = 2131099704;
        public static final int mbs_farm_optional_ = 2131099696;
        public static final int menu_settings = 2131099652;
        public static final int mobile = 2131099669;
        public static final int new_substitute_details = 2131099689;
        public static final int new_substitution_period = 2131099678;
        public static final int password = 2131099694;
        public static final int past_substitute_details = 2131099679;
        public static final int past_substitutes = 2131099676;
        public static final int past_substitutions = 2131099664;
        public static final int po_number = 2131099660;
        public static final int purchasing_org = 2131099659;
        public static final int rbs_farm_optional_ = 2131099697;
        public static final int search_for_an_employee = 2131099688;
        public static final int send_email = 2131099698;
        public static final int setup_connection = 2131099657;
        public static final int substitutes_used_in_the_past = 2131099674;
        public static final int substitution_created_successully = 2131099699;
        public static final int sup_activation_code_ = 2131099672;
        public static final int sup_host_address_ = 2131099667;
        public static final int sup_logon_credentials = 2131099670;
        public static final int sup_user_name_ = 2131099671;
        public static final int username = 2131099695;
        public static final int your_substitution_request_has_been_successfully_posted_to_sap_ = 2131099700;
    }

    public static final class style {
        public static final int ActionBar = 2131165184;
        public static final int ActionBarHomeItem = 2131165186;
        public static final int ActionBarHomeLogo = 2131165187;
        public static final int ActionBarItem = 2131165185;
        public static final int ActionBarProgressBar = 2131165188;
        public static final int AppBaseTheme = 2131165189;
        public static final int AppTheme = 2131165190;
    }

    public static final class styleable {
        public static final int ActionBar_title = 0;
        public static final int[] ActionBar = {2130771968};
    }
}
