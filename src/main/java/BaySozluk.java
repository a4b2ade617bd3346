/**
 * Opens a modal Ekran through InitValues, then exits once that call returns.
 */
public class BaySozluk {
	public static void main(String[] args) {
		Ekran ekran = new Ekran();
		ekran.setModal(true);
		ekran.InitValues();
		System.exit(0);
	}
}
