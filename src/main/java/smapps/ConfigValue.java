package smapps;

/**
 * What the ad library is given: this application's id and the address its banners link through.
 */
public class ConfigValue {
	public static int SmIdint = 1;
	/**
	 * The GetAds stub builds each click URL as this path plus ?smid=1&ad=n.
	 */
	public static String OnOffPath = "http://localhost/";
}
