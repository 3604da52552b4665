/*
 * Builds one row of the video menu for a single TutoVideo: a clickable thumbnail, an HTML pane
 * with the truncated title, a word-wrapped description, the publication date and duration, and one
 * button per subtitle language. The constructor only stores the database and the video;
 * setContent() must be called afterwards to create the components. Every launch button shares
 * launchListener, which takes a caption language from the button's action command and passes the
 * video link to TutoVideosMain.playVideo. cleanUp() walks the component tree to detach that
 * listener and empty the panel.
 */
package com.st.microxplorer.plugins.tutovideos.gui;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.tutovideos.TutoVideosMain;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideo;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideoDB;
import com.st.microxplorer.stobjects.STSquareButton;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.time.Duration;
import java.time.format.DateTimeFormatter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

/**
 * Implements panels showing a choice of video "details":
 * thumbnail, title, truncated description, publication date, duration
 * and subtitle language buttons.
 * 
 * <ul>
 * <li>When on Linux or Mac the applied fonts are one size smaller than the standard.
 * <li>The font size of the "text/html" style is stated in pixels ("px").
 * <li>URLs found in the description are turned into hyperlinks opened in the
 *     default browser.
 * <li>cleanUp() removes the launch listeners attached to the panel's buttons.
 * </ul>
 * 
 */

public class VideoChoicePanel extends JPanel {
	
	static final Logger LOG = Logger.getLogger(VideoChoicePanel.class.getName());
	
	/**
	 * Character budget of one visual description line, counting each word plus one following
	 * space.
	 */
	private static final int DESCR_MAX_CHAR = 87;
	/**
	 * Number of visual description lines shown before the text is cut and " ..." is added.
	 */
	private static final int DESCR_MAX_HEIGHT = 2;
	/**
	 * Character budget of the bold title; each word costs its length plus one, and "..." replaces
	 * whatever no longer fits.
	 */
	private static final int TITLE_MAX_CHAR = 58;
	
	private final TutoVideoDB tutoVideoDB;
	private final TutoVideo tutoVideo;
	
	/**
	 * Constructs the panel object
	 * @param tutoVideoDB
	 * @param tutoVideo
	 */
	public VideoChoicePanel(TutoVideoDB tutoVideoDB, TutoVideo tutoVideo) {
		this.tutoVideoDB = tutoVideoDB;
		this.tutoVideo = tutoVideo;
	}
	
