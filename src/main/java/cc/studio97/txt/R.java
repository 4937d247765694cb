package cc.studio97.txt;

public final class R {

    public static final class anim {
        public static final int anim_click_down = 2130771980;
        public static final int anim_click_down_side = 2130771981;
        public static final int anim_click_up = 2130771982;
        public static final int anim_click_up_side = 2130771983;
        public static final int anim_hide = 2130771984;
        public static final int anim_hide_size = 2130771985;
        public static final int anim_hide_watch = 2130771986;
        public static final int anim_show = 2130771987;
        public static final int anim_show_size = 2130771988;
        public static final int anim_show_watch = 2130771989;

        private anim() {
        }
    }

    public static final class attr {
        public static final int seekBarRotation = 2130903857;

        private attr() {
        }
    }

    public static final class color {
        public static final int aim = 2131034139;
        public static final int back = 2131034142;
        public static final int back_head = 2131034143;
        public static final int but_aim = 2131034155;
        public static final int but_aim_c = 2131034156;
        public static final int but_black = 2131034157;
        public static final int but_black_c = 2131034158;
        public static final int but_black_text = 2131034159;
        public static final int but_red = 2131034160;
        public static final int but_red_c = 2131034161;
        public static final int item_def = 2131034240;
        public static final int item_def_c = 2131034241;
        public static final int item_opt = 2131034242;
        public static final int item_opt_c = 2131034243;
        public static final int red = 2131034740;
        public static final int text = 2131034754;
        public static final int text_hide = 2131034755;
        public static final int title = 2131034756;

        private color() {
        }
    }

    public static final class drawable {
        public static final int cs_head = 2131165308;
        public static final int help_head = 2131165316;
        public static final int ic_launcher_background = 2131165337;
        public static final int ic_launcher_foreground = 2131165338;
        public static final int ico_add = 2131165346;
        public static final int ico_folder = 2131165347;
        public static final int ico_settings = 2131165348;
        public static final int ico_watch = 2131165349;
        public static final int logo = 2131165350;
        public static final int my_dialog = 2131165406;
        public static final int pan_button_aim = 2131165420;
        public static final int pan_button_black = 2131165421;
        public static final int pan_button_bottom_del = 2131165422;
        public static final int pan_button_bottom_left = 2131165423;
        public static final int pan_button_bottom_right = 2131165424;
        public static final int pan_button_bottom_watch = 2131165425;
        public static final int pan_button_make_file = 2131165426;
        public static final int pan_button_make_input = 2131165427;
        public static final int pan_button_watch = 2131165428;
        public static final int pan_cs = 2131165429;
        public static final int pan_edit = 2131165430;
        public static final int pan_item_def = 2131165431;
        public static final int pan_item_opt = 2131165432;
        public static final int seekbar_bg = 2131165433;
        public static final int sursor = 2131165434;

        private drawable() {
        }
    }

