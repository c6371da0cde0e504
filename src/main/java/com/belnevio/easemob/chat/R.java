package com.belnevio.easemob.chat;

public final class R {

	public static final class anim {

		public static final int dialog_enter_anim = 0x7f050013;
		public static final int dialog_exit_anim = 0x7f050014;
		
		public static final int slide_in_from_right = 0x7f05002c;
		public static final int slide_out_to_left = 0x7f05002f;
		public static final int slide_in_from_left = 0x7f05002b;
		public static final int slide_out_to_right = 0x7f050030;
		
		public static final int slide_alpha = 0x7f050028;

		public static final int list_anim_layout = 0x7f05001f;
		public static final int rotate_animation = 0x7f050024;
		public static final int rotate_animation_reverse = 0x7f050025;
		public static final int voice_from_icon = 0x7f050037;
		public static final int voice_to_icon = 0x7f050038;
		
	}
	
	public static final class style {
		public static final int nornal_style = 0x7f0b0198;
		public static final int horizontal_slide = 0x7f0b018b;
		
	    public static final int AnimFade2 = 0x7f0b008d; 
	    
	    public static final int dialogWindowAnim = 0x7f0b017f ;
	    
	    public static final int MyDialogStyle = 0x7f0b00c8 ;
	    
	    
	    public static final int chat_text_date_style = 0x7f0b0178;
	    public static final int chat_content_date_style = 0x7f0b0177;
	    public static final int chat_text_name_style = 0x7f0b0179;
	  
	}

	public static final class mipmap {

		public static final int ic_launcher = 0x7f030000;

	}

	public static final class layout {

		public static final int order_success = 0x7f0401ab;

		public static final int alert_dialog = 0x7f04009c;

		public static final int activity_chat = 0x7f040025;
		public static final int activity_chat_guide = 0x7f040026;
		public static final int dialog_guide_menu = 0x7f0400eb;
		public static final int dialog_guide_menu_item = 0x7f0400ec;
	
		public static final int activity_show_big_image = 0x7f040090;
		public static final int dialog_call_phone_1 = 0x7f0400e6;
		
		
		public static final int expression_gridview = 0x7f040104;

		public static final int chat_login = 0x7f0400b1;
		public static final int row_expression = 0x7f0401da;
		public static final int row_received_message = 0x7f0401db;
		public static final int row_received_picture = 0x7f0401dc;
		public static final int row_received_voice = 0x7f0401dd;
		public static final int row_received_voice_call = 0x7f0401de;
		public static final int row_sent_message = 0x7f0401df;
		public static final int row_sent_picture = 0x7f0401e0;
		public static final int row_sent_voice = 0x7f0401e1;
		public static final int row_sent_voice_call = 0x7f0401e2;
		
		public static final int serve_info = 0x7f0401f9;
		public static final int serve_info_item = 0x7f0401fa;
		

	}

	public static final class id {
		
		public static final int guide_rl = 0x7f0e00dd;
		public static final int chat_guide_arrow = 0x7f0e00de;
		
		
		public static final int line = 0x7f0e028b;
		
		
		public static final int iv_userhead = 0x7f0e07a5;
		public static final int tv_chatcontent = 0x7f0e07a6;
		public static final int tv_userid = 0x7f0e07a7;
		public static final int iv_voice = 0x7f0e07ab;
		public static final int pb_sending = 0x7f0e07ae;
		public static final int tv_length = 0x7f0e07ac;
		public static final int iv_unread_voice = 0x7f0e07ad;
		public static final int iv_call_icon = 0x7f0e07af;
		public static final int iv_sendPicture = 0x7f0e07a9;
		public static final int row_recv_pic = 0x7f0e07a8;
		
		public static final int iv_expression = 0x7f0e07a3;
		public static final int timestamp = 0x7f0e07a4;
		public static final int msg_status = 0x7f0e07b0;
		public static final int tv_delivered = 0x7f0e07b2;
		public static final int tv_ack = 0x7f0e07b1;
		public static final int btn_video = 0x7f0e00c6;
		

