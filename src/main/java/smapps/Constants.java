package smapps;

public class Constants {
	/** The highlight behind a banner when it is selected. */
	public static int selectedAdsColorCode = 0x96c800;
}
