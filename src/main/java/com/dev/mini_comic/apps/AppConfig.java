package com.dev.mini_comic.apps;

import java.util.ArrayList;

/**
 * Static settings shared across the app. loadConfig replaces the category lists, ad steps and
 * disclaimer, so these defaults only hold until it runs; the large ad steps keep interstitials
 * from firing before then. placeholderColors must stay non-empty, since a random index is taken
 * from it.
 */
public class AppConfig {

    // placeholder background colors for post images
    public static final String[] placeholderColors = {
            "#222f3e"
    };

    // category labels, filled from the config
    public static ArrayList<String> categoryNames = new ArrayList<>();

    // category URLs, filled from the config
    public static ArrayList<String> categoryUrls = new ArrayList<>();

    // appended to the category URL when loading more posts
    public static String urlSuffix = "";

    // SHOW/HIDE AD BANNER
    public static boolean showBannerAds = false;

    // an interstitial is shown every time the post click count is a multiple of this value
    public static int adIntervalStep = 999999;

    // an interstitial is shown when the post click count reaches this value
    public static int adInitialStep = 999999;

    // disclaimer text (HTML), replaced by the config's "eula"
    public static String disclaimer = "<b>DISCLAIMER:</b> All content and copyright protected to the respective owners. We do not accept responsibility for content hosted on third party and does not have any involvement. We just post links available in The Internet, If you think any of the contents infringes any intellectual property law and you hold the copyright of that content please report it to takedown@comics.example and the content will be immediately removed.";

    // set when the user opens, shares or downloads a post
    public static boolean userInteracted;


    // blocked ids from the config
    public static ArrayList<String> blockedIds = new ArrayList<>();

}
