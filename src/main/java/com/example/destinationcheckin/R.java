package com.example.destinationcheckin;

public final class R {
    public static final class anim {
        public static final int dialog_enter=0x7f040007;
        public static final int dialog_exit=0x7f040008;
    }
    public static final class attr {
        public static final int aspectRatioX=0x7f010073;
        public static final int aspectRatioY=0x7f010074;
        public static final int fixAspectRatio=0x7f010072;
        public static final int guidelines=0x7f010071;
        public static final int imageResource=0x7f010075;
    }
    public static final class color {
        public static final int black=0x7f08000c;
        public static final int black_translucent=0x7f080006;
        public static final int blue=0x7f08000b;
        public static final int gray=0x7f080008;
        public static final int gray_light=0x7f080009;
        public static final int red=0x7f080007;
        public static final int white=0x7f08000a;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050020;
        public static final int activity_vertical_margin=0x7f050021;
        public static final int pt14=0x7f050052;
        public static final int pt18=0x7f050053;
        public static final int pt20=0x7f050054;
        public static final int pt24=0x7f050055;
        public static final int pt26=0x7f050056;
        public static final int pt30=0x7f050057;
        public static final int pt38=0x7f050058;
        public static final int pt8=0x7f050051;
        public static final int px10=0x7f05002c;
        public static final int px100=0x7f050047;
        public static final int px105=0x7f050048;
        public static final int px108=0x7f050049;
        public static final int px12=0x7f05002d;
        public static final int px122=0x7f05004a;
        public static final int px14=0x7f05002e;
        public static final int px140=0x7f05004b;
        public static final int px16=0x7f05002f;
        public static final int px165=0x7f05004c;
        public static final int px18=0x7f050030;
        public static final int px20=0x7f050031;
        public static final int px22=0x7f050032;
        public static final int px220=0x7f05004f;
        public static final int px23=0x7f050033;
        public static final int px230=0x7f05004d;
        public static final int px239=0x7f05004e;
        public static final int px24=0x7f050034;
        public static final int px250=0x7f050050;
        public static final int px26=0x7f050035;
        public static final int px28=0x7f050036;
        public static final int px30=0x7f050037;
        public static final int px34=0x7f050038;
        public static final int px36=0x7f050039;
        public static final int px38=0x7f05003a;
        public static final int px4=0x7f050029;
        public static final int px40=0x7f05003b;
        public static final int px42=0x7f05003c;
        public static final int px48=0x7f05003d;
        public static final int px50=0x7f05003f;
        public static final int px55=0x7f050040;
        public static final int px6=0x7f05002a;
        public static final int px60=0x7f05003e;
        public static final int px62=0x7f050041;
        public static final int px64=0x7f050042;
        public static final int px72=0x7f050043;
        public static final int px76=0x7f050044;
        public static final int px8=0x7f05002b;
        public static final int px82=0x7f050045;
        public static final int px90=0x7f050046;
    }
    public static final class drawable {
        public static final int add_btn_n=0x7f02005e;
        public static final int add_btn_p=0x7f02005f;
        public static final int add_btn_selector=0x7f020060;
        public static final int add_record_btn_n=0x7f020069;
        public static final int add_record_btn_p=0x7f02006a;
        public static final int add_record_btn_selector=0x7f02006b;
        public static final int back_btn_n=0x7f020071;
        public static final int back_btn_selector=0x7f020072;
        public static final int bar_bg=0x7f020078;
        public static final int btn_play=0x7f020091;
        public static final int btn_send=0x7f020092;
        public static final int button_footer_style1=0x7f020095;
        public static final int button_footer_style2=0x7f020096;
        public static final int button_style=0x7f020097;
        public static final int capture_btn_n=0x7f020098;
        public static final int capture_btn_p=0x7f020099;
        public static final int capture_btn_selector=0x7f02009a;
        public static final int chat_recorder_1_new=0x7f0200c9;
        public static final int chat_recorder_2_new=0x7f0200ca;
        public static final int chat_recorder_3_new=0x7f0200cb;
        public static final int chat_recorder_4_new=0x7f0200cc;
        public static final int chat_recorder_5_new=0x7f0200cd;
        public static final int chat_recorder_6_new=0x7f0200ce;
        public static final int checkin_title_bg=0x7f0200e5;
        public static final int crop_camera_back_bg=0x7f02012a;
        public static final int crop_camera_retake_bg=0x7f02012b;
        public static final int crop_camera_take_bg=0x7f02012c;
        public static final int crop_camera_take_bg_disclick=0x7f02012d;
        public static final int crop_camera_take_bg_drawable=0x7f02012e;
        public static final int crop_camera_use_bg_click=0x7f02012f;
        public static final int crop_camera_use_bg_drawable=0x7f020130;
        public static final int crop_camera_use_cancle_bg=0x7f020131;
        public static final int crop_camera_use_cancle_bg_click=0x7f020132;
        public static final int crop_camera_use_cancle_bg_drawable=0x7f020133;
        public static final int crop_tip_add_more_bg=0x7f020134;
        public static final int custom_info_bubble=0x7f020135;
        public static final int del_voice_btn=0x7f020136;
        public static final int dialog_bg=0x7f02013a;
        public static final int dialog_load=0x7f02013b;
        public static final int dog=0x7f02013c;
        public static final int end_btn_n=0x7f0204e7;
        public static final int end_btn_p=0x7f0204e8;
        public static final int end_btn_selector=0x7f0204e9;
        public static final int end_check_in_btn_bg=0x7f0204ea;
        /**  按钮按下效果
         */
        public static final int end_check_in_btn_click_bg=0x7f0204eb;
        public static final int end_check_in_btn_none_bg=0x7f0204ec;
        public static final int end_check_in_btn_selector=0x7f0204ed;
        public static final int gps_checkin_loc_icon=0x7f0204f9;
        public static final int header_bg=0x7f0204fa;
        public static final int ic_launcher=0x7f020524;
        public static final int icon_back=0x7f02052e;
        public static final int icon_marka=0x7f020533;
        public static final int list_line=0x7f020542;
        public static final int location=0x7f020548;
        public static final int location_btn_n=0x7f020549;
        public static final int location_btn_p=0x7f02054a;
        public static final int location_btn_selector=0x7f02054b;
        public static final int location_icon=0x7f02054c;
        public static final int location_text_bg=0x7f02054d;
        public static final int mic_1=0x7f02055e;
        public static final int mic_2=0x7f02055f;
        public static final int mic_3=0x7f020560;
        public static final int mic_4=0x7f020561;
        public static final int mic_5=0x7f020562;
        public static final int mic_6=0x7f020563;
        public static final int mic_7=0x7f020564;
        public static final int mic_8=0x7f020565;
        public static final int msg_send_bg=0x7f0205c7;
        public static final int one_status_circle=0x7f0205de;
        public static final int play_btn=0x7f020618;
        public static final int play_btn_bg=0x7f020619;
        public static final int play_btn_d=0x7f02061a;
        public static final int play_btn_n=0x7f02061b;
        public static final int play_btn_p=0x7f02061c;
        public static final int play_btn_selector=0x7f02061d;
        public static final int radio_btn=0x7f02062c;
        public static final int radio_btn_selected=0x7f02062d;
        public static final int record=0x7f02062e;
        public static final int record_bottom_bg=0x7f02062f;
        public static final int record_btn=0x7f020630;
        public static final int record_btn_n=0x7f020631;
        public static final int record_btn_p=0x7f020632;
        public static final int record_btn_selector=0x7f020633;
        /**  路径录制  头部背景
         */
        public static final int record_header=0x7f020634;
        public static final int record_line=0x7f020635;
        public static final int record_text_bg=0x7f020636;
        public static final int sc_publish_spinner=0x7f02064b;
        public static final int send_btn_n=0x7f02064f;
        public static final int send_btn_p=0x7f020650;
        public static final int send_btn_selector=0x7f020651;
        public static final int sound_record_btn_n=0x7f020694;
        public static final int sound_record_btn_p=0x7f020695;
        public static final int sound_record_btn_selector=0x7f020696;
        public static final int sound_rerecord_btn=0x7f020697;
        public static final int start_record_1=0x7f020698;
        public static final int start_record_2=0x7f020699;
        public static final int start_record_2_1=0x7f02069a;
        public static final int start_record_3=0x7f02069b;
        public static final int start_record_4=0x7f02069c;
        public static final int start_record_bottom_bg=0x7f02069d;
        public static final int start_record_btn_n=0x7f02069e;
        public static final int start_record_btn_p=0x7f02069f;
        public static final int start_record_btn_selector=0x7f0206a0;
        /**  主题输入框背景设置。
         */
        public static final int subject_text_bg=0x7f0206a2;
        public static final int textview_style=0x7f0206a5;
        public static final int top_add_img=0x7f0206aa;
        public static final int transparent_drawable=0x7f0206da;
        public static final int two_status_circle=0x7f0206af;
        public static final int txt_bg_blue=0x7f0206b0;
        public static final int txt_bg_white=0x7f0206b1;
        /**  声音上的删除 图标
         */
        public static final int voice_del=0x7f0206b2;
        public static final int voice_node_playing_03=0x7f0206b5;
        public static final int voice_play=0x7f0206bb;
        public static final int voice_play_bg=0x7f0206bc;
        public static final int voice_play_button=0x7f0206bd;
        public static final int voice_play_down=0x7f0206be;
        public static final int white_drawable=0x7f0206db;
        public static final int zebra_ic_bt_normal=0x7f0206d9;
    }
    public static final class id {
        public static final int CheckInList=0x7f0b0054;
        public static final int CheckInTitle=0x7f0b0052;
        public static final int CropImageView=0x7f0b0090;
        public static final int CropOverlayView=0x7f0b00d7;
        public static final int ImageView_image=0x7f0b00d6;
        public static final int action_settings=0x7f0b026f;
        /** 添加路径记录按钮
         */
        public static final int add_route_record=0x7f0b0074;
        public static final int badge=0x7f0b00d8;
        public static final int btn_bottom=0x7f0b0055;
        public static final int btn_capture=0x7f0b006a;
        public static final int btn_location=0x7f0b006b;
        public static final int btn_record=0x7f0b006c;
        public static final int checkInContent=0x7f0b00c1;
        /** 签到时间
        */
        public static final int checkInDate=0x7f0b00c4;
        public static final int checkInEnd=0x7f0b0051;
        public static final int checkInEt=0x7f0b0056;
        public static final int checkInIndexImg=0x7f0b00be;
        /** 签到经纬度位置标记内容
        */
        public static final int checkInLocation=0x7f0b00c3;
        /** 签到经纬度位置标记图标
        */
        public static final int checkInLocationIcon=0x7f0b00c2;
        public static final int checkInNotIndexImg=0x7f0b00ba;
        public static final int checkInNotTitle=0x7f0b00b9;
        public static final int checkInNotVerticalLine=0x7f0b00bb;
        /** 签到内容发送按钮
        */
        public static final int checkInSend=0x7f0b0057;
        /** 签到时间
        */
        public static final int checkInTime=0x7f0b00c0;
        public static final int checkInTitle=0x7f0b00bc;
        public static final int checkInVerticalLine=0x7f0b00bd;
        public static final int content=0x7f0b005a;
        public static final int contentLen=0x7f0b005c;
        public static final int create_mapView=0x7f0b0065;
        public static final int crop_camera_back=0x7f0b0095;
        public static final int crop_camera_retake=0x7f0b0094;
        public static final int crop_camera_take=0x7f0b0093;
        public static final int crop_camera_use=0x7f0b0092;
        public static final int crop_orc_menu=0x7f0b0091;
        public static final int crop_orc_surface=0x7f0b008f;
        public static final int crop_orc_tip=0x7f0b0096;
        /** 删除录音按钮
        */
        public static final int del_voice_img=0x7f0b0062;
        public static final int desc_detail=0x7f0b00eb;
        public static final int desinatioinInput=0x7f0b005b;
        public static final int desinatioinPic=0x7f0b0063;
        public static final int dialogMainIcon=0x7f0b00dd;
        public static final int dialogRoot=0x7f0b00dc;
        public static final int dialogText=0x7f0b00de;
        public static final int footer=0x7f0b0069;
        public static final int gps_checkin_add=0x7f0b0078;
        public static final int gps_checkin_intention=0x7f0b00ec;
        public static final int gps_checkin_location=0x7f0b00ee;
        /** 签到页面的图主图片
        */
        public static final int gps_checkin_pic=0x7f0b00ea;
        public static final int gps_checkin_rec_list=0x7f0b007a;
        public static final int gps_checkin_time=0x7f0b00ed;
        public static final int gps_checkin_title=0x7f0b0058;
        public static final int header_layout=0x7f0b0077;
        public static final int map=0x7f0b0075;
        public static final int middle_title=0x7f0b01a6;
        public static final int my_location_text=0x7f0b0064;
        public static final int my_mapview_shwo_view=0x7f0b0076;
        public static final int off=0x7f0b001d;
        public static final int on=0x7f0b001e;
        public static final int onTouch=0x7f0b001f;
        public static final int placeContent=0x7f0b0068;
        public static final int placeDetail=0x7f0b0066;
        public static final int placeLabel=0x7f0b0067;
        public static final int playRecordBtn=0x7f0b005d;
        public static final int playVioce_img=0x7f0b0060;
        public static final int play_time_tv=0x7f0b0061;
        public static final int play_view=0x7f0b005e;
        public static final int record_detail_area=0x7f0b00bf;
        public static final int record_time_freq_txt=0x7f0b006f;
        public static final int right_btn=0x7f0b0050;
        public static final int rl_layout=0x7f0b004f;
        public static final int route_rec_create=0x7f0b006e;
        public static final int route_rec_date=0x7f0b01a9;
        public static final int route_rec_empty_view=0x7f0b0079;
        public static final int route_rec_header=0x7f0b006d;
        public static final int route_rec_list=0x7f0b008e;
        public static final int route_rec_one_hour=0x7f0b0073;
        public static final int route_rec_radiogroup=0x7f0b0070;
        public static final int route_rec_status=0x7f0b01a8;
        public static final int route_rec_ten=0x7f0b0071;
        public static final int route_rec_thirty=0x7f0b0072;
        public static final int route_rec_title=0x7f0b01a7;
        public static final int routeRecHead=0x7f0b01a5;

