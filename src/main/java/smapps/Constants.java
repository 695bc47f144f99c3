package smapps;

public class Constants {
	/** The highlight behind the top banner when it is selected. */
	public static int selectedAdsColorCode = 0x96c800;
}
