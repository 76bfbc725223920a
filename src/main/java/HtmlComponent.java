/*
 * Renders a small HTML subset (B, I, BR, A tags and text) inside an AWT component. The constructor
 * parses the string into a vector of MarkupAttrib items, measures them with getDimension,
 * shrinking the font when a width is given, and fixes the component's size. Painting fills the
 * background and border, then drawHTML replays the items and records a rectangle for each piece of
 * link text in links. The motion listener hit-tests those rectangles through isLink and records
 * the link under the pointer in curMA, which the click listener then opens or zooms to. The static
 * applet, jtrack and baseFontSize are shared by every instance and are read during construction
 * and clicks.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

class HtmlComponent extends Component
{
	/**
		The applet in which we are running.
	*/
	static Applet applet;
	/**
		The object that contains the data.
	*/
	static JTrack jtrack;

	/**
	  	The base size of the font.
	*/
	static int baseFontSize = 0;
	
	/**
	 * The applet supplies the code base for link URLs, status text and showDocument, so it needs
	 * to be set before components with links are built or clicked.
	 */
	static void setApplet(Applet a)
	{
		applet = a;
	}
	
	/**
	 * Only ZOOM link clicks use jtrack, to switch the visible map.
	 */
	static void setJTrack(JTrack jt)
	{
		jtrack = jt;
	}

	/**
	 * Takes effect only for components built afterwards, since fontSize is fixed at construction;
	 * until this is called baseFontSize is 0, so fontSize equals the delta alone.
	 */
	static void setFontSize(boolean small)
	{
		if (small)
			baseFontSize = 9;
		else
			baseFontSize = 11;
	}

	/**
	 * Passing -1 for both width and height means the component takes the measured size of its
	 * text.
	 */
	HtmlComponent(String html, int fontSizeDelta,
		Color backColor, Color foreColor)
	{
		baseHtmlComponent(html, fontSizeDelta, backColor,
			foreColor, -1, -1, true);
	}

	HtmlComponent(String html, int fontSizeDelta,
		Color backColor, Color foreColor,
		int width, int height, boolean border)
	{
		baseHtmlComponent(html, fontSizeDelta, backColor,
			foreColor, width, height, border);
	}

	/**
	 * Called from both constructors; the steps run in order because getDimension needs the font
	 * metrics and the parsed items, and it measures only while maxSize is still null.
	 */
	void baseHtmlComponent(String html, int fontSizeDelta,
		Color backColor, Color foreColor,
		int width, int height, boolean border)
	{
		// Start with empty items and link vectors
		items = new Vector();
		links = new Vector();

		// Based on the baseFontSize, set the height and row
		// height (leading)
		fontName = "SansSerif";
		fontSize = baseFontSize + fontSizeDelta;
		fmPlain = getFontMetrics(
			new Font(fontName, Font.PLAIN, fontSize));
		fmBold = getFontMetrics(
			new Font(fontName, Font.BOLD, fontSize));
		fmItalic = getFontMetrics(
			new Font(fontName, Font.ITALIC, fontSize));
		
        // getDimension returns maxSize whenever it is set, so it has to be cleared here for
        // measuring to happen.
        maxSize = null;
        x = 0; y = 0;
		this.bgColor = backColor;
		this.fgColor = foreColor;
		drawBorder = border;
		// A border takes two pixels per side, so bordered components get the wider margin of 5
		// instead of 3.
		if (drawBorder)
			margin = 5;
		else
			margin = 3;
		// Must be set before parsing, since buildMarkupItems upper-cases text as it stores it.
		toUpper = true;
		curMA = null;
		doPrint = false;

		// Parse the string into a vector of markup
		// items.
		buildMarkupItems(html, items);
			
		// Example: width 100 and a measured width of 130 with margin 5 gives 120, which exceeds
		// 100, so the font shrinks one point at a time until the text fits or reaches
		// MIN_FONT_SIZE. The component then takes the given width and height whether or not the
		// text fits.
		if ((width == -1) && (height == -1))
			maxSize = getDimension();
		else
		{
			// Shrink the font until the text fits the given width
			Dimension compSize = getDimension();
			compSize.width -= 2*margin;
			while ((compSize.width > width) && (fontSize > MIN_FONT_SIZE))
			{
				fontSize--;			
				fmPlain = getFontMetrics(
					new Font(fontName, Font.PLAIN, fontSize));
				fmBold = getFontMetrics(
					new Font(fontName, Font.BOLD, fontSize));
				fmItalic = getFontMetrics(
					new Font(fontName, Font.ITALIC, fontSize));
				compSize = getDimension();
			}
			maxSize = new Dimension(width, height);
		}
				
		// Don't want to be visible until the parent
		// is ready!
		setVisible(false);
		setSize(maxSize.width, maxSize.height);
		setLocation(x, y);
		// Both listeners keep a reference to this component to reach its links and curMA.
		addMouseListener(new HtmlComponentListener(this));
		addMouseMotionListener(new HtmlComponentMotionListener(this));
	}

    /**
    	Remove all the markup items from this component.
    */
    void removeAllMarkupItems()
    {
    	// Only items are cleared; links keeps the last painted rectangles until the next drawHTML
    	// rebuilds it.
    	items.removeAllElements();
    	items.trimToSize();
    }


	/**
	 * Scans with index mep and appends one item per tag or text run; closing tags are stored as
	 * the negated type. Only all-upper or all-lower tag spellings are recognised.
	 */
	void buildMarkupItems(String html, Vector itemVector)
	{
		// Parse the text into markup items...
		for (int mep = 0; mep < html.length(); )
		{
			if ((html.startsWith("<B>", mep)) ||
				(html.startsWith("<b>", mep)))
			{
				itemVector.addElement(
					new MarkupAttrib(BOLD));
				mep += 3;
			}
			else if ((html.startsWith("</B>", mep)) ||
				(html.startsWith("</b>", mep)))
			{
				itemVector.addElement(
					new MarkupAttrib(-BOLD));
				mep += 4;
			}
			else if ((html.startsWith("<I>", mep)) ||
				(html.startsWith("<i>", mep)))
			{
				itemVector.addElement(
					new MarkupAttrib(ITALIC));
				mep += 3;
			}
			else if ((html.startsWith("</I>", mep)) ||
				(html.startsWith("</i>", mep)))
			{
				itemVector.addElement(
					new MarkupAttrib(-ITALIC));
				mep += 4;
			}
			else if ((html.startsWith("<BR>", mep)) ||
				(html.startsWith("<br>", mep)))
			{
				itemVector.addElement(
					new MarkupAttrib(BREAK));
				mep += 4;
			}
			else if ((html.startsWith("<A", mep)) ||
				(html.startsWith("<a", mep)))
			{
				// endpos is the closing '>' of the A tag, or the end of the text when it has none,
				// and an attribute is taken only if its value lies before it. Double quotes are
				// tried before single quotes.
				int endpos = html.indexOf(">", mep);
				if (endpos == -1)
					endpos = html.length();
				String strURL = null, target = null;
				int pos, endpos2;
				
				// The upper-case spelling is searched first; a mixed-case attribute such as Href
				// is never found.
				pos = html.indexOf("HREF=\"", mep);
				if (pos == -1)
					pos = html.indexOf("href=\"", mep);
				if (pos != -1)
				{
					// pos+6 skips the six characters of HREF=" to the start of the value.
					endpos2 = html.indexOf("\"", pos+6);
					if ((endpos2 != -1) && (pos+6 < endpos) &&
						(endpos2 < endpos))
						strURL = html.substring(pos+6, endpos2);
				}
				if (strURL == null)
				{
					pos = html.indexOf("HREF='", mep);
					if (pos == -1)
						pos = html.indexOf("href='", mep);
					if (pos != -1)
					{
						endpos2 = html.indexOf("\'", pos+6);
						if ((endpos2 != -1) && (pos+6 < endpos) &&
							(endpos2 < endpos))
							strURL=html.substring(pos+6, endpos2);
					}
				}
				
				pos = html.indexOf("TARGET=\"", mep);
				if (pos == -1)
					pos = html.indexOf("target=\"", mep);
				if (pos != -1)
				{
					// pos+8 skips the eight characters of TARGET=" to the start of the value.
					endpos2 = html.indexOf("\"", pos+8);
					if ((endpos2 != -1) && (pos+8 < endpos) &&
						(endpos2 < endpos))
						target = html.substring(pos+8, endpos2);
				}
				if (target == null)
				{
					pos = html.indexOf("TARGET='", mep);
					if (pos == -1)
						pos = html.indexOf("target='", mep);
					if (pos != -1)
					{
						endpos2 = html.indexOf("\'", pos+8);
						if ((endpos2 != -1) && (pos+8 < endpos) &&
							(endpos2 < endpos))
							target = html.substring(pos+8, endpos2);
					}
				}
							
				// strURL and target stay null when their attribute is missing or lies outside the
				// tag.
				itemVector.addElement(
					new MarkupAttrib(LINK,strURL,target));
				// With no closing '>' endpos is the text length, so this ends the scan.
				mep = endpos+1;
			}
			else if ((html.startsWith("</A>", mep)) ||
				(html.startsWith("</a>", mep)))
			{
				itemVector.addElement(
					new MarkupAttrib(-LINK));
				mep += 4;
			}
			else
			{
				// Grab all the text up until the next
				// HTML tag.
				boolean tagFound = false;
				int posEnd = mep;
				
				while ((tagFound == false) &&
					(posEnd < html.length()))
				{
					// indexOf returns -1 once no '<' remains, which ends the loop through the else
					// branch and is turned into the text length below.
					posEnd = html.indexOf("<", posEnd);
					if ((posEnd != -1) &&
						(posEnd < html.length()))
					{
						// Check the next character
						switch (posEnd+1 < html.length() ? html.charAt(posEnd+1) : ' ')
						{
							case 'B':
							case 'I':
							case 'A':
								tagFound = true;
								break;
							case 'b':
							case 'i':
							case 'a':
								tagFound = true;
								break;
							case '/':
								// Now check the next character...
								switch (posEnd+2 < html.length() ? html.charAt(posEnd+2) : ' ')
								{
									case 'B':
									case 'I':
									case 'A':
										tagFound = true;
										break;
									case 'b':
									case 'i':
									case 'a':
										tagFound = true;
										break;
									default:
										tagFound = false;
										posEnd++;
										break;
								}
								break;
							default:
								tagFound = false;
								posEnd++;
								break;
						}
					}
					else
						tagFound = true;
				}
				
				if (posEnd == -1)
					posEnd = html.length();
									
				String txt;
				if (toUpper)
					txt = html.substring(mep,posEnd).toUpperCase();
				else
					txt = html.substring(mep,posEnd);
				itemVector.addElement(
					new MarkupAttrib(TEXT, txt));
				
				// An empty run happens when mep sits on an unrecognised tag such as "<BIG>": "<B"
				// stops the run at once, an empty TEXT item is added, and skipping one character
				// keeps the scan moving, so "BIG>" is then read as text.
				if (mep == posEnd)
					mep = posEnd + 1;
				else
					mep = posEnd;
			}
		}
	}
	
	/**
	 * Sums text widths per line using the metrics of the current style; each BREAK closes a line
	 * and adds ascent plus leading, and the last line adds ascent only. Example: lines of width 40
	 * and 60, ascent 10, leading 2 and margin 5 give 70 by 32.
	 */
	Dimension getDimension()
	{
		int maxWidth = 0, totWidth = 0, totHeight = 0;
		MarkupAttrib curMA;
		FontMetrics workingFM = fmPlain;
				
		if (maxSize != null)
			return maxSize;
			
		for (int i=0; i < items.size(); i++)
		{
			curMA = (MarkupAttrib) items.elementAt(i);
			switch (curMA.type)
			{
				case TEXT:
					totWidth += workingFM.stringWidth(curMA.txt);
					break;
				// Styles do not nest, so any closing tag returns to plain.
				case -BOLD:
					workingFM = fmPlain;
					break;
				case -ITALIC:
					workingFM = fmPlain;
					break;
				case BOLD:
					workingFM = fmBold;
					break;
				case BREAK:
					if (totWidth > maxWidth)
						maxWidth = totWidth; 
					totWidth = 0;
					totHeight += (workingFM.getAscent() +
						workingFM.getLeading());
					break;
				case ITALIC:
					workingFM = fmItalic;
					break;
				default:
					break;
			}
		}
		if (totWidth > maxWidth)
			maxWidth = totWidth;
		
		totHeight += workingFM.getAscent();
		return new Dimension(maxWidth + 2*margin,
			totHeight + 2*margin);
	}

	void drawHTML(Graphics dc)
	{
		MarkupAttrib curMA, linkStart=null;
		int curY = margin, tmpX, tmpY, tmpWidth;
		boolean showCentered = true, bUnderlineLink = false;
		Font fontPlain = fmPlain.getFont();
		Font fontBold = fmBold.getFont();
		Font fontItalic = fmItalic.getFont();
		FontMetrics workingFM = fmPlain;
		Color oldColor = dc.getColor();
									
		dc.setFont(fontPlain);
		// links is rebuilt on every draw, so isLink finds nothing before the first paint and
		// always matches the last one.
		links.removeAllElements();
		// curY is the baseline, so the first line starts one ascent below the top margin.
		curY += workingFM.getAscent();
		for (int i=0; i < items.size(); i++)
		{
			curMA = (MarkupAttrib) items.elementAt(i);
			switch (curMA.type)
			{
				case TEXT:
					tmpWidth = workingFM.stringWidth(curMA.txt);
					// showCentered is never cleared, so each text item is centred on its own
					// within maxSize.width.
					if (showCentered)
						tmpX = (maxSize.width - tmpWidth) / 2;
					else
						tmpX = margin;
					dc.drawString(curMA.txt, tmpX, curY);
					if (bUnderlineLink)
					{
						tmpY = workingFM.getAscent();
						dc.drawLine(tmpX,curY,tmpX+tmpWidth,curY);
						// Each text piece inside a link gets its own copy of the link item, so a
						// link broken by BR yields one rectangle per piece.
						MarkupAttrib curLink = new MarkupAttrib(linkStart);
						// The rectangle reaches from ascent plus leading above the baseline down
						// to the baseline; baseline 30, ascent 10 and leading 2 give y 18 and
						// height 12.
						curLink.linkRect =
							new Rectangle(tmpX,curY-tmpY-workingFM.getLeading(),
								tmpWidth, tmpY+workingFM.getLeading());
						links.addElement(curLink);
					}
					break;
				case -BOLD:
					dc.setFont(fontPlain);
					workingFM = fmPlain;
					break;
				case -ITALIC:
					dc.setFont(fontPlain);
					workingFM = fmPlain;
					break;
				case BOLD:
					dc.setFont(fontBold);
					workingFM = fmBold;
					break;
				case BREAK:
					curY += workingFM.getAscent() +
						workingFM.getLeading();
					break;
				case LINK:
					// The colour in use at the link start is saved so that the closing tag can
					// restore it.
					oldColor = dc.getColor();
					// Hack to modify the color if needed
					if ((bgColor.getBlue() < 230) &&
						(bgColor.getRed() > 20) && (bgColor.getGreen() > 20))
						dc.setColor(Color.blue);
					bUnderlineLink = true;
					linkStart = curMA;
					break;
				case -LINK:
					dc.setColor(oldColor);
					bUnderlineLink = false;
					linkStart = null;
					break;
				case ITALIC:
					dc.setFont(fontItalic);
					workingFM = fmItalic;
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Returns the first recorded rectangle, in drawing order, that contains the point.
	 */
	MarkupAttrib isLink(int posX, int posY)
	{
		MarkupAttrib curLink = null;
		for (int i=0; i < links.size(); i++)
		{
			curLink = (MarkupAttrib) links.elementAt(i);
			if (curLink.linkRect.contains(posX,posY))
			{
				return curLink;
			}
		}
		return null;
	}
	
	public synchronized void paint(Graphics dc)
	{
		dc.setColor(bgColor);
		// The fill stops one pixel short of the right and bottom edges; when a border is drawn,
		// the outer rectangle covers that last row and column.
		dc.fillRect(0, 0, maxSize.width-1, maxSize.height-1);
		if (drawBorder)
		{
			dc.setColor(bgColor.darker().darker());
			dc.drawRect(0,0,maxSize.width-1, maxSize.height-1);
			// A second, inset rectangle makes the border two pixels thick.
			dc.drawRect(1,1,maxSize.width-3, maxSize.height-3);
		}
		dc.setColor(fgColor);
		drawHTML(dc);
	}
	
    /**
     * doPrint starts false, so printing skips this component unless it is turned on.
     */
    public void print(Graphics dc)
    {
        if (doPrint)
            paint(dc);
    }

	/**
	 * Minimum, preferred and maximum sizes are all maxSize, so layout managers keep the component
	 * at its built size.
	 */
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	public Dimension getPreferredSize()
	{
		return maxSize;
	}

	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}

	/**
	 * One parsed item whose type is a constant or its negation: txt is used for TEXT, strURL, url
	 * and target for LINK, and linkRect only on the copies made while drawing.
	 */
	class MarkupAttrib
	{
		int type;
		String txt;
		String strURL;
		URLNoCache url;
        String target;
        Rectangle linkRect;
		
		MarkupAttrib(int type)
		{
			this.type = type;
			txt = null;
			strURL = null;
			url = null;
            target = null;
            linkRect = null;
		}

		MarkupAttrib(int type, String txt)
		{
			this.type = type;
			this.txt = txt;
			this.strURL = null;
			this.url = null;
            target = null;
            linkRect = null;
		}

		/**
		 * A URL, relative to the code base, is built unless the target starts with ZOOM, where
		 * strURL names a map. Failures are printed and url stays null.
		 */
		MarkupAttrib(int type, String strURL, String target)
		{
			this.type = type;
			this.txt = null;
			this.strURL = strURL;
			if ((target == null) ||
                (!target.toUpperCase().startsWith("ZOOM")))
                try
                {
                    this.url = new URLNoCache(applet.getCodeBase(), strURL);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
			else
				this.url = null;
            this.target = target;
            this.linkRect = null;
		}

		/**
		 * Copies the references, so the copy shares its url and rectangle with the source.
		 */
		MarkupAttrib(MarkupAttrib ma)
		{
			this.type = ma.type;
			this.txt = ma.txt;
			this.strURL = ma.strURL;
			this.url = ma.url;
            this.target = ma.target;
			this.linkRect = ma.linkRect;
		}
	}

	class HtmlComponentListener
		extends GlobalMouseAdapter
	{
		HtmlComponent html;

		HtmlComponentListener(HtmlComponent html)
		{
			this.html = html;
		}

		/**
		 * Opens the link last recorded by the motion listener, in the named target when one is
		 * given; a ZOOM target zooms to the map that the link names.
		 */
		public void mouseClicked(MouseEvent me)
		{
			// url is null for ZOOM targets, so the ZOOM test has to come first; there strURL names
			// the map to show, and the current map name is pushed on jtrack.zoomStack before
			// switching.
			if (html.curMA != null)
                if ((html.curMA.target != null) &&
                    html.curMA.target.toUpperCase().startsWith("ZOOM"))
                {
                    jtrack.zoomStack.push(jtrack.getVisMap().name);
                    jtrack.setMap(html.curMA.strURL);
                    jtrack.redrawMap();
                }
                else if (html.curMA.target != null)
                    applet.getAppletContext().showDocument(
                        html.curMA.url.url, html.curMA.target);
                else
                    applet.getAppletContext().showDocument(
                        html.curMA.url.url);
		}

        /**
         * Hides whichever popup was last recorded in the shared curVisible, not necessarily this
         * component.
         */
        public void mouseExited(MouseEvent me)
        {
            hidePrior();
        }
	}

	class HtmlComponentMotionListener
		extends MouseMotionAdapter
	{
		HtmlComponent html;
		boolean defaultCursor;

		HtmlComponentMotionListener(HtmlComponent html)
		{
			this.html = html;
			defaultCursor = true;
		}

		/**
		 * Cursor, status text and curMA change on entering a link other than the recorded one,
		 * or on leaving links; defaultCursor records which side the pointer is on.
		 */
		public void mouseMoved(MouseEvent me)
		{
			MarkupAttrib ma = html.isLink(me.getX(), me.getY());
			if (ma != null)
			{
				// Items are compared by identity; because each paint rebuilds links, the same link
				// after a repaint is a new object and counts as a fresh entry.
				if (ma != html.curMA)
				{
					html.setCursor(Cursor.getPredefinedCursor(
						Cursor.HAND_CURSOR));
					applet.showStatus(ma.strURL);
					html.curMA = ma;
					defaultCursor = false;
				}
			}
			else if (!defaultCursor)
			{
				html.setCursor(Cursor.getDefaultCursor());
				// A single space is shown to clear the status text.
				applet.showStatus(" ");
				html.curMA = null;
				defaultCursor = true;
			}
		}
	}

	/**
	 * maxSize is null only while the constructor measures; after that it fixes the size and stops
	 * getDimension from measuring again.
	 */
	Dimension maxSize;
	String fontName;
	int x, y, fontSize;
	FontMetrics fmPlain, fmBold, fmItalic;
	Vector items, links;
	Color bgColor, fgColor;
	int margin;
	boolean toUpper, drawBorder;
	MarkupAttrib curMA;
	boolean doPrint;

	/**
	 * Closing tags are stored as the negated value, so these types must stay positive and
	 * distinct.
	 */
	public static final int BOLD = 1;
	public static final int LINK = 2;
	public static final int BREAK = 3;
	public static final int TEXT = 4;
	public static final int ITALIC = 5;
	
	/**
	 * Lower bound for the shrink-to-width loop only; a smaller starting size is kept as it is.
	 */
	public static final int MIN_FONT_SIZE = 9;
}
