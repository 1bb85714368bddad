package com.google.android.gms.base;

/**
 * Class to hold strings and drawable resource ids used by the SDK.
 */
public final class R {

  /**
   * String resource ids, each a packed Android id of the form 0xPPTTEEEE. For example, 2131755070
   * is 0x7F10003E: package 0x7F, type 0x10, entry 0x3E. Every id in this class shares that type
   * byte.
   */
  public static final class string {

    /**
     * Fields assigned in the static block below are not constant expressions, so other classes
     * read them at run time. A changed value there takes effect without recompiling callers.
     */
    public static final int common_google_play_services_enable_button;
    public static final int common_google_play_services_enable_text;
    public static final int common_google_play_services_enable_title;
    public static final int common_google_play_services_install_button;
    public static final int common_google_play_services_install_text;
    public static final int common_google_play_services_install_title;
    public static final int common_google_play_services_notification_channel_name;
    public static final int common_google_play_services_notification_ticker;
    public static final int common_google_play_services_unsupported_text;
    public static final int common_google_play_services_update_button;
    public static final int common_google_play_services_update_text;
    public static final int common_google_play_services_update_title;
    public static final int common_google_play_services_updating_text;
    public static final int common_google_play_services_wear_update_text;
    public static final int common_open_on_phone;
    /**
     * These two have constant initializers, so javac copies their values into every class that
     * uses them. Changing one means recompiling those classes.
     */
    public static final int common_signin_button_text = 2131755086;
    public static final int common_signin_button_text_long = 2131755087;

    static {
      common_google_play_services_enable_button = 2131755070;
      common_google_play_services_enable_text = 2131755071;
      common_google_play_services_enable_title = 2131755072;
      common_google_play_services_install_button = 2131755073;
      common_google_play_services_install_text = 2131755074;
      common_google_play_services_install_title = 2131755075;
      common_google_play_services_notification_channel_name = 2131755076;
      common_google_play_services_notification_ticker = 2131755077;
      common_google_play_services_unsupported_text = 2131755079;
      common_google_play_services_update_button = 2131755080;
      common_google_play_services_update_text = 2131755081;
      common_google_play_services_update_title = 2131755082;
      common_google_play_services_updating_text = 2131755083;
      common_google_play_services_wear_update_text = 2131755084;
      common_open_on_phone = 2131755085;
    }
  }

  /**
   * Drawable ids in the same layout. For example, 2131230844 is 0x7F08007C: type 0x08, entry 0x7C.
   */
  public static final class drawable {

    /**
     * This is set in the static block, so users read it at run time and javac does not inline it.
     */
    public static final int common_full_open_on_phone;
    public static final int common_google_signin_btn_icon_dark = 2131230844;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230845;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230846;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230847;
    public static final int common_google_signin_btn_icon_disabled = 2131230848;
    public static final int common_google_signin_btn_icon_light = 2131230849;
    public static final int common_google_signin_btn_icon_light_focused = 2131230850;
    public static final int common_google_signin_btn_icon_light_normal = 2131230851;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230852;
    public static final int common_google_signin_btn_text_dark = 2131230853;
    public static final int common_google_signin_btn_text_dark_focused = 2131230854;
    public static final int common_google_signin_btn_text_dark_normal = 2131230855;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230856;
    public static final int common_google_signin_btn_text_disabled = 2131230857;
    public static final int common_google_signin_btn_text_light = 2131230858;
    public static final int common_google_signin_btn_text_light_focused = 2131230859;
    public static final int common_google_signin_btn_text_light_normal = 2131230860;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230861;
    public static final int googleg_disabled_color_18 = 2131230877;
    public static final int googleg_standard_color_18 = 2131230878;

    static {
      common_full_open_on_phone = 2131230843;
    }
  }
}
