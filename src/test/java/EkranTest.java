/*
 * Exercises an Ekran dictionary popup through the Swing event thread, checking its startup
 * position and focus, case-insensitive lookup in dict1 and dict2, hiding on Esc or Enter, and how
 * joiner wraps text and widens the window. One shared ekran is built in setUp against a generated
 * DB.txt, and UI changes go through invokeAndWait so that later reads see them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class EkranTest {
	static Ekran ekran;

	@BeforeClass
	public static void setUp() throws Exception {
		// "book" hem dict1'de hem 27648. satırdan sonra dict2'de, "ev" yalnız dict1'de
		String index = "book\t%06d\nev\t%06d\n" + "-\n".repeat(27646) + "book\t%06d\n";
		String book1 = "kitap; defter. eser\n", ev = "house. home\n", book2 = "volume\n";
		// A %06d always renders six characters for offsets up to 999999, so formatting with zeros
		// gives the true header length, where book1 starts.
		int off = String.format(index, 0, 0, 0).length();
		try (FileWriter w = new FileWriter("DB.txt")) {
			// The entries follow the header in order, so ev starts after book1 and book2 after ev;
			// the text is ASCII, so characters equal bytes.
			w.write(String.format(index, off, off + book1.length(), off + book1.length() + ev.length()) + book1 + ev + book2);
		}
		SwingUtilities.invokeAndWait(() -> ekran = new Ekran());
		// yükleme sürerken yazılan kelime, yükleyicinin okuduğu dosyayı bozmamalı
		for (int i = 0; i < 500 && !ekran.dict1.containsKey("ev"); i++) Thread.sleep(1);
		type("ev");
		for (int i = 0; i < 500 && !ekran.dict2.containsKey("book"); i++) Thread.sleep(20);
	}

	/**
	 * Reads bottom only after the EDT has applied the new text, so any lookup triggered by the
	 * edit has already filled it.
	 */
	static String type(String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> ekran.top.setText(text));
		return ekran.bottom.getText();
	}

	static void key(char c) throws Exception {
		SwingUtilities.invokeAndWait(() -> ekran.top.dispatchEvent(new KeyEvent(ekran.top, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c)));
	}

	@Test
	public void startShowsPopupAtBottomLeftWithFieldFocused() throws Exception {
		SwingUtilities.invokeAndWait(() -> ekran.InitValues());
		Dimension dim = ekran.getToolkit().getScreenSize();
		assertTrue(ekran.isVisible());
		// The popup sits at the left edge, 120 plus 32 pixels above the screen bottom.
		assertEquals(new Point(0, dim.height - 120 - 32), ekran.getLocation());
		for (int i = 0; i < 250 && !ekran.top.isFocusOwner(); i++) Thread.sleep(20);
		assertTrue(ekran.top.isFocusOwner());

		// DB.txt yoksa yükleyici bir kez hata yazıp durmalı
		File db = new File("DB.txt"), saved = new File("DB.saved");
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		db.renameTo(saved);
		System.setErr(new PrintStream(err));
		try {
			SwingUtilities.invokeAndWait(() -> new Ekran().dispose());
			Thread.sleep(200);
		} finally {
			System.setErr(stderr);
			saved.renameTo(db);
		}
		// A limit of -1 keeps trailing empty pieces, so pieces minus one counts the matches; one
		// message gives two pieces.
		assertEquals(1, err.toString().split("File Could Not Read", -1).length - 1);
	}

	@Test
	public void typingLooksUpBothDictionariesInAnyCase() throws Exception {
		assertEquals("house . home", type("ev"));
		assertEquals("kitap . defter . eser\nvolume", type("BOOK"));
		assertEquals("", type("yok"));
	}

	@Test
	public void escAndEnterHidePopup() throws Exception {
		// Character 27 is Esc.
		for (char c : new char[] {27, '\n'}) {
			SwingUtilities.invokeAndWait(() -> ekran.InitValues());
			key(c);
			assertFalse(ekran.isVisible());
		}
	}

	@Test
	public void joinerWrapsAndWidensToScreen() throws Exception {
		int screen = ekran.getToolkit().getScreenSize().width;
		// Just over half the screen width in 'm' characters, so two copies cannot share one line.
		String half = "m".repeat(screen / 2 / ekran.bottom.getFontMetrics(ekran.bottom.getFont()).charWidth('m') + 1);
		String[] joined = new String[3];
		int[] width = new int[3];
		SwingUtilities.invokeAndWait(() -> {
			joined[0] = ekran.joiner(new String[] {"a", " b"});
			width[0] = ekran.getWidth();
			joined[1] = ekran.joiner(new String[] {half.substring(half.length() / 2), half});
			width[1] = ekran.getWidth();
			joined[2] = ekran.joiner(new String[] {half, half});
			width[2] = ekran.getWidth();
		});
		assertEquals("a . b", joined[0]);
		assertEquals(300, width[0]);
		assertFalse(joined[1].contains("\n"));
		assertTrue(width[1] > 300 && width[1] < screen);
		// The two copies overflow the screen, so the second goes on a new line and the width stops
		// at the screen width.
		assertEquals(half + "\n" + half, joined[2]);
		assertEquals(screen, width[2]);
	}
}
