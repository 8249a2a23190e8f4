/*
 * Supplies a custom icon font to the Iconics library: a set of named glyphs, each with its
 * character code, plus the TTF file loaded from the app assets. provide() initializes Iconics with
 * the application context and registers a font instance once. Iconics can then resolve keys
 * through getIcon or getCharacters and draw them with getTypeface. The character map and the
 * Typeface are static and built lazily on first use, so every instance shares them, including the
 * ones that Icon.getTypeface creates. Keys are the enum constant names, and each one starts with
 * the "lst" mapping prefix and an underscore.
 */
package com.alibaba.wireless.dpl.iconics;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public class LstIconFont implements ITypeface {

	/**
	 * Asset path handed to Typeface.createFromAsset, so the font must sit at the root of the
	 * assets folder.
	 */
	private static final String TTF_FILE = "iconfont.ttf";
	/**
	 * Set by the first provide call; once it is non-null, later provide calls do nothing.
	 */
	private static volatile LstIconFont sInstance;
	/**
	 * Shared by all instances; stays null until a load in getTypeface succeeds.
	 */
	private static Typeface typeface;
	/**
	 * Name-to-character table, built on the first getCharacters call and reused afterwards.
	 */
	private static HashMap<String, Character> mChars;

	/**
	 * Call this before any view asks Iconics for an "lst" icon. Only the first call initializes
	 * Iconics and registers the font.
	 */
	public static void provide(Context context){
		if(sInstance == null){
			sInstance = new LstIconFont();
			// The application context is passed so that Iconics holds no Activity.
			Iconics.init(context.getApplicationContext());
			Iconics.registerFont(new LstIconFont());
		}
	}
	
	private LstIconFont(){
	}

	@Override
	public IIcon getIcon(String key) {
		// Icon.valueOf needs the exact constant name, such as "lst_cart". For an unknown key it
		// throws IllegalArgumentException instead of returning null.
		return Icon.valueOf(key);
	}

	@Override
	public HashMap<String, Character> getCharacters() {
		if (mChars == null) {
			// The table is filled in a local map first, so mChars is only ever assigned a complete
			// map.
			HashMap<String, Character> characters = new HashMap<String, Character>();
			for (Icon icon : Icon.values()) {
				characters.put(icon.name(), icon.character);
			}
			mChars = characters;
		}
		return mChars;
	}

	@Override
	public int getIconCount() {
		// Enum names are unique, so this equals the number of Icon constants.
		return getCharacters().size();
	}

	@Override
	public Collection<String> getIcons() {
		// A new list is built on each call, so callers can change it without affecting anyone
		// else.
		Collection<String> icons = new LinkedList<String>();
		for (Icon icon : Icon.values()) {
			icons.add(icon.name());
		}
		return icons;
	}

	@Override
	public String getAuthor() {
		return "lst";
	}

	@Override
	public String getUrl() {
		return "";
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public String getLicense() {
		return "MIT License";
	}

	@Override
	public String getLicenseUrl() {
		return "";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
				// If loading fails for any reason, the method returns null and leaves the cache
				// empty, so the next call tries again.
				typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
			} catch (java.lang.Exception e) {
				return null;
			}
        }
        return typeface;
	}

	@Override
	public String getMappingPrefix() {
		// Iconics uses this prefix to send keys such as "{lst_cart}" to this font, so it must
		// match the start of every Icon name.
		return "lst";
	}

	@Override
	public String getFontName() {
		return "lst";
	}

	/**
	 * Each constant pairs a key with a code point in iconfont.ttf. If two constants ever share a
	 * code, findByChar returns whichever is declared first.
	 */
	public enum Icon implements IIcon {
		lst_cry('\ue648'), 
		lst_close('\ue611'), 
		lst_delete('\ue61b'), 
		lst_information('\ue61d'),
		lst_about('\ue603'), 
		lst_recommend_list('\ue631'), 
		lst_customer_service('\ue636'),
		lst_back('\ue67b'), 
		// 向右箭头
		lst_arrow_right('\ue68c'), 
		lst_arrow_down('\ue68d'),
		lst_arrow_up('\ue68e'),
		lst_search('\ue671'),
		lst_pending_payment('\ue644'), // 待付款
		lst_to_be_received('\ue645'), // 待收货
		lst_refund('\ue646'), // 退款
		lst_to_be_delivered('\ue647'), // 待发货
		lst_notification('\ue649'), // 我的消息

		lst_selected('\ue64e'), // 小选中
		lst_selected_thin('\ue690'), // 大选中
		lst_order_close_round('\ue64d'), // 订单取消图标圆形
		lst_order_close('\ue64f'),  //订单取消图标
		lst_prompt('\ue69c'), // 提示用
		
		lst_alipay('\ue653'),
		lst_cart('\ue63d'), 
		lst_config('\ue63e'), 
		lst_red_packet('\ue640'), 
		lst_partner('\ue673'), 
		lst_feedback('\ue674'), 
		lst_message('\ue672'), 
		lst_promotion('\ue678'), 
		lst_recommend('\ue6ad'), 
		lst_filter('\ue67d'), 
		lst_del('\ue61f'), 
		lst_history('\ue65e'),
		lst_dec('\ue616'),//减
		lst_inc('\ue60f'),//加
		lst_sel('\ue68a'),//红心实心
		lst_more('\ue67c'),
		lst_home('\ue675'),//首页图标
		lst_search_black('\ue655'),
		lst_favorite_outline('\ue689'),//收藏红心空心
		lst_favorite('\ue688'),//收藏红心实心
		lst_checkbox_on('\ue658'),//多选框选中
		lst_checkbox_off('\ue87e'), //多选框未选中

		lst_place_holder('\ue618'),//占位图标

		lst_unsel('\ue60d'),//空心
		lst_member_center('\ue65b'),//会员中心
		lst_qr_code('\ue67e'),//扫描二维码
		lst_bar_code('\ue67f'), //扫码条码
		lst_address('\ue61c'), //地址
        lst_ok('\ue64c'), //选中
        lst_copy('\ue660'),//拷贝
        lst_shegou('\uE65C'), //社购
        lst_youhuiquan('\uE625'), //优惠券
        lst_piaowuchuxing('\uE685'), //票务出行
        lst_wuyougoupd('\uE665'), //无忧购pd
        lst_wuyougoush('\uE666'), //无忧购ush
        lst_hongbao1('\uE686'),
        
        lst_refresh('\uE69A'),      //刷新
        lst_yiguanzhu('\uE664'),//已关注
        lst_jiaguanzhu('\uE662'),  //加关注
        lst_icon_share('\ue670'),//分享
        lst_member_upgrade_close('\ue68f'),//会员关闭
        lst_scan_local_photo('\uE681'),
        lst_cart_button('\ue66d'), // 首页购物车按钮
        lst_menu_fav('\ue6a8'),  // 顶部菜单栏收藏
        lst_cart_circle('\ue6a4'),
        lst_cart_gray('\ue6a6'),
        lst_cart_orange('\ue6a5'),
        lst_scan('\ue680'), // 搜索栏的扫一扫
        lst_back_6a3('\ue6a3') //返回图标

        ;

		/**
		 * Package-private so that getCharacters can read it directly when building the table.
		 */
		char character;

		/**
		 * One font instance is created lazily and shared by all constants; it is separate from the
		 * instance registered in provide.
		 */
		private static ITypeface typeface;

		private Icon(char character) {
			this.character = character;
		}

		@Override
		public String getFormattedName() {
			// For example, lst_cart gives "{lst_cart}", the braced form used for icons in Iconics
			// text.
			return "{" + name() + "}";
		}

		@Override
		public char getCharacter() {
			return character;
		}

		@Override
		public String getName() {
			return name();
		}

		@Override
		public ITypeface getTypeface() {
			if (typeface == null) {
				typeface = new LstIconFont();
			}
			return typeface;
		}

		public static Icon findByChar(char c) {
			// Scans the constants in declaration order and returns null when none uses c.
			for (Icon icon : Icon.values()) {
				if (icon.getCharacter() == c) {
					return icon;
				}
			}
			return null;
		}
	}
}
