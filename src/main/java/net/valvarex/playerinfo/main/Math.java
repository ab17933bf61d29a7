package net.valvarex.playerinfo.main;

/**
 * Percentage helpers; the int cast truncates every result toward zero.
 */
public final class Math {
	private Math() {}
	
	
	// Returns teil percent of gesamt, truncated
	public static int prozentRest(double gesamt, double teil) {
		double faktor = teil / 100.0;
		double ergebnis = gesamt * faktor;
	
		return (int) ergebnis;
	}
	
	// Returns how many percent rest is of gesamt, truncated
	public static int prozentTeil(double gesamt, double rest) {
		// rest 15 of gesamt 20 gives 75.
		double anteil = rest / gesamt;
		double prozent = anteil * 100.0;
		return (int) prozent;
	}
	
	// Returns the whole of which rest is teil percent, truncated
	public static int prozentGesamt(double teil, double rest) {
		double faktor = teil / 100.0;
		double ergebnis = rest / faktor;
		return (int) ergebnis;
	}
}