		public static final int container_voice_call = 0x7f0e00c7;
		public static final int btn_voice_call = 0x7f0e00c8;
		public static final int btn_press_to_speak = 0x7f0e00cd;
		public static final int btn_press_to_speak_mine = 0x7f0e00d4;
		public static final int rl_bottom = 0x7f0e00ca;
		public static final int popwindow_shadow = 0x7f0e00dc;
		public static final int float_btn = 0x7f0e00db;
		public static final int btn_take_picture = 0x7f0e00c3;
		public static final int btn_picture = 0x7f0e00c4;
		public static final int btn_location = 0x7f0e00c5;
		public static final int rl_bottom_container = 0x7f0e00c9;
		public static final int btn_more = 0x7f0e00d2;
		public static final int ll_face_container = 0x7f0e00c0;
		public static final int btn_send = 0x7f0e00d3;
		public static final int more = 0x7f0e00bf;
		public static final int iv_emoticons_checked = 0x7f0e00d1;
		public static final int et_sendmessage = 0x7f0e00cf;
		public static final int btn_set_mode_keyboard = 0x7f0e00cc;
		public static final int edittext_layout = 0x7f0e00ce;
		public static final int mic_image = 0x7f0e00d8;
		public static final int ll_btn_container = 0x7f0e00c2;
		public static final int iv_emoticons_normal = 0x7f0e00d0;
		public static final int recording_container = 0x7f0e00d7;
		public static final int recording_hint = 0x7f0e00d9;
		public static final int popwindow_background = 0x7f0e00da;
		public static final int btn_set_mode_voice = 0x7f0e00cb;
		public static final int vPager = 0x7f0e00c1;
	
		public static final int progressBar = 0x7f0e039c;
		public static final int percentage = 0x7f0e039d;
	
		public static final int click_select = 0x7f0e07f1;

		public static final int gridview = 0x7f0e04f4;
		
		public static final int list = 0x7f0e00d6;
		
		public static final int pb_load_more = 0x7f0e00d5;
	
		public static final int pb_load_local = 0x7f0e0350;
		
		public static final int alert_message = 0x7f0e038e;
		public static final int edit = 0x7f0e038f;
		public static final int btn_cancel = 0x7f0e0390;


		public static final int imchat_order_check_detail = 0x7f0e0738;
		public static final int ll_loading = 0x7f0e07aa;
		public static final int rl_picture = 0x7f0e07b3;

		public static final int title = 0x7f0e0071;
		public static final int image = 0x7f0e006d;

		public static final int dialog_call_phone_phonenumber = 0x7f0e047d;
		public static final int dialog_call_phone_line = 0x7f0e047e;
		public static final int dialog_call_phone_cancel = 0x7f0e047f;
		public static final int dialog_call_phone_call= 0x7f0e0480;
		
		public static final int root_layout = 0x7f0e00ba;
		public static final int name = 0x7f0e00bb;
		public static final int title_layout = 0x7f0e00bc;
		public static final int popwindow_bg = 0x7f0e0490;
		public static final int dialog_guide_listview = 0x7f0e0491;
		public static final int dialog_guide_listitem_icon = 0x7f0e0492;
		public static final int dialog_guide_listitem_name = 0x7f0e0493;
		
		
		public static final int guide_type_iv_userhead = 0x7f0e07ec;
		public static final int guide_type_item_layout = 0x7f0e07ed;
		public static final int guide_type_item_up_layout = 0x7f0e07f2;
		public static final int guide_type_item_icon = 0x7f0e07f3;
		public static final int guide_type_item_pricename = 0x7f0e07f4;
		public static final int guide_type_item_unit = 0x7f0e07f5;
		public static final int guide_type_item_nexticon = 0x7f0e07f6;
		public static final int guide_type_item_line = 0x7f0e07f7;
		public static final int guide_type_item_pay_layout = 0x7f0e07f8;
		public static final int guide_type_item_serviceinfo = 0x7f0e07f9;
		
		public static final int imchat_order_list = 0x7f0e00be;
		public static final int imchat_title_left_btn = 0x7f0e00bd;
		
		
		public static final int guide_type_item_imbtn = 0x7f0e07fa;
		
		public static final int imchat_server_type_listview = 0x7f0e07ee;
		public static final int imchat_server_type_icon = 0x7f0e07ef;
		public static final int imchat_server_type_name = 0x7f0e07f0;
		
		
		public static final int imchat_order_success = 0x7f0e0737;
		public static final int imchat_order_userhead = 0x7f0e0734;
		public static final int top_linear = 0x7f0e0735;
		public static final int img = 0x7f0e0736;
		
	}

	public static final class color {

		public static final int gray_normal = 0x7f0d00d0;
		public static final int gray_pressed = 0x7f0d00d1;
		public static final int common_top_bar_blue = 0x7f0d0091;

		public static final int grid_state_pressed = 0x7f0d00d6;
		
		public static final int grid_state_focused = 0x7f0d00d5;