	/**
	 * Builds the content of the panel.
	 */
	public void setContent() {
		setName(tutoVideo.getTitle());
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// The thumbnail is itself a launch button; unless its action command matches a caption
		// language, the video starts with a null language.
		JButton thumbnailButton = new JButton(tutoVideo.imageIcon());
		add(thumbnailButton);
		thumbnailButton.setName("Thumbnail");
		thumbnailButton.addActionListener(launchListener);
		JPanel rightPanel= new JPanel();
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		JPanel captionLanguagesPane = new JPanel();
		captionLanguagesPane.setLayout(new BoxLayout(captionLanguagesPane, BoxLayout.X_AXIS));
		// Without caption languages the row holds only horizontal glue and no "Subtitles" label.
		if (tutoVideo.getCaptionLanguages()!=null) {
			captionLanguagesPane.add(new JLabel("Subtitles"));
			for (String language: tutoVideo.getCaptionLanguages()) {
				STSquareButton languageButton = new STSquareButton(language);
				// The tooltip is the language name looked up by code in the database's language
				// map.
				languageButton.setToolTipText(tutoVideoDB.getLanguagesMap().get(language));
				captionLanguagesPane.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(5),0)));
				captionLanguagesPane.add(languageButton);
				languageButton.addActionListener(launchListener);
			}
		}
		captionLanguagesPane.add(Box.createHorizontalGlue());
		JEditorPane descriptionPane = createDescriptionPane(tutoVideo);
		rightPanel.add(descriptionPane);
		rightPanel.add(captionLanguagesPane);
		rightPanel.add(Box.createRigidArea(new Dimension(0, STGuiConst.resizeInt(7))));
		add(rightPanel);
		setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0,STGraphicChart.VeryLightGray95percent.getColor()));
	
		// Minimum and preferred width are three thumbnail widths, and height is the thumbnail
		// height plus 28 before scaling; the maximum leaves width unbounded so BoxLayout can
		// stretch the row while capping height at the thumbnail plus 50.
		setMinimumSize(new Dimension(
				tutoVideo.imageIcon().getIconWidth()*3, 
				STGuiConst.resizeIntMin(tutoVideo.imageIcon().getIconHeight()+28)));
		setPreferredSize(new Dimension(
				tutoVideo.imageIcon().getIconWidth()*3, 
				STGuiConst.resizeIntMin(tutoVideo.imageIcon().getIconHeight()+28)));
		setMaximumSize(new Dimension(
				Integer.MAX_VALUE, 
				STGuiConst.resizeIntMin(tutoVideo.imageIcon().getIconHeight()+50)));
	}
	
	
	/**
	 * Turns a description word into an anchor when java.net.URL accepts it, otherwise escapes it
	 * as plain text; a linked word gets its own trailing space, so it is followed by two spaces
	 * once the caller appends one.
	 */
	private StringBuilder appendURL(String word, StringBuilder buf) {
		try {
			URL url = new URL(word);
			String urlText = escapeHtml(url.toString());
			buf.append("<a href=\"").append(urlText).append("\">").append(urlText).append("</a> ");
		} catch(MalformedURLException e) {
			buf.append(escapeHtml(word));
		}
		return buf;
	}
	
	/**
	 * Replaces the five HTML-significant characters so video text cannot alter the markup, in body
	 * text or inside the quoted href; "a<b" becomes "a&lt;b".
	 */
	private static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Appends whole words while the budget lasts; with size 10 and "Intro to clocks", "Intro "
	 * leaves 4, "to " leaves 1, and "clocks" drives it to -6, so "..." is appended and the loop
	 * stops.
	 */
	void appendTruncatedLine(StringBuilder buf, String line, int size) {
		String [] words = line.split("\\s+");
		for (String word: words) {
				size -= (word.length()+1);
				if (size<0) {
					buf.append("...");
					break;
				}
				buf.append(escapeHtml(word)).append(" ");
		}
	}

	/**
	 * Each nonblank source line starts a new visual line (blank lines cost nothing), a word longer
	 * than the space left moves to the next visual line, and when no visual line remains the loop
	 * stops and " ..." is appended. For example, after words using 80 of the 87 characters, a
	 * 10-character word opens the second line, and any word overflowing the second line ends the
	 * text.
	 */
	private JEditorPane createDescriptionPane(TutoVideo tutoVideo) {
		JEditorPane descriptionPane = new JEditorPane();
		descriptionPane.setEditable(false);
		descriptionPane.setContentType("text/html");
		StringBuilder buf = new StringBuilder();
		buf.append("<html lang=\"en-US\">");		
		buf.append("<body>");
		// Tutorial title
		Font myFont = STFonts.getFONT_MEDIUM_REGULAR();
		// On Mac and Linux the font is one point smaller; getOS() returns null when no system
		// matches, which keeps the standard size.
		if (getOS()==OS.MAC||getOS()==OS.LINUX)
			myFont = myFont.deriveFont(myFont.getSize()-1f);
		buf.append("<b ").append(getHtmlStyle(myFont)).append(">");
		appendTruncatedLine(buf, tutoVideo.getTitle(), TITLE_MAX_CHAR);
		buf.append("</b><br>");
		// tutorial's description
		myFont = STFonts.getFONT_XSMALL_REGULAR();
		if (getOS()==OS.MAC||getOS()==OS.LINUX)
			myFont = myFont.deriveFont(myFont.getSize()-1f);
		buf.append("<div ").append(getHtmlStyle(myFont)).append(">");
		String description = tutoVideo.getDescription();
		String [] lines = description.split("\n");
		int height=DESCR_MAX_HEIGHT;
		boolean toContinue=false;
		for (String line: lines) {
			if (height==0) {
				toContinue=true;
				break;
			}
			if (line.length()!=0) {
				// Only later source lines get a <br>; a word wrapped within the same source line
				// relies on HTML flow instead.
				if (height!=DESCR_MAX_HEIGHT)
					buf.append("<br>");
				int width=DESCR_MAX_CHAR;
				height--;
				String [] words = line.split("\\s+");
				for (String word: words) {
					int length = word.length();
					// too long word ?
					if (length>DESCR_MAX_CHAR) {
						// Such a word ends its source line silently: the remaining words are
						// dropped without " ..." and the next source line is tried.
						break;
					}
					// not enough room for that word in line?
					if (length>width) {
						if (height==0) {
							toContinue=true;
							break;
						}
						else {
							width=DESCR_MAX_CHAR;
							height--;
						}
					}
					appendURL(word, buf).append(" ");
					width-=(word.length()+1);
				}
			}
		}
		if (toContinue)
			buf.append(" ...");
		buf.append("</div>");
		// end of description
		myFont = STFonts.getFONT_XXSMALL_REGULAR();
		buf.append("<b ").append(getHtmlStyle(myFont)).append(">");
		buf.append("Published on ");
		// Printed as the unpadded day, the abbreviated month name and the year.
		buf.append(tutoVideo.publicationDate().format(DateTimeFormatter.ofPattern("d MMM uuuu")));
		buf.append("&emsp;&emsp;&emsp;");
		buf.append("Duration: ");
        Duration duration= tutoVideo.parseDuration();
		// Hours are not wrapped, while minutes and seconds are taken modulo 60; a duration of 3903
		// seconds prints as 1:05:03.
		buf.append(String.format(
        		"%d:%02d:%02d", 
        		duration.toHours(),
        		duration.toMinutes() % 60, 
        		duration.getSeconds() % 60));
		buf.append("</b>");
		buf.append("</body>");
		buf.append("</html>");
		descriptionPane.setText(buf.toString());	
		descriptionPane.addHyperlinkListener(hyperlinkListener);
		return descriptionPane;
	}
	
	/**
	 * Inline CSS with the font family, the BlueTypo colour as hex, and the Java font size written
	 * as px.
	 */
	private String getHtmlStyle(Font javaFont) {
		return "style=\"font-family:"+javaFont.getFamily()+
				";"+"color:"+STGraphicChart.BlueTypo.getHexaColor()+
				";"+"font-size:"+javaFont.getSize()+"px;\"";
	}
	
	/**
	 * Listener to activate hyperlinks in JEditorPane
	 */
	private final transient HyperlinkListener hyperlinkListener = new HyperlinkListener() {
	    @Override
	    public void hyperlinkUpdate(HyperlinkEvent e) {
	        // Only clicks (ACTIVATED) open a link, and only where java.awt.Desktop is supported;
	        // failures to browse are swallowed.
	        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && Desktop.isDesktopSupported()) {
	            try {
	                Desktop.getDesktop().browse(e.getURL().toURI());
	            } catch (Exception ignore) { }
	        }
	    }
	};
	
	/**
	 * Listener to any video launch button
	 */
	private final transient ActionListener launchListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The action command is kept only if it is one of this video's caption languages;
			// otherwise null is passed to link().
			String language = e.getActionCommand();
			if (tutoVideo.getCaptionLanguages()==null)
				language = null;
			else
				if (tutoVideo.getCaptionLanguages().contains(language)==false)
					language = null;
			TutoVideosMain.playVideo(tutoVideo.link(language), tutoVideo.getYoutubeId());
		}
	};
	
	
	
	/**
	 * Depth-first: nested panels are cleaned before this panel's buttons lose launchListener and
	 * all of its children are removed.
	 */
	private void cleanUp(JPanel panel)
	{
		for (Component component : panel.getComponents()) 
		{
			if (component instanceof JPanel) {
				cleanUp((JPanel)component);
			}
			if (component instanceof JButton) {
				JButton button = ((JButton)component);
				button.removeActionListener(launchListener);
			}
		}
		panel.removeAll();
	}

	public void cleanUp()
	{
		cleanUp(this);
	}
	
	/**
	 * This enumeration and helper method getOS() detect the
	 * Operating System of the host platform
	 *
	 */
	public enum OS {
		WINDOWS, LINUX, MAC, SOLARIS
	} // Operating systems.

	/**
	 * Cached result of getOS(); it stays null when os.name matches none of the tests, so detection
	 * is repeated on each call.
	 */
	private static OS os = null;
	
	public static OS getOS() {
		if (os == null) {
			// The substring tests run in order and the first match wins, with "win" checked first.
			String operSys = System.getProperty("os.name").toLowerCase();
			if (operSys.contains("win")) {
				os = OS.WINDOWS;
			} else if (operSys.contains("nix") || operSys.contains("nux")
					|| operSys.contains("aix")) {
				os = OS.LINUX;
			} else if (operSys.contains("mac")) {
				os = OS.MAC;
			} else if (operSys.contains("sunos")) {
				os = OS.SOLARIS;
			}
		}
		return os;
	}
}
