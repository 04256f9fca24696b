package cn.sharesdk;

public final class R {
   private R() {
   }

   public static final class array {
      public static final int smssdk_country_group_a = 0x7f03000e;
      public static final int smssdk_country_group_b = 0x7f03000f;
      public static final int smssdk_country_group_c = 0x7f030010;
      public static final int smssdk_country_group_d = 0x7f030011;
      public static final int smssdk_country_group_e = 0x7f030012;
      public static final int smssdk_country_group_f = 0x7f030013;
      public static final int smssdk_country_group_g = 0x7f030014;
      public static final int smssdk_country_group_h = 0x7f030015;
      public static final int smssdk_country_group_i = 0x7f030016;
      public static final int smssdk_country_group_j = 0x7f030017;
      public static final int smssdk_country_group_k = 0x7f030018;
      public static final int smssdk_country_group_l = 0x7f030019;
      public static final int smssdk_country_group_m = 0x7f03001a;
      public static final int smssdk_country_group_n = 0x7f03001b;
      public static final int smssdk_country_group_o = 0x7f03001c;
      public static final int smssdk_country_group_p = 0x7f03001d;
      public static final int smssdk_country_group_q = 0x7f03001e;
      public static final int smssdk_country_group_r = 0x7f03001f;
      public static final int smssdk_country_group_s = 0x7f030020;
      public static final int smssdk_country_group_t = 0x7f030021;
      public static final int smssdk_country_group_u = 0x7f030022;
      public static final int smssdk_country_group_v = 0x7f030023;
      public static final int smssdk_country_group_w = 0x7f030024;
      public static final int smssdk_country_group_x = 0x7f030025;
      public static final int smssdk_country_group_y = 0x7f030026;
      public static final int smssdk_country_group_z = 0x7f030027;

      private array() {
      }
   }

   public static final class drawable {
      public static final int mobcommon_authorize_bottom_left_round_btn = 0x7f08041d;
      public static final int mobcommon_authorize_bottom_right_round_btn = 0x7f08041e;
      public static final int mobcommon_authorize_dialog_bg = 0x7f08041f;
      public static final int ssdk_auth_title_back = 0x7f0804d1;
      public static final int ssdk_back_arr = 0x7f0804d2;
      public static final int ssdk_checkboxed = 0x7f0804d3;
      public static final int ssdk_country_back_arrow = 0x7f0804d4;
      public static final int ssdk_country_cl_divider = 0x7f0804d5;
      public static final int ssdk_country_clear_search = 0x7f0804d6;
      public static final int ssdk_country_search_icon = 0x7f0804d7;
      public static final int ssdk_country_sharesdk_icon = 0x7f0804d8;
      public static final int ssdk_exception_icon = 0x7f0804d9;
      public static final int ssdk_identify_icon = 0x7f0804da;
      public static final int ssdk_input_bg_focus = 0x7f0804db;
      public static final int ssdk_left_back = 0x7f0804dc;
      public static final int ssdk_load_dot_white = 0x7f0804dd;
      public static final int ssdk_loading = 0x7f0804de;
      public static final int ssdk_logo = 0x7f0804df;
      public static final int ssdk_mobile_logo = 0x7f0804e0;
      public static final int ssdk_title_div = 0x7f080522;
      public static final int ssdk_weibo_common_shadow_top = 0x7f080523;
      public static final int ssdk_weibo_empty_failed = 0x7f080524;

      private drawable() {
      }
   }

   public static final class id {
      public static final int mobcommon_authorize_dialog_accept_tv = 0x7f090504;
      public static final int mobcommon_authorize_dialog_content_tv = 0x7f090505;
      public static final int mobcommon_authorize_dialog_reject_tv = 0x7f090506;
      public static final int mobcommon_authorize_dialog_title_tv = 0x7f090507;
      public static final int sharesdk_agreement_dialog_accept_tv = 0x7f0906b2;
      public static final int sharesdk_agreement_dialog_reject_tv = 0x7f0906b3;
      public static final int ssdk_sina_web_title_id = 0x7f0906e3;
      public static final int ssdk_sms_id_clCountry = 0x7f0906e4;
      public static final int ssdk_sms_id_et_put_identify = 0x7f0906e5;
      public static final int ssdk_sms_id_ivSearch = 0x7f0906e6;
      public static final int ssdk_sms_id_iv_clear = 0x7f0906e7;
      public static final int ssdk_sms_id_llSearch = 0x7f0906e8;
      public static final int ssdk_sms_id_llTitle = 0x7f0906e9;
      public static final int ssdk_sms_id_ll_back = 0x7f0906ea;
      public static final int ssdk_sms_id_tv_title = 0x7f0906eb;