		public static final int black_deep = 0x7f0d0030;
		public static final int bottom_bar_normal_bg = 0x7f0d0033;
		public static final int bottom_text_color_normal = 0x7f0d0034;
		public static final int btn_blue_normal = 0x7f0d003d;
		public static final int btn_blue_pressed = 0x7f0d003e;
		public static final int btn_gray_normal = 0x7f0d003f;
		public static final int btn_gray_pressed = 0x7f0d0041;
		public static final int btn_gray_pressed_status = 0x7f0d0042;
		public static final int btn_green_noraml = 0x7f0d0043;
		public static final int btn_green_pressed = 0x7f0d0044;
		public static final int btn_login_normal = 0x7f0d0045;
		public static final int btn_login_pressed = 0x7f0d0046;
		public static final int btn_logout_normal = 0x7f0d0047;
		public static final int btn_logout_pressed = 0x7f0d0048;
		public static final int btn_pressed_green_solid = 0x7f0d0049;
		public static final int btn_register_normal = 0x7f0d004a;
		public static final int btn_register_pressed = 0x7f0d004b;
		public static final int btn_white_normal = 0x7f0d004c;
		public static final int btn_white_pressed = 0x7f0d004d;
		public static final int common_bg = 0x7f0d008c;
		public static final int common_bottom_bar_normal_bg = 0x7f0d008d;
		public static final int common_bottom_bar_selected_bg = 0x7f0d008e;
		public static final int common_botton_bar_blue = 0x7f0d008f;
		public static final int divider_list = 0x7f0d00af;
		public static final int error_item_color = 0x7f0d00b5;
		public static final int orange = 0x7f0d011e;
		public static final int top_bar_normal_bg = 0x7f0d0182;
		public static final int voip_interface_text_color = 0x7f0d0191;
		
		
	}

	public static final class string {
		public static final int title_section1 = 0x7f0802cc;
		public static final int title_section2 = 0x7f0802cd;
		public static final int title_section3 = 0x7f0802ce;
		public static final int action_settings = 0x7f0801de;
		public static final int action_example = 0x7f0801dd;
		
		
		public static final int agree = 0x7f080151;
		public static final int answer = 0x7f080152;
		public static final int app_name = 0x7f080153;
		

		public static final int Download_the_pictures = 0x7f0800f4;
		
		public static final int Download_the_pictures_new = 0x7f0800f5;

		public static final int Move_into_the_blacklist_new = 0x7f08011f;		
		public static final int The_other_party_did_not_answer_new = 0x7f08013e;
		public static final int The_dissolution_of_chatting_new = 0x7f080136;

		public static final int forward = 0x7f08018a;

		public static final int copy = 0x7f080177;

		public static final int delete = 0x7f080179;

		public static final int voice = 0x7f0801d4;

		public static final int voice_call = 0x7f0801d5;

		public static final int video = 0x7f0801d3;
		
		
		public static final int Failed_to_download_file = 0x7f0800fa;
		
		
		public static final int Recording_without_permission = 0x7f080127;

		public static final int picture = 0x7f0801af;

		public static final int search = 0x7f0801bd;

		public static final int logout = 0x7f08019d;

		public static final int logout_hint = 0x7f08019e;
		public static final int delete_conversation = 0x7f08017a;
		public static final int delete_conversation_messages = 0x7f08017b;
		public static final int clear_records = 0x7f080170;
		public static final int clear_all_records = 0x7f08016f;

		

		public static final int button_cancel = 0x7f080163;
		public static final int button_search = 0x7f080167;
				
		public static final int button_pushtotalk = 0x7f080165;
		
		public static final int network_unavailable = 0x7f0801a3;

		public static final int add_friend = 0x7f08014f;

		public static final int not_add_myself = 0x7f0801a6;

		public static final int move_up_to_cancel = 0x7f08019f;

		public static final int release_to_cancel = 0x7f0801b8;
		
		public static final int resend = 0x7f0801ba;

		public static final int not_connect_to_server = 0x7f0801a7;

		public static final int connect_failuer_toast = 0x7f080176;

		
		public static final int confirm_resend = 0x7f080172;

		public static final int login = 0x7f08019b;
		

		public static final int password = 0x7f0801ad;
		
		public static final int register = 0x7f0801b6;
	
		
		
		public static final int Two_input_password = 0x7f080146;
		
		
		public static final int Removed_from_the_failure = 0x7f08012c;
		
	    

		public static final int Application_and_notify = 0x7f0800e4;
		public static final int you_are_group = 0x7f0801d7;
		public static final int Add_a_friend = 0x7f0800e0;
		public static final int The_new_group_chat = 0x7f080138;

		public static final int Password_cannot_be_empty = 0x7f080125;
		public static final int Confirm_password_cannot_be_empty = 0x7f0800ed;

		

		public static final int be_removing = 0x7f08015d;

		public static final int being_added = 0x7f08015e;

