package dfw.ifast;

// the MM billing app's ids, taken from the config by dfwface.initmm
public class PartnerConfig {
	/**
	 * Static, so the ids stay for the whole process once set.
	 */
	public static String APPID = "";
	public static String APPKEY = "";
	public static String LEASE_PAYCODE = "";
}