        public static final int send_btn=0x7f0b0059;
        public static final int snippet=0x7f0b00d9;
        public static final int time_tv=0x7f0b0053;
        public static final int title=0x7f0b0037;
        public static final int voice_play_mic_img=0x7f0b005f;
    }
    public static final class layout {
        public static final int activity_check_in_detail=0x7f03001c;
        public static final int activity_create_gps_checkin=0x7f03001d;
        /** 创建路径规划的主页面
         */
        public static final int activity_create_route_record=0x7f03001e;
        public static final int activity_geo_location=0x7f03001f;
        public static final int activity_gps_checkin_detail=0x7f030020;
        public static final int activity_gps_checkin_records=0x7f030021;
        public static final int activity_route_records=0x7f030024;
        public static final int activity_take_pic_by_cameral=0x7f030025;
        public static final int check_in_item=0x7f03002f;
        public static final int crop_image_view=0x7f030036;
        public static final int custom_info_contents=0x7f030037;
        public static final int custom_info_window=0x7f030038;
        /**  自定义dialog布局
    	 */
        public static final int custom_progress_dialog=0x7f03003a;
        public static final int emty_layout=0x7f03003e;
        public static final int gps_checkin_item=0x7f03003f;
        public static final int route_rec_footer_layout=0x7f0300b1;
        public static final int route_rec_header_layout=0x7f0300b2;
        public static final int route_record_item=0x7f0300b3;
    }
    public static final class menu {
        public static final int check_in_detail=0x7f0d0001;
    }
    public static final class string {
        public static final int action_settings=0x7f070011;
        public static final int add_route_record=0x7f070018;
        public static final int app_name=0x7f070000;
        public static final int checkin_end=0x7f070014;
        public static final int checkin_locating=0x7f070017;
        public static final int checkin_record=0x7f070015;
        public static final int checkin_record_path=0x7f070016;
        public static final int crop_camera_back=0x7f07002f;
        public static final int crop_camera_focus_tip=0x7f070032;
        public static final int crop_camera_retake=0x7f070030;
        public static final int crop_camera_use_tip=0x7f070031;
        public static final int empty_route_record=0x7f070019;
        public static final int gps_checkin_capture=0x7f07002a;
        public static final int gps_checkin_location=0x7f07002b;
        public static final int gps_checkin_record=0x7f07002c;
        public static final int gps_checkin_title=0x7f070025;
        public static final int gps_checkin_title_lookthu=0x7f070026;
        public static final int gps_checkin_title_new=0x7f070024;
        public static final int hello_world=0x7f070012;
        public static final int net_data_erro=0x7f070013;
        public static final int record_time_freq_txt=0x7f070020;
        public static final int route_record_end=0x7f07001a;
        public static final int route_record_go_on=0x7f07001c;
        public static final int route_record_going=0x7f07001b;
        public static final int route_record_hint=0x7f07001e;
        public static final int route_record_one_hour=0x7f070023;
        public static final int route_record_over=0x7f07001d;
        public static final int route_record_ten_min=0x7f070021;
        public static final int route_record_thirty_min=0x7f070022;
        public static final int route_record_wait=0x7f07001f;

        public static final int gps_checkin_placeLabel=0x7f070027;
        public static final int gps_checkin_placeLabel_hint=0x7f070028;
        public static final int gps_checkin_placeContentExample=0x7f070029;
        public static final int gps_checkin_checking=0x7f07002d;
        public static final int gps_checkin_not_loc_tips=0x7f07002e;
        public static final int no_camera=0x7f070033;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f06008d;
        public static final int AppTheme=0x7f06008e;
        public static final int DialogStyle=0x7f060091;
        public static final int mostly_text_style=0x7f060093;
        public static final int qZonePublishProgressStyle=0x7f060092;
    }
    public static final class styleable {
        public static final int CropImageView_aspectRatioX=2;
        public static final int CropImageView_aspectRatioY=3;
        public static final int CropImageView_fixAspectRatio=1;
        public static final int CropImageView_guidelines=0;
        public static final int CropImageView_imageResource=4;
        public static final int[] CropImageView={
			0x7f010071, 0x7f010072, 0x7f010073, 0x7f010074,
			0x7f010075
		};
    }
}