		public static final int The_file_is_not_greater_than_10_m = 0x7f080137;

		

		public static final int session = 0x7f0801c5;


		
		public static final int Move_into_blacklist_success = 0x7f08011e;
		

		public static final int Are_agree_with = 0x7f0800e6;

		public static final int Agree_with_failure = 0x7f0800e2;

		public static final int Is_to_create_a_group_chat = 0x7f080113;

	

		public static final int Whether_to_send = 0x7f08014e;

		
		public static final int Has_agreed_to = 0x7f080104;

	

		public static final int Log_uploaded_successfully = 0x7f080118;

		public static final int Log_Upload_failed = 0x7f080117;

		
		public static final int Making_sure_your_location = 0x7f08011b;

		public static final int unable_to_connect = 0x7f0801cf;

		public static final int Please_enter_a_username = 0x7f080126;

		public static final int Move_into_blacklist_failure = 0x7f08011d;

		public static final int Into_the_blacklist = 0x7f08010a;

		

		public static final int people = 0x7f0801ae;

		
		
		public static final int location_prefix = 0x7f080199;
		public static final int location_recv = 0x7f08019a;
		
		
		public static final int dialog_call_phone_call = 0x7f080212;
		
		public static final int dialog_call_phone_cancel = 0x7f080213;
		
		
		public static final int Add_group_members_fail = 0x7f0800e1;

		public static final int Open_group_members_invited = 0x7f080123;

		public static final int Change_the_group_name = 0x7f0800ec;
		public static final int Modify_the_group_name_successful = 0x7f08011c;
		public static final int change_the_group_name_failed_please = 0x7f08016c;

		
		public static final int Delete_the_contact = 0x7f0800f1;
	
		
		
		public static final int Send_voice_need_sdcard_support = 0x7f080132;
		public static final int The_recording_time_is_too_short = 0x7f080142;

		public static final int send_failure_please = 0x7f0801c2;
		public static final int send_fail = 0x7f0801c1;

		public static final int recoding_fail = 0x7f0801b4;
		

		public static final int mute = 0x7f0801a0;


		

		public static final int the_current_network = 0x7f0801ce;



		public static final int select_contacts = 0x7f0801c0;

		public static final int chatset = 0x7f08016d;
		public static final int sd_card_does_not_exist = 0x7f0801bc;

		public static final int button_save = 0x7f080166;

	

		public static final int Cant_chat_with_yourself = 0x7f0800eb;

		public static final int Is_download_voice_click_later = 0x7f08010d;

		public static final int Has_refused_to = 0x7f080107;

		public static final int Logoff_notification = 0x7f08011a;

		public static final int The_dissolution_of_chatting = 0x7f080135;

		public static final int chatting_is_dissolution = 0x7f08016e;

		public static final int Remove_the_notification = 0x7f08012b;

		


		public static final int The_other_is_hang_up = 0x7f080139;

		public static final int hang_up = 0x7f080191;

	

		public static final int Select_the_contact = 0x7f080130;
		public static final int Add_a_button_was_clicked = 0x7f0800df;
		public static final int The_delete_button_is_clicked = 0x7f080134;
		public static final int The_other_party_refused_to_accept = 0x7f080141;

		
		public static final int connect_conflict = 0x7f080175;

		
		public static final int Current_version = 0x7f0800ef;
		public static final int Version_number_is_wrong =0x7f08014a;
		public static final int is_down_please_wait = 0x7f080194;
		public static final int please_set_the_current = 0x7f0801b1;

