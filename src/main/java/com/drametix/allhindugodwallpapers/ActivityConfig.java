package com.drametix.allhindugodwallpapers;

/**
 * App-wide settings, read through static fields.
 */
public class ActivityConfig {

  // BASIC APP DETAILS

  // APP CONTACT EMAIL ADDRESS
  public static String EMAIL_ADDRESS = "contact@example.com";

  // CATEGORY DETAILS
  public static String[] stringCategories = {"Shiva", "Ganesha", "Hanuman", "Shri RAM", "Krishna", "Sai Baba", "Balaji", "Durga Maa", "Laxmi Maa", "Saraswati Maa",};
  /**
   * Runs parallel to stringCategories: entry i is the image for category i, so both arrays must
   * keep the same order and the same length (10 each). The trailing comma adds no element.
   */
  public static int[] intImageDrawable =
    {R.drawable.cat_shiva, R.drawable.cat_ganesha, R.drawable.cat_hanuman, R.drawable.cat_shriram,
    R.drawable.cat_krishna, R.drawable.cat_saibaba, R.drawable.cat_balaji, R.drawable.cat_durga,
    R.drawable.cat_laxmi, R.drawable.cat_saraswati,};

  // ACTIVATE ADMIN FEATURES
  public static boolean ADMIN_APP = false;


  // ADMOB DETAILS
  public static String ADMOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
  public static String ADMOB_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
  public static String ADMOB_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";


  // SOCIAL MEDIA DETAILS

  // Use only the user name of the social media URL for all next values or website URL
  public static String SOCIAL_FACEBOOK = "sample_facebook_user";
  public static String SOCIAL_INSTAGRAM = "sample_instagram_user";
  public static String SOCIAL_PINTEREST = "your_user_name";
  public static String SOCIAL_WEBSITE = "https://wallpaper-apps.example/";
}
