/*
 * Shows a status strip the size of the host applet: a message centred in bold black text, an image
 * drawn at the top-left corner, or both, over a white background. setText and setImage store the
 * new content and call repaint. paint draws into an offscreen buffer and then copies it to the
 * screen in one step, so the strip does not flicker.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

class JStatus extends	Panel {

  /////////  Instantiation  /////////

  Image		offscreen;
  /**
   * Taken from the applet's size in the constructor, and then reported as the preferred, minimum
   * and maximum size.
   */
  Dimension	maxSize = new Dimension();
  String	msg;
  Image		img;

  JStatus(Applet applet) {
    maxSize.height =  applet.getHeight();
    maxSize.width =  applet.getWidth();
  }

  /////////  Status text and image  /////////

  void	setText(String text) {
    // Null, empty or space-led text is ignored, so the current message and image stay on screen.
    if (text == null || text.length() == 0 ||
				text.startsWith(" ")) return;
    msg = text;
    img = null;
    repaint();
  }

  void	setImage(String text, Image imgL) {
    if (imgL == null) return;
    if (text == null || text.length() == 0 ||
				text.startsWith(" ")) text= null;
    msg = text;
    img = imgL;
    repaint();
  }

  public Dimension getPreferredSize() { return maxSize; }
  public Dimension getMinimumSize() { return getPreferredSize(); }
  public Dimension getMaximumSize() { return getPreferredSize(); }

  public void	update(Graphics g) {
    paint(g);
  }

  public synchronized void paint(Graphics g) {
    if (offscreen == null) offscreen = createImage(getSize().width, getSize().height);
    Graphics goff = offscreen.getGraphics();
    goff.setClip(0, 0, getSize().width, getSize().height);
    goff.setColor(Color.white);
    goff.fillRect(0, 0, maxSize.width, maxSize.height);
    if (img != null) goff.drawImage(img, 0, 0, null);
    if (msg != null) {
	Dimension size = getSize();
	Font font = new Font("SansSerif", Font.BOLD, 12);
	FontMetrics fm = getFontMetrics(font);
	// For example, a 200-pixel-wide strip and an 80-pixel-wide message give x = 60. y puts the
	// baseline half the ascent below the middle, which roughly centres the text vertically.
	int x = (size.width - fm.stringWidth(msg)) / 2;		// centre text
	int y = (size.height + fm.getAscent()) / 2;
	goff.setColor(Color.black);
	goff.setFont(font);
	goff.drawString(msg, x, y);
    }
    g.drawImage(offscreen, 0, 0, null);
    goff.dispose();
    super.paint(g);
  }
}