		public static final int Agreed_to_your_group_chat_application = 0x7f0800e3;
		public static final int Apply_to_the_group_of = 0x7f0800e5;
		public static final int Are_connected_to_each_other = 0x7f0800e7;
		public static final int Are_logged_out = 0x7f0800e8;
		public static final int Are_moving_to_blacklist = 0x7f0800e9;
		public static final int Are_removed = 0x7f0800ea;
		public static final int Connection_failure = 0x7f0800ee;
		public static final int Delete_failed = 0x7f0800f0;
		public static final int Did_not_download = 0x7f0800f2;
		public static final int Dissolve_group_chat_tofail = 0x7f0800f3;
		public static final int Empty_the_chat_record = 0x7f0800f6;
		public static final int Exit_the_group_chat = 0x7f0800f7;
		public static final int Exit_the_group_chat_failure = 0x7f0800f8;
		public static final int Failed_to_create_groups = 0x7f0800f9;
		public static final int Failed_to_get_group_chat_information = 0x7f0800fb;
		public static final int Failed_to_join_the_group_chat = 0x7f0800fc;
		public static final int File_does_not_exist = 0x7f0800fd;
		public static final int Group_chat = 0x7f0800fe;
		public static final int Group_chat_information = 0x7f0800ff;
		public static final int Group_chat_profile = 0x7f080100;
		public static final int Group_name_cannot_be_empty = 0x7f080101;
		public static final int Group_of_Lord = 0x7f080102;
		public static final int Hands_free = 0x7f080103;
		public static final int Has_agreed_to_your_friend_request = 0x7f080105;
		public static final int Has_been_cancelled = 0x7f080106;
		public static final int Have_downloaded = 0x7f080108;
		public static final int In_the_call = 0x7f080109;
		public static final int Introduction = 0x7f08010b;
		public static final int Invite_you_to_join_a_group_chat = 0x7f08010c;
		public static final int Is_landing = 0x7f08010e;
		public static final int Is_moved_into_blacklist = 0x7f08010f;
		public static final int Is_not_yet_connected_to_the_server = 0x7f080110;
		public static final int Is_sending_a_request = 0x7f080111;
		public static final int Is_the_registered = 0x7f080112;
		public static final int Is_unblock = 0x7f080114;
		public static final int Join_the_group_chat = 0x7f080115;
		public static final int Less_than_chat_server_connection = 0x7f080116;
		public static final int Login_failed = 0x7f080119;
		public static final int Network_error = 0x7f080120;
		public static final int Not_Set = 0x7f080121;
		public static final int Open_group_chat = 0x7f080122;
		public static final int Open_the_equipment_failure = 0x7f080124;
		public static final int Refused = 0x7f080128;
		public static final int Registered_successfully = 0x7f080129;
		public static final int Registration_failed = 0x7f08012a;
		public static final int Request_add_buddy_failure = 0x7f08012d;
		public static final int Request_to_add_you_as_a_friend = 0x7f08012e;
		public static final int Request_to_join = 0x7f08012f;
		public static final int Send_the_following_pictures = 0x7f080131;
		public static final int Shielding_of_the_message = 0x7f080133;
		public static final int The_other_is_not_online = 0x7f08013a;
		public static final int The_other_is_on_the_phone = 0x7f08013b;
		public static final int The_other_is_on_the_phone_please = 0x7f08013c;
		public static final int The_other_party_did_not_answer = 0x7f08013d;
		public static final int The_other_party_has_refused_to = 0x7f08013f;
		public static final int The_other_party_is_not_online = 0x7f080140;
		public static final int The_video_to_start = 0x7f080143;
		public static final int This_user_is_already_your_friend = 0x7f080144;
		public static final int To_join_the_chat = 0x7f080145;
		public static final int Upload_the_log = 0x7f080147;
		public static final int User_already_exists = 0x7f080148;
		public static final int User_name_cannot_be_empty = 0x7f080149;
		public static final int Video_footage = 0x7f08014b;
		public static final int Whether_the_public = 0x7f08014c;
		public static final int Whether_to_empty_all_chats = 0x7f08014d;
		public static final int address_book = 0x7f080150;
		public static final int are_empty_group_of_news = 0x7f080154;
		public static final int attach_file = 0x7f080155;
		public static final int attach_location = 0x7f080156;
		public static final int attach_picture = 0x7f080157;
		public static final int attach_smile = 0x7f080158;
		public static final int attach_take_pic = 0x7f080159;
		public static final int attach_video_call = 0x7f08015a;
		public static final int attach_voice_call = 0x7f08015b;
		public static final int back = 0x7f08015c;
		public static final int black_item = 0x7f08015f;
		public static final int blacklist = 0x7f080160;
		public static final int book_black = 0x7f080161;
		public static final int button_add = 0x7f080162;
		public static final int button_logout = 0x7f080164;
		public static final int button_send = 0x7f080168;
		public static final int button_uploadlog = 0x7f080169;
		public static final int call_duration = 0x7f08016a;
		public static final int cancel = 0x7f080015;
		public static final int cant_find_pictures = 0x7f08016b;
		public static final int confirm_forward_to = 0x7f080171;
		public static final int confirm_the_members = 0x7f080173;
		public static final int confirmpassword = 0x7f080174;
		public static final int copy_message = 0x7f080178;
		public static final int delete_message = 0x7f08017c;
		public static final int delete_video = 0x7f08017d;
		public static final int delete_voice = 0x7f08017e;
		public static final int deleting = 0x7f08017f;
		public static final int diagnose = 0x7f080180;
		public static final int did_not_answer = 0x7f080181;
		public static final int dissolution_group_hint = 0x7f080182;
		public static final int downwaiting = 0x7f080183;
		public static final int em_user_remove = 0x7f080184;
		public static final int exit_group = 0x7f080185;
		public static final int exit_group_hint = 0x7f080186;
		public static final int expression = 0x7f080187;
		public static final int failed_to_move_into = 0x7f080188;
		public static final int file = 0x7f080189;
		public static final int get_failed_please_check = 0x7f08018b;
		public static final int gorup_not_found = 0x7f08018c;
		public static final int group_chat = 0x7f08018d;
		public static final int group_is_blocked = 0x7f08018e;
		public static final int group_name = 0x7f08018f;
		public static final int group_of_shielding = 0x7f080190;
		public static final int have_connected_with = 0x7f080192;
		public static final int have_you_removed = 0x7f080193;
		public static final int is_modify_the_group_name = 0x7f080195;
		public static final int is_quit_the_group_chat = 0x7f080196;
		public static final int list_is_for = 0x7f080197;
		public static final int location_message = 0x7f080198;
		public static final int login_failure_failed = 0x7f08019c;
		public static final int navigation_drawer_close = 0x7f08025a;
		public static final int navigation_drawer_open = 0x7f08025b;
		public static final int network_anomalies = 0x7f0801a1;
		public static final int network_isnot_available = 0x7f0801a2;
		public static final int newchat = 0x7f0801a4;
		public static final int newnotify = 0x7f0801a5;
		public static final int not_delete_myself = 0x7f0801a8;
		public static final int not_download = 0x7f0801a9;
		public static final int notify = 0x7f0801aa;
		public static final int now_refresh_list = 0x7f0801ab;
		public static final int ok = 0x7f0801ac;
		public static final int please_check = 0x7f0801b0;
		public static final int prompt = 0x7f0801b2;
		public static final int receive_the_passthrough = 0x7f0801b3;
		public static final int recording_video = 0x7f0801b5;
		public static final int registration_failed_without_permission = 0x7f0801b7;
		public static final int remove_group_of = 0x7f0801b9;
		public static final int save = 0x7f0801bb;
		public static final int search_header = 0x7f0801be;
		public static final int search_new = 0x7f0801bf;
		public static final int send_successful = 0x7f0801c3;
		public static final int send_the_request_is = 0x7f0801c4;
		public static final int set = 0x7f0801c6;
		public static final int setting = 0x7f0801c7;
		public static final int shake = 0x7f0801c8;
		public static final int sure_to_empty_this = 0x7f0801c9;
		public static final int temporary_does_not = 0x7f0801ca;
		public static final int text_ack_msg = 0x7f0801cb;
		public static final int text_delivered_msg = 0x7f0801cc;
		public static final int the_current_group = 0x7f0801cd;
		public static final int unable_to_get_loaction = 0x7f0801d0;
		public static final int user_card = 0x7f0801d1;
		public static final int user_name = 0x7f0801d2;
		public static final int yangshengqi = 0x7f0801d6;
	}

