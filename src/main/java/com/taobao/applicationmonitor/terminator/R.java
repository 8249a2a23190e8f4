package com.taobao.applicationmonitor.terminator;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int font = 2130969107;
    public static final int fontProviderAuthority = 2130969109;
    public static final int fontProviderCerts = 2130969110;
    public static final int fontProviderFetchStrategy = 2130969111;
    public static final int fontProviderFetchTimeout = 2130969112;
    public static final int fontProviderPackage = 2130969113;
    public static final int fontProviderQuery = 2130969114;
    public static final int fontStyle = 2130969116;
    public static final int fontWeight = 2130969118;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 2131034112;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 2131100129;
    public static final int notification_icon_bg_color = 2131100130;
    public static final int notification_material_background_media_default_color = 2131100131;
    public static final int primary_text_default_material_dark = 2131100161;
    public static final int ripple_material_light = 2131100170;
    public static final int secondary_text_default_material_dark = 2131100187;
    public static final int secondary_text_default_material_light = 2131100188;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 2131165363;
    public static final int compat_button_inset_vertical_material = 2131165364;
    public static final int compat_button_padding_horizontal_material = 2131165365;
    public static final int compat_button_padding_vertical_material = 2131165366;
    public static final int compat_control_corner_material = 2131165367;
    public static final int notification_action_icon_size = 2131165734;
    public static final int notification_action_text_size = 2131165735;
    public static final int notification_big_circle_margin = 2131165736;
    public static final int notification_content_margin_start = 2131165737;
    public static final int notification_large_icon_height = 2131165738;
    public static final int notification_large_icon_width = 2131165739;
    public static final int notification_main_column_padding_top = 2131165740;
    public static final int notification_media_narrow_margin = 2131165741;
    public static final int notification_right_icon_size = 2131165742;
    public static final int notification_right_side_padding_top = 2131165743;
    public static final int notification_small_icon_background_padding = 2131165744;
    public static final int notification_small_icon_size_as_large = 2131165745;
    public static final int notification_subtext_size = 2131165746;
    public static final int notification_top_pad = 2131165747;
    public static final int notification_top_pad_large_text = 2131165748;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 2131231332;
    public static final int notification_bg = 2131231333;
    public static final int notification_bg_low = 2131231334;
    public static final int notification_bg_low_normal = 2131231335;
    public static final int notification_bg_low_pressed = 2131231336;
    public static final int notification_bg_normal = 2131231337;
    public static final int notification_bg_normal_pressed = 2131231338;
    public static final int notification_icon_background = 2131231339;
    public static final int notification_template_icon_bg = 2131231340;
    public static final int notification_template_icon_low_bg = 2131231341;
    public static final int notification_tile_bg = 2131231342;
    public static final int notify_panel_notification_icon_bg = 2131231343;
  }

  public static final class id {
    private id() {}

    public static final int action0 = 2131361875;
    public static final int action_container = 2131361888;
    public static final int action_divider = 2131361890;
    public static final int action_image = 2131361891;
    public static final int action_text = 2131361897;
    public static final int actions = 2131361898;
    public static final int async = 2131362088;
    public static final int blocking = 2131362127;
    public static final int cancel_action = 2131362206;
    public static final int chronometer = 2131362320;
    public static final int end_padder = 2131362598;
    public static final int forever = 2131362669;
    public static final int icon = 2131362773;
    public static final int icon_group = 2131362784;
    public static final int info = 2131362868;
    public static final int italic = 2131362875;
    public static final int line1 = 2131363021;
    public static final int line3 = 2131363022;
    public static final int media_actions = 2131363108;
    public static final int normal = 2131363209;
    public static final int notification_background = 2131363212;
    public static final int notification_main_column = 2131363213;
    public static final int notification_main_column_container = 2131363214;
    public static final int right_icon = 2131363770;
    public static final int right_side = 2131363773;
    public static final int status_bar_latest_event_content = 2131363986;
    public static final int text = 2131364074;
    public static final int text2 = 2131364075;
    public static final int time = 2131364189;
    public static final int title = 2131364198;
  }

  public static final class integer {
    private integer() {}

    public static final int cancel_button_image_alpha = 2131427332;
    public static final int status_bar_notification_info_maxnum = 2131427356;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 2131558911;
    public static final int notification_action_tombstone = 2131558912;
    public static final int notification_media_action = 2131558913;
    public static final int notification_media_cancel_action = 2131558914;
    public static final int notification_template_big_media = 2131558915;
    public static final int notification_template_big_media_custom = 2131558916;
    public static final int notification_template_big_media_narrow = 2131558917;
    public static final int notification_template_big_media_narrow_custom = 2131558918;
    public static final int notification_template_custom_big = 2131558919;
    public static final int notification_template_icon_group = 2131558920;
    public static final int notification_template_lines_media = 2131558921;
    public static final int notification_template_media = 2131558922;
    public static final int notification_template_media_custom = 2131558923;
    public static final int notification_template_part_chronometer = 2131558924;
    public static final int notification_template_part_time = 2131558925;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131886301;
    public static final int status_bar_notification_info_overflow = 2131887278;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 2131952213;
    public static final int TextAppearance_Compat_Notification_Info = 2131952214;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131952215;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952216;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131952217;
    public static final int TextAppearance_Compat_Notification_Media = 2131952218;
    public static final int TextAppearance_Compat_Notification_Time = 2131952219;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131952220;
    public static final int TextAppearance_Compat_Notification_Title = 2131952221;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131952222;
    public static final int Widget_Compat_NotificationActionContainer = 2131952498;
    public static final int Widget_Compat_NotificationActionText = 2131952499;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily = { 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115 };
    public static final int FontFamily_fontProviderAuthority = 0x00000000;
    public static final int FontFamily_fontProviderCerts = 0x00000001;
    public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
    public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
    public static final int FontFamily_fontProviderPackage = 0x00000004;
    public static final int FontFamily_fontProviderQuery = 0x00000005;
    public static final int FontFamily_fontProviderSystemFontFamily = 0x00000006;
    public static final int[] FontFamilyFont = { android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 2130969107, 2130969116, 2130969117, 2130969118, 2130969942 };
    public static final int FontFamilyFont_android_font = 0x00000000;
    public static final int FontFamilyFont_android_fontStyle = 0x00000002;
    public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;
    public static final int FontFamilyFont_android_fontWeight = 0x00000001;
    public static final int FontFamilyFont_android_ttcIndex = 0x00000003;
    public static final int FontFamilyFont_font = 0x00000005;
    public static final int FontFamilyFont_fontStyle = 0x00000006;
    public static final int FontFamilyFont_fontVariationSettings = 0x00000007;
    public static final int FontFamilyFont_fontWeight = 0x00000008;
    public static final int FontFamilyFont_ttcIndex = 0x00000009;
  }
}
