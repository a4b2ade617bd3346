/*
 * A Swing dialog that looks up the word typed into its text field and shows the matching entry
 * lines from DB.txt. A background thread reads tab-separated index lines (key, character offset)
 * from the same file into two maps, which are then shared with the event thread. Each edit of the
 * field reopens the file, skips to the offsets stored for the lowercased word, reads one line,
 * splits it on '.' or ';' and lays the pieces out in the text area, resizing the dialog to fit.
 * InitValues shows the dialog, and Enter or Escape hides it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class Ekran extends JDialog implements DocumentListener, Runnable {
	private static final long serialVersionUID = 1L;
	Map<String, Integer> dict1, dict2;
	final JTextField top;
	final JTextArea bottom;
	FileInputStream fstream;
	DataInputStream in;
	BufferedReader br;	
	int jwidth = 300, jheight = 120;
	Dimension dim;
	
    public Ekran() {
		try
		{
			// Only run() reads this reader. If the file is missing, the error is printed and br
			// stays null, so the loader's first readLine throws and loading ends.
			fstream = new FileInputStream("./DB.txt");
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
        }
        catch (Exception e) {e.printStackTrace();}
	    
    	this.setTitle("BaySözlük");
    	dict1 = new HashMap<String, Integer>();
    	dict2 = new HashMap<String, Integer>();    	
        // The loader touches only br and the two maps, all assigned before this point.
        Thread t = new Thread(this);
       	t.start();
    	t = null;
    	
    	// Get the size of the screen
    	Toolkit toolkit =  Toolkit.getDefaultToolkit ();
    	dim = toolkit.getScreenSize();
        
        // Places the dialog at the left edge, with its bottom 32 pixels above the screen's bottom.
        this.setLocation(0, dim.height-jheight-32);
        top = new JTextField();
        bottom = new JTextArea();
        bottom.setEnabled(false);
        bottom.setDisabledTextColor(Color.red);
        bottom.setAutoscrolls(true);    	
    	
        final KeyListener key = new KeyListener() {
        	public void keyTyped(KeyEvent e) {        		
        		if(e.getKeyChar()==KeyEvent.VK_ESCAPE || e.getKeyChar()==KeyEvent.VK_ENTER) setVisible(false);
        	}
        	public void keyPressed(KeyEvent e) {}
        	public void keyReleased(KeyEvent e) {}
        };
        
    	top.getDocument().addDocumentListener(this);    	
    	top.addKeyListener(key);
    	this.add(top);
        this.add(bottom);
        
        // The layout is replaced after both components were added, so they are added again with
        // regions: the field on top and the results filling the rest.
        setLayout(new BorderLayout());
        add(top, BorderLayout.NORTH);
        add(bottom, BorderLayout.CENTER);
        this.setSize(jwidth, jheight);
        
        WindowListener listener = new WindowAdapter() {
        	public void windowOpened(WindowEvent e) {
        		top.requestFocus();
        	}
		};
		
		this.addWindowListener(listener);
    }

    public void InitValues() {
    	top.setSelectionStart(0);
    	setVisible(true);
    }

    /**
     * Joins the trimmed pieces with " . " and starts a new line when the current pixel width plus
     * the next piece would reach the screen width minus 20. For example, with a 1000-pixel screen
     * and pieces 500 and 490 wide, 990 is not below 980, so the second piece wraps. jwidth grows
     * to the line width plus 20, capped at the screen width, and becomes the full screen width
     * after any wrap.
     */
    public String joiner(String[] s) { 
    	if(s == null || s.length==0) return ""; String a = s[0];
    	FontMetrics metrics = bottom.getFontMetrics (bottom.getFont());
    	int [] arr = new int[s.length];
		int wid = metrics.stringWidth (s[0].trim());    	

		final int sp_wid = metrics.stringWidth (" . ");
		for (int i=1; i<s.length; i++) {
			arr[i] = metrics.stringWidth (s[i].trim());
    		if(wid + arr[i] < dim.width-20) {
    			a += " . " + s[i].trim();
    			wid += (arr[i] + sp_wid);

    			if(wid>jwidth) {
    				jwidth  = Math.min(dim.width, wid+20);
    			}
    		}
    		else {
				jwidth = dim.width;
    			a += "\n" + s[i].trim();
    			wid = arr[i];
    		} 		
    	}
    	this.setSize(jwidth, jheight);
    	// Runs of two or more whitespace characters between word characters become one space; a
    	// single wrap newline is kept.
    	return (a.replaceAll("\\b\\s{2,}\\b", " "));
    }
    
	public void UpdateValues() {
				String ara = top.getText();
    	// Empty text is not looked up, so clearing the field leaves the last result shown.
    	if (ara.length()>0) {
    		jwidth = 300;
    		
    		try {
	    		bottom.setText("");	    		
	    		if(dict1.containsKey(ara.toLowerCase())) {
	    			/* ara kelimesinin geçtiği konumun bulunduğu
	    			 * dosyanın içindeki konuma işaretleyiciyi al, 
	    			 * popup panelde göster*/
	    			FileInputStream fstream = new FileInputStream("./DB.txt");
	    			DataInputStream in = new DataInputStream(fstream);
	    			BufferedReader br = new BufferedReader(new InputStreamReader(in));
	    			// BufferedReader.skip counts characters, so stored offsets are character
	    			// positions in DB.txt.
	    			br.skip(dict1.get(ara.toLowerCase()));
	    			
	    			bottom.setText(joiner(br.readLine().split("[.;]")));
	    			br.close();
	    			in.close();
	    			fstream.close();
	    		}
	    		
	    		// A key found in both maps shows both entries, the second on a new line.
	    		if(dict2.containsKey(ara.toLowerCase())) {
	    			
	    			/* ara kelimesinin geçtiği konumun bulunduğu
	    			 * dosyanın içindeki konuma işaretleyiciyi al, 
	    			 * popup panelde göster*/ 			
	    			FileInputStream fstream = new FileInputStream("./DB.txt");
	    			DataInputStream in = new DataInputStream(fstream);
	    			BufferedReader br = new BufferedReader(new InputStreamReader(in));
	    			br.skip(dict2.get(ara.toLowerCase()));
	    			
	    			if(bottom.getText()!="" && bottom.getText().length()>=1)
	    				bottom.setText(bottom.getText()+"\n"+joiner(br.readLine().split("[.;]")));
	    			else									
	    					bottom.setText(joiner(br.readLine().split("[.;]")));
	    				bottom.setCaretColor(Color.green);
	    			br.close();
	    			in.close();
	    			fstream.close();
	    		}
    		}
    		catch (IOException e1) {e1.printStackTrace();}
    	}
	}
	
	@Override
	public void changedUpdate(DocumentEvent e) {}
	
	@Override
	public void insertUpdate(DocumentEvent e) {UpdateValues();}
	
	@Override
	public void removeUpdate(DocumentEvent e) {UpdateValues();}

	@Override
	public void run() {
		try			
	    {
			// Read the index lines (word, offset) into the two dictionaries in batches
			String[] temp;
			String strLine;
			int count = 0;
			boolean reading = true;
			while(reading) {
				try {
					// Loads batches of 1000 lines with a 10 ms pause between them. Any exception,
					// such as a non-numeric offset, ends loading but keeps what was read.
					for (int i=0; i<1000; i++) 
					{
						temp=null;						
					    strLine=br.readLine(); 						
					    if (strLine == null || count>=62051) {reading = false; break;}
					    temp = strLine.split("\t");
					    if(temp.length>1) {
					    	if(count<27648)
					    		dict1.put(temp[0].toLowerCase(), Integer.valueOf(temp[1]));
					    	else
					    		dict2.put(temp[0].toLowerCase(), Integer.valueOf(temp[1]));
					    }
						count++;
					}
				} catch (Exception e) {System.err.println("Error: File Could Not Read"); reading = false;}
				Thread.sleep(10);
			}
	    }
	    catch (InterruptedException e) {System.out.println("Error: Thread");}
	}
}