	public static final class drawable {

		public static final int bg = 0x7f02007d;

		
		public static final int chatfrom_bg = 0x7f02011f;
		public static final int chatfrom_bg_focused = 0x7f020120;
		public static final int chatfrom_bg_normal = 0x7f020121;
		public static final int chatfrom_voice_playing = 0x7f020122;

		public static final int chatto_bg = 0x7f02012e;
		public static final int chatto_bg_focused = 0x7f02012f;
		public static final int chatto_bg_normal = 0x7f020130;
		public static final int chatto_voice_playing = 0x7f020131;

		public static final int default_avatar = 0x7f020191;
		public static final int default_image = 0x7f020192;

		public static final int input_bar_bg_active = 0x7f020349;
		public static final int input_bar_bg_normal = 0x7f02034a;

		public static final int my_center_image = 0x7f0203ec;

		public static final int ee_1 = 0x7f0201cc;
		public static final int ee_2 = 0x7f0201d7;
		public static final int ee_3 = 0x7f0201e2;
		public static final int ee_4 = 0x7f0201e9;
		public static final int ee_5 = 0x7f0201ea;
		public static final int ee_6 = 0x7f0201eb;
		public static final int ee_7 = 0x7f0201ec;
		public static final int ee_8 = 0x7f0201ed;
		public static final int ee_9 = 0x7f0201ee;
		public static final int ee_10 = 0x7f0201cd;
		public static final int ee_11 = 0x7f0201ce;
		public static final int ee_12 = 0x7f0201cf;
		public static final int ee_13 = 0x7f0201d0;
		public static final int ee_14 = 0x7f0201d1;
		public static final int ee_15 = 0x7f0201d2;
		public static final int ee_16 = 0x7f0201d3;
		public static final int ee_17 = 0x7f0201d4;
		public static final int ee_18 = 0x7f0201d5;
		public static final int ee_19 = 0x7f0201d6;
		public static final int ee_20 = 0x7f0201d8;
		public static final int ee_21 = 0x7f0201d9;
		public static final int ee_22 = 0x7f0201da;
		public static final int ee_23 = 0x7f0201db;
		public static final int ee_24 = 0x7f0201dc;
		public static final int ee_25 = 0x7f0201dd;
		public static final int ee_26 = 0x7f0201de;
		public static final int ee_27 = 0x7f0201df;
		public static final int ee_28 = 0x7f0201e0;
		public static final int ee_29 = 0x7f0201e1;
		public static final int ee_30 = 0x7f0201e3;
		public static final int ee_31 = 0x7f0201e4;
		public static final int ee_32 = 0x7f0201e5;
		public static final int ee_33 = 0x7f0201e6;
		public static final int ee_34 = 0x7f0201e7;
		public static final int ee_35 = 0x7f0201e8;