      private id() {
      }
   }

   public static final class layout {
      public static final int mob_authorize_dialog = 0x7f0c022c;
      public static final int sharesdk_agreement_dialog = 0x7f0c029e;

      private layout() {
      }
   }

   public static final class string {
      public static final int mobcommon_authorize_dialog_accept = 0x7f1102da;
      public static final int mobcommon_authorize_dialog_content = 0x7f1102db;
      public static final int mobcommon_authorize_dialog_reject = 0x7f1102dc;
      public static final int mobcommon_authorize_dialog_title = 0x7f1102dd;
      public static final int sharesdk_agreement_dialog_consent = 0x7f1103a7;
      public static final int sharesdk_agreement_dialog_content = 0x7f1103a8;
      public static final int sharesdk_agreement_dialog_refuse = 0x7f1103a9;
      public static final int ssdk_accountkit = 0x7f1103ac;
      public static final int ssdk_alipay = 0x7f1103ad;
      public static final int ssdk_alipay_client_inavailable = 0x7f1103ae;
      public static final int ssdk_alipaymoments = 0x7f1103af;
      public static final int ssdk_bluetooth = 0x7f1103b0;
      public static final int ssdk_cmcc = 0x7f1103b1;
      public static final int ssdk_cmcc_auth = 0x7f1103b2;
      public static final int ssdk_cmcc_exchange_account = 0x7f1103b3;
      public static final int ssdk_cmcc_get_vercode = 0x7f1103b4;
      public static final int ssdk_cmcc_loading_text = 0x7f1103b5;
      public static final int ssdk_cmcc_login_again = 0x7f1103b6;
      public static final int ssdk_cmcc_login_argree = 0x7f1103b7;
      public static final int ssdk_cmcc_login_grant = 0x7f1103b8;
      public static final int ssdk_cmcc_login_one_key = 0x7f1103b9;
      public static final int ssdk_cmcc_owner_number = 0x7f1103ba;
      public static final int ssdk_cmcc_phone_number = 0x7f1103bb;
      public static final int ssdk_cmcc_quick_login = 0x7f1103bc;
      public static final int ssdk_cmcc_send_again = 0x7f1103bd;
      public static final int ssdk_cmcc_send_sms_bar = 0x7f1103be;
      public static final int ssdk_cmcc_terms_of_service = 0x7f1103bf;
      public static final int ssdk_cmcc_title_logon = 0x7f1103c0;
      public static final int ssdk_cmcc_ver_code = 0x7f1103c1;
      public static final int ssdk_dingding = 0x7f1103c2;
      public static final int ssdk_dont_keep_activitys_client = 0x7f1103c3;
      public static final int ssdk_douban = 0x7f1103c4;
      public static final int ssdk_douyin = 0x7f1103c5;
      public static final int ssdk_dropbox = 0x7f1103c6;
      public static final int ssdk_email = 0x7f1103c7;
      public static final int ssdk_evernote = 0x7f1103c8;
      public static final int ssdk_facebook = 0x7f1103c9;
      public static final int ssdk_facebookmessenger = 0x7f1103ca;
      public static final int ssdk_facebookmessenger_client_inavailable = 0x7f1103cb;
      public static final int ssdk_flickr = 0x7f1103cc;
      public static final int ssdk_foursquare = 0x7f1103cd;
      public static final int ssdk_gender_female = 0x7f1103ce;
      public static final int ssdk_gender_male = 0x7f1103cf;
      public static final int ssdk_google_plus_client_inavailable = 0x7f1103d0;
      public static final int ssdk_googleplus = 0x7f1103d1;
      public static final int ssdk_hwaccount = 0x7f1103d2;
      public static final int ssdk_instagram = 0x7f1103d3;
      public static final int ssdk_instagram_client_inavailable = 0x7f1103d4;
      public static final int ssdk_instapager_email_or_password_incorrect = 0x7f1103d5;
      public static final int ssdk_instapager_login_html = 0x7f1103d6;
      public static final int ssdk_instapaper = 0x7f1103d7;
      public static final int ssdk_instapaper_email = 0x7f1103d8;
      public static final int ssdk_instapaper_login = 0x7f1103d9;
      public static final int ssdk_instapaper_logining = 0x7f1103da;
      public static final int ssdk_instapaper_pwd = 0x7f1103db;
      public static final int ssdk_kaixin = 0x7f1103dc;
      public static final int ssdk_kakaostory = 0x7f1103dd;
      public static final int ssdk_kakaostory_client_inavailable = 0x7f1103de;
      public static final int ssdk_kakaotalk = 0x7f1103df;
      public static final int ssdk_kakaotalk_client_inavailable = 0x7f1103e0;
      public static final int ssdk_kuaishou = 0x7f1103e1;
      public static final int ssdk_laiwang = 0x7f1103e2;
      public static final int ssdk_laiwang_client_inavailable = 0x7f1103e3;
      public static final int ssdk_laiwangmoments = 0x7f1103e4;
      public static final int ssdk_line = 0x7f1103e5;
      public static final int ssdk_line_client_inavailable = 0x7f1103e6;
      public static final int ssdk_linkedin = 0x7f1103e7;
      public static final int ssdk_littleredbook = 0x7f1103e8;
      public static final int ssdk_meipai = 0x7f1103e9;
      public static final int ssdk_mingdao = 0x7f1103ea;
      public static final int ssdk_mingdao_share_content = 0x7f1103eb;
      public static final int ssdk_neteasemicroblog = 0x7f1103ec;
      public static final int ssdk_oasis = 0x7f1103ed;
      public static final int ssdk_pinterest = 0x7f1103fa;
      public static final int ssdk_pinterest_client_inavailable = 0x7f1103fb;
      public static final int ssdk_plurk = 0x7f1103fc;
      public static final int ssdk_pocket = 0x7f1103fd;
      public static final int ssdk_qq = 0x7f1103fe;
      public static final int ssdk_qq_client_inavailable = 0x7f1103ff;
      public static final int ssdk_qzone = 0x7f110400;
      public static final int ssdk_reddit = 0x7f110401;
      public static final int ssdk_renren = 0x7f110402;
      public static final int ssdk_share_to_facebook = 0x7f110403;
      public static final int ssdk_share_to_googleplus = 0x7f110404;
      public static final int ssdk_share_to_mingdao = 0x7f110405;
      public static final int ssdk_share_to_qq = 0x7f110406;
      public static final int ssdk_share_to_qzone = 0x7f110407;
      public static final int ssdk_share_to_qzone_default = 0x7f110408;
      public static final int ssdk_share_to_youtube = 0x7f110409;
      public static final int ssdk_shortmessage = 0x7f11040a;
      public static final int ssdk_sina_web_close = 0x7f11040b;
      public static final int ssdk_sina_web_login_title = 0x7f11040c;
      public static final int ssdk_sina_web_net_error = 0x7f11040d;
      public static final int ssdk_sina_web_refresh = 0x7f11040e;
      public static final int ssdk_sina_web_title = 0x7f11040f;
      public static final int ssdk_sinaweibo = 0x7f110410;
      public static final int ssdk_sms_btn_next = 0x7f110411;
      public static final int ssdk_sms_btn_sende_voice = 0x7f110412;
      public static final int ssdk_sms_btn_submit = 0x7f110413;
      public static final int ssdk_sms_china = 0x7f110414;
      public static final int ssdk_sms_choose_country = 0x7f110415;
      public static final int ssdk_sms_code = 0x7f110416;
      public static final int ssdk_sms_country_search = 0x7f110417;
      public static final int ssdk_sms_dialog_btn_back = 0x7f110418;
      public static final int ssdk_sms_dialog_btn_cancel = 0x7f110419;
      public static final int ssdk_sms_dialog_btn_login = 0x7f11041a;
      public static final int ssdk_sms_dialog_btn_ok = 0x7f11041b;
      public static final int ssdk_sms_dialog_btn_sure = 0x7f11041c;
      public static final int ssdk_sms_dialog_btn_wait = 0x7f11041d;
      public static final int ssdk_sms_dialog_close_identify_page = 0x7f11041e;
      public static final int ssdk_sms_dialog_confirm_des = 0x7f11041f;
      public static final int ssdk_sms_dialog_confirm_title = 0x7f110420;
      public static final int ssdk_sms_dialog_error_code = 0x7f110421;
      public static final int ssdk_sms_dialog_error_des = 0x7f110422;
      public static final int ssdk_sms_dialog_error_desc_100 = 0x7f110423;
      public static final int ssdk_sms_dialog_error_desc_101 = 0x7f110424;
      public static final int ssdk_sms_dialog_error_desc_102 = 0x7f110425;
      public static final int ssdk_sms_dialog_error_desc_103 = 0x7f110426;
      public static final int ssdk_sms_dialog_error_desc_104 = 0x7f110427;
      public static final int ssdk_sms_dialog_error_desc_105 = 0x7f110428;
      public static final int ssdk_sms_dialog_error_desc_106 = 0x7f110429;
      public static final int ssdk_sms_dialog_error_desc_107 = 0x7f11042a;
      public static final int ssdk_sms_dialog_error_desc_108 = 0x7f11042b;
      public static final int ssdk_sms_dialog_error_desc_109 = 0x7f11042c;
      public static final int ssdk_sms_dialog_error_title = 0x7f11042d;
      public static final int ssdk_sms_dialog_login_success = 0x7f11042e;
      public static final int ssdk_sms_dialog_net_error = 0x7f11042f;
      public static final int ssdk_sms_dialog_send_success = 0x7f110430;
      public static final int ssdk_sms_dialog_smart_dec = 0x7f110431;
      public static final int ssdk_sms_dialog_smart_title = 0x7f110432;
      public static final int ssdk_sms_dialog_system_error = 0x7f110433;
      public static final int ssdk_sms_dialog_voice_text = 0x7f110434;
      public static final int ssdk_sms_input_code_hint = 0x7f110435;
      public static final int ssdk_sms_input_phone_hint = 0x7f110436;
      public static final int ssdk_sms_input_voice_code = 0x7f110437;
      public static final int ssdk_sms_login = 0x7f110438;
      public static final int ssdk_sms_phone = 0x7f110439;
      public static final int ssdk_sms_send_again = 0x7f11043a;
      public static final int ssdk_sms_top_identify_text = 0x7f11043b;
      public static final int ssdk_sms_top_text = 0x7f11043c;
      public static final int ssdk_sms_zone = 0x7f11043d;
      public static final int ssdk_snapchat = 0x7f11043e;
      public static final int ssdk_sohumicroblog = 0x7f11043f;
      public static final int ssdk_sohusuishenkan = 0x7f110440;
      public static final int ssdk_symbol_ellipsis = 0x7f110441;
      public static final int ssdk_telecom = 0x7f110442;
      public static final int ssdk_telegram = 0x7f110443;
      public static final int ssdk_telegram_client_inavailable = 0x7f110444;
      public static final int ssdk_tencentweibo = 0x7f110445;
      public static final int ssdk_tiktok = 0x7f110446;
      public static final int ssdk_tumblr = 0x7f110447;
      public static final int ssdk_twitter = 0x7f110448;
      public static final int ssdk_use_login_button = 0x7f110449;
      public static final int ssdk_vkontakte = 0x7f11044a;
      public static final int ssdk_watermelonvideo = 0x7f11044b;
      public static final int ssdk_website = 0x7f11044c;
      public static final int ssdk_wechat = 0x7f11044d;
      public static final int ssdk_wechat_client_inavailable = 0x7f11044e;
      public static final int ssdk_wechatfavorite = 0x7f11044f;
      public static final int ssdk_wechatmoments = 0x7f110450;
      public static final int ssdk_weibo_oauth_regiseter = 0x7f110451;
      public static final int ssdk_weibo_upload_content = 0x7f110452;
      public static final int ssdk_wework = 0x7f110453;
      public static final int ssdk_whatsapp = 0x7f110454;
      public static final int ssdk_whatsapp_client_inavailable = 0x7f110455;
      public static final int ssdk_xmaccount = 0x7f110456;
      public static final int ssdk_yixin = 0x7f110457;
      public static final int ssdk_yixin_client_inavailable = 0x7f110458;
      public static final int ssdk_yixinmoments = 0x7f110459;
      public static final int ssdk_youdao = 0x7f11045a;
      public static final int ssdk_youtube = 0x7f11045b;

      private string() {
      }
   }

   public static final class style {
      public static final int mobcommon_DialogStyle = 0x7f1302f6;
      public static final int mobcommon_TranslucentTheme = 0x7f1302f7;

      private style() {
      }
   }
}