    public static final class id {
        public static final int CW270 = 2131230724;
        public static final int CW90 = 2131230725;
        public static final int cs_but = 2131230848;
        public static final int cs_but1_pan = 2131230849;
        public static final int cs_but2_pan = 2131230850;
        public static final int cs_but_l = 2131230851;
        public static final int cs_but_r = 2131230852;
        public static final int cs_ing = 2131230853;
        public static final int cs_pb = 2131230854;
        public static final int dialog_close = 2131230870;
        public static final int dialog_make_file = 2131230871;
        public static final int dialog_make_folder = 2131230872;
        public static final int dialog_make_input = 2131230873;
        public static final int dialog_pb = 2131230874;
        public static final int dialog_text = 2131230875;
        public static final int gt_buy = 2131230928;
        public static final int gt_login = 2131230929;
        public static final int gt_pb = 2131230930;
        public static final int gt_re = 2131230931;
        public static final int gt_show = 2131230932;
        public static final int gt_user = 2131230933;
        public static final int gt_user_exit = 2131230934;
        public static final int help2_but = 2131230937;
        public static final int help_root = 2131230938;
        public static final int home_a = 2131230945;
        public static final int home_a_watch = 2131230946;
        public static final int home_b = 2131230947;
        public static final int home_b_all = 2131230948;
        public static final int home_b_copy = 2131230949;
        public static final int home_b_del = 2131230950;
        public static final int home_b_move = 2131230951;
        public static final int home_b_rename = 2131230952;
        public static final int home_c = 2131230953;
        public static final int home_c_n = 2131230954;
        public static final int home_c_y = 2131230955;
        public static final int home_gt = 2131230956;
        public static final int home_gt_n = 2131230957;
        public static final int home_gt_y = 2131230958;
        public static final int home_make = 2131230959;
        public static final int home_none = 2131230960;
        public static final int home_rv = 2131230961;
        public static final int home_settings = 2131230962;
        public static final int home_title = 2131230963;
        public static final int home_watch = 2131230964;
        public static final int home_xc = 2131230965;
        public static final int home_xc_n = 2131230966;
        public static final int home_xc_y = 2131230967;
        public static final int input_edit = 2131230987;
        public static final int input_n = 2131230988;
        public static final int input_show = 2131230989;
        public static final int input_title = 2131230990;
        public static final int input_y = 2131230991;
        public static final int item_folder = 2131230996;
        public static final int item_name = 2131230997;
        public static final int item_root = 2131230998;
        public static final int item_watch = 2131231000;
        public static final int read_head_pan = 2131231108;
        public static final int read_head_text = 2131231109;
        public static final int read_left = 2131231110;
        public static final int read_page = 2131231111;
        public static final int read_right = 2131231112;
        public static final int read_sb = 2131231113;
        public static final int read_sv = 2131231114;
        public static final int read_text = 2131231115;
        public static final int read_watch = 2131231116;
        public static final int set_exit = 2131231149;
        public static final int set_open = 2131231150;
        public static final int set_open_left = 2131231151;
        public static final int set_open_right = 2131231152;
        public static final int set_pan_del = 2131231153;
        public static final int set_pan_exit = 2131231154;
        public static final int set_pan_gt = 2131231155;
        public static final int set_pan_help = 2131231156;
        public static final int set_pan_help2 = 2131231157;
        public static final int set_pan_ysq = 2131231158;
        public static final int set_show = 2131231159;
        public static final int set_show_left = 2131231160;
        public static final int set_show_right = 2131231161;
        public static final int set_size = 2131231162;
        public static final int set_size_left = 2131231163;
        public static final int set_size_right = 2131231164;
        public static final int set_version = 2131231165;
        public static final int set_watch = 2131231166;
        public static final int set_watch_left = 2131231167;
        public static final int set_watch_right = 2131231168;
        public static final int set_zz = 2131231169;
        public static final int set_zz_left = 2131231170;
        public static final int set_zz_right = 2131231171;
        public static final int txt_edit = 2131231255;
        public static final int txt_exit = 2131231256;
        public static final int txt_head_pan = 2131231257;
        public static final int txt_head_text = 2131231258;
        public static final int txt_save = 2131231259;
        public static final int txt_sb = 2131231260;
        public static final int txt_sv = 2131231261;
        public static final int txt_watch = 2131231262;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_cs = 2131427356;
        public static final int activity_gt = 2131427358;
        public static final int activity_help = 2131427359;
        public static final int activity_help2 = 2131427360;
        public static final int activity_home = 2131427361;
        public static final int activity_input = 2131427362;
        public static final int activity_main = 2131427363;
        public static final int activity_read = 2131427364;
        public static final int activity_settings = 2131427365;
        public static final int activity_txt = 2131427366;
        public static final int dialog_ing = 2131427384;
        public static final int dialog_make = 2131427385;
        public static final int dialog_text = 2131427386;
        public static final int holder_item = 2131427390;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_foreground = 2131558401;
        public static final int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int agc_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 2131689500;
        public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131689501;
        public static final int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131689502;
        public static final int agc_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 2131689503;
        public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131689504;
        public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131689505;
        public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 2131689506;
        public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131689507;
        public static final int agc_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 2131689508;
        public static final int agc_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 2131689509;
        public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131689510;
        public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131689511;
        public static final int agc_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 2131689512;
        public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131689513;
        public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131689514;
        public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131689515;
        public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131689516;
        public static final int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131689517;
        public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131689518;
        public static final int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131689519;
        public static final int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131689520;
        public static final int agc_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 2131689521;
        public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131689522;
        public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131689523;
        public static final int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131689524;
        public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131689525;
        public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131689526;
        public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131689527;
        public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131689528;
        public static final int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131689529;
        public static final int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131689530;
        public static final int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131689531;
        public static final int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131689532;
        public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131689533;
        public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131689534;
        public static final int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131689535;
        public static final int agc_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 2131689536;
        public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131689537;
        public static final int agc_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 2131689538;
        public static final int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131689539;
        public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131689540;
        public static final int agc_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 2131689541;
        public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131689542;
        public static final int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131689543;
        public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 2131689544;
        public static final int agc_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 2131689545;
        public static final int agc_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 2131689546;
        public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131689547;
        public static final int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131689548;
        public static final int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131689549;
        public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131689550;
        public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131689551;
        public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 2131689552;
        public static final int agc_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 2131689553;
        public static final int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131689554;
        public static final int agc_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 2131689555;
        public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 2131689556;
        public static final int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131689557;
        public static final int agc_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 2131689558;
        public static final int agc_plugin_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 2131689559;
        public static final int agc_plugin_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131689560;
        public static final int agc_plugin_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131689561;
        public static final int agc_plugin_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 2131689562;
        public static final int agc_plugin_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131689563;
        public static final int agc_plugin_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131689564;
        public static final int agc_plugin_20C39C427C0DC45EDDE623F1961B39EF8692D82E13D5C53E83B87FE9C2545BE3 = 2131689565;
        public static final int agc_plugin_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131689566;
        public static final int agc_plugin_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 2131689567;
        public static final int agc_plugin_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 2131689568;
        public static final int agc_plugin_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131689569;
        public static final int agc_plugin_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131689570;
        public static final int agc_plugin_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 2131689571;
        public static final int agc_plugin_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131689572;
        public static final int agc_plugin_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131689573;
        public static final int agc_plugin_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131689574;
        public static final int agc_plugin_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131689575;
        public static final int agc_plugin_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131689576;
        public static final int agc_plugin_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131689577;
        public static final int agc_plugin_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131689578;
        public static final int agc_plugin_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131689579;
        public static final int agc_plugin_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 2131689580;
        public static final int agc_plugin_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131689581;
        public static final int agc_plugin_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131689582;
        public static final int agc_plugin_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131689583;
        public static final int agc_plugin_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131689584;
        public static final int agc_plugin_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131689585;
        public static final int agc_plugin_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131689586;
        public static final int agc_plugin_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131689587;
        public static final int agc_plugin_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131689588;
        public static final int agc_plugin_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131689589;
        public static final int agc_plugin_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131689590;
        public static final int agc_plugin_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131689591;
        public static final int agc_plugin_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131689592;
        public static final int agc_plugin_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131689593;
        public static final int agc_plugin_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131689594;
        public static final int agc_plugin_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 2131689595;
        public static final int agc_plugin_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131689596;
        public static final int agc_plugin_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 2131689597;
        public static final int agc_plugin_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131689598;
        public static final int agc_plugin_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131689599;
        public static final int agc_plugin_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 2131689600;
        public static final int agc_plugin_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131689601;
        public static final int agc_plugin_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131689602;
        public static final int agc_plugin_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 2131689603;
        public static final int agc_plugin_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 2131689604;
        public static final int agc_plugin_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131689605;
        public static final int agc_plugin_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131689606;
        public static final int agc_plugin_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131689607;
        public static final int agc_plugin_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131689608;
        public static final int agc_plugin_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131689609;
        public static final int agc_plugin_DA2F073E06F78938166F247273729DFE465BF7E46105C13CE7CC651047BF0CA4 = 2131689610;
        public static final int agc_plugin_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 2131689611;
        public static final int agc_plugin_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131689612;
        public static final int agc_plugin_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 2131689613;
        public static final int agc_plugin_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131689614;
        public static final int agc_plugin_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 2131689615;
        public static final int app_name = 2131689644;
        public static final int main_content = 2131689705;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131755015;
        public static final int MyAlert = 2131755310;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] VerticalSeekBar = {2130903857};
        public static final int VerticalSeekBar_seekBarRotation = 0;

        private styleable() {
        }
    }

    private R() {
    }
}