		public static final int slidetab_bg_press = 0x7f02056f;

		public static final int record_animate_01 = 0x7f02049a;
		public static final int record_animate_02 = 0x7f02049b;
		public static final int record_animate_03 = 0x7f02049c;
		public static final int record_animate_04 = 0x7f02049d;
		public static final int record_animate_05 = 0x7f02049e;
		public static final int record_animate_06 = 0x7f02049f;
		public static final int record_animate_07 = 0x7f0204a0;
		public static final int record_animate_08 = 0x7f0204a1;
		public static final int record_animate_09 = 0x7f0204a2;
		public static final int record_animate_10 = 0x7f0204a3;
		public static final int record_animate_11 = 0x7f0204a4;
		public static final int record_animate_12 = 0x7f0204a5;
		public static final int record_animate_13 = 0x7f0204a6;
		public static final int record_animate_14 = 0x7f0204a7;

		public static final int app_panel_video_icon = 0x7f02005e;
		public static final int arrow = 0x7f020063;
		public static final int arrow2 = 0x7f020064;
		public static final int btn_add_selector = 0x7f02009b;
		public static final int btn_blue_normal_shape = 0x7f0200a0;
		public static final int btn_blue_pressed_shape = 0x7f0200a1;
		public static final int btn_blue_selector = 0x7f0200a2;
		public static final int btn_cancel_bj = 0x7f0200a6;
		public static final int btn_cancel_normal_shape = 0x7f0200a7;
		public static final int btn_cancel_pressed_shape = 0x7f0200a8;
		public static final int btn_face_selector = 0x7f0200b2;
		public static final int btn_keybord_selector = 0x7f0200ba;
		public static final int btn_mic2_selector = 0x7f0200bf;
		public static final int btn_mic_selecor = 0x7f0200c0;
		public static final int cancel_order_bg_1 = 0x7f0200fd;
		public static final int chat_image_normal = 0x7f020108;
		public static final int chat_image_pressed = 0x7f020109;
		public static final int chat_image_selector = 0x7f02010a;
		public static final int chat_location_noraml = 0x7f02010c;
		public static final int chat_location_pressed = 0x7f02010d;
		public static final int chat_location_selector = 0x7f02010e;
		public static final int chat_press_speak_btn = 0x7f02010f;
		public static final int chat_send_btn_selector = 0x7f020112;
		public static final int chat_takepic_normal = 0x7f020113;
		public static final int chat_takepic_pressed = 0x7f020114;
		public static final int chat_takepic_selector = 0x7f020115;
		public static final int chat_video_normal = 0x7f020117;
		public static final int chat_video_pressed = 0x7f020118;
		public static final int chat_video_selector = 0x7f020119;
		public static final int chat_voice_call_normal = 0x7f02011a;
		public static final int chat_voice_call_pressed = 0x7f02011b;
		public static final int chat_voice_call_receive = 0x7f02011c;
		public static final int chat_voice_call_selector = 0x7f02011d;
		public static final int chat_voice_call_self = 0x7f02011e;
		public static final int chatfrom_voice_playing_f1 = 0x7f020123;
		public static final int chatfrom_voice_playing_f2 = 0x7f020124;
		public static final int chatfrom_voice_playing_f3 = 0x7f020125;
		public static final int chatting_biaoqing_btn_enable = 0x7f020126;
		public static final int chatting_biaoqing_btn_normal = 0x7f020127;
		public static final int chatting_setmode_keyboard_btn = 0x7f020128;
		public static final int chatting_setmode_keyboard_btn_normal = 0x7f020129;
		public static final int chatting_setmode_keyboard_btn_pressed = 0x7f02012a;
		public static final int chatting_setmode_voice_btn = 0x7f02012b;
		public static final int chatting_setmode_voice_btn_normal = 0x7f02012c;
		public static final int chatting_setmode_voice_btn_pressed = 0x7f02012d;
		public static final int chatto_voice_playing_f1 = 0x7f020132;
		public static final int chatto_voice_playing_f2 = 0x7f020133;
		public static final int chatto_voice_playing_f3 = 0x7f020134;
		public static final int close = 0x7f020146;
		public static final int common_tab_bg = 0x7f020158;
		public static final int drawer_shadow = 0x7f0201b0;
		public static final int fab = 0x7f0202bb;
		public static final int hand = 0x7f0202ef;
		public static final int i_know_btn = 0x7f02030d;
		public static final int ic_drawer = 0x7f020311;
		public static final int im_btn_selector = 0x7f020341;
		public static final int mini_avatar_shadow = 0x7f0203d3;
		public static final int mm_title_remove = 0x7f0203dc;
		public static final int msg_state_fail_resend = 0x7f0203e9;
		public static final int msg_state_fail_resend_pressed = 0x7f0203ea;
		public static final int msg_state_failed_resend = 0x7f0203eb;
		public static final int nav_back = 0x7f020409;
		public static final int ok = 0x7f020417;
		public static final int recording_hint_bg = 0x7f0204a8;
		public static final int recording_text_hint_bg = 0x7f0204a9;
		public static final int signin_local_gallry = 0x7f02056c;
		public static final int timestampe_bg = 0x7f02063c;
		public static final int type_select_btn = 0x7f02066a;
		public static final int type_select_btn_nor = 0x7f02066b;
		public static final int type_select_btn_pressed = 0x7f02066c;
		public static final int voice_unread = 0x7f020683;
		public static final int yuyue_icon_arrow = 0x7f0206db;
		public static final int yy_background = 0x7f0206dc;
		public static final int yy_bj = 0x7f0206dd;
		public static final int yy_btn_add = 0x7f0206de;
		public static final int yy_btn_add_normal = 0x7f0206df;
		public static final int yy_btn_add_pressed = 0x7f0206e0;
		public static final int yy_btn_face_normal = 0x7f0206e1;
		public static final int yy_btn_face_pressed = 0x7f0206e2;
		public static final int yy_btn_keybord = 0x7f0206e3;
		public static final int yy_btn_keybord_normal = 0x7f0206e4;
		public static final int yy_btn_keybord_pressed = 0x7f0206e5;
		public static final int yy_btn_mic = 0x7f0206e6;
		public static final int yy_btn_mic_normal = 0x7f0206e7;
		public static final int yy_btn_mic_pressed = 0x7f0206e8;
		public static final int yy_face = 0x7f0206e9;
		public static final int yy_icon_add1 = 0x7f0206ea;
		public static final int yy_icon_arrow = 0x7f0206eb;
		public static final int yy_icon_type = 0x7f0206ec;
		public static final int yy_icon_type_white = 0x7f0206ed;
		public static final int yy_mic2 = 0x7f0206ef;
		public static final int yy_mic2_normal = 0x7f0206f0;
		public static final int yy_mic2_pressed = 0x7f0206f1;
		public static final int yy_serve = 0x7f0206f2;
		public static final int yy_talk_1 = 0x7f0206f3;
		public static final int yy_talk_2 = 0x7f0206f4;
		public static final int yy_text1 = 0x7f0206f5;
		public static final int yy_text2 = 0x7f0206f6;
		public static final int yy_title = 0x7f0206f7;
		public static final int yy_title_bg_2 = 0x7f0206f8;
		
		
	}
	
	

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f070000;
		public static final int activity_vertical_margin = 0x7f070001;
		public static final int call_button_padding_left = 0x7f0700c0;
		public static final int call_button_padding_right = 0x7f0700c1;
		public static final int call_button_padding_vertical = 0x7f0700c2;
		public static final int field_margin_right = 0x7f0700eb;
		public static final int field_textsize = 0x7f0700ec;
		public static final int height_row_weixin = 0x7f070020;
		public static final int height_top_bar = 0x7f0700f0;
		public static final int image_thumbnail_size = 0x7f0700f5;
		public static final int image_thumbnail_spacing = 0x7f0700f6;
		public static final int margin_chat_activity = 0x7f070021;
		public static final int navigation_drawer_width = 0x7f0700fc;
		public static final int padding_search_bar = 0x7f070100;
		public static final int sidebar_text_size = 0x7f070101;
		public static final int size_avatar = 0x7f07007e;
		
	}
	

}
