/*
 * Covers one rectangular map area with a container whose child draws a "Click to Zoom" outline
 * while the pointer is over it. A click opens the area's URL in a new window. When the link is
 * "ZOOM:" followed by a map name, the click instead pushes the visible map's name on JTrack's
 * zoomStack and switches to that map.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

class ZoomBoxContainer extends Container {
    Applet applet;
    URLNoCache url;
    ZoomBox zb;
    ZoomInComponent zin;
    JTrack jtrack;

    ZoomBoxContainer(ZoomBox zb, JTrack jtrack, Applet applet) {
	this.jtrack = jtrack;
	this.applet = applet;
	if (zb.url.toUpperCase().startsWith("ZOOM:")) {
	    // the area is also a zoom in pointer to another map
	    this.zb = new ZoomBox(zb);
	    url = null;     // we will determine the url on the fly from this.zb.url
	    this.zb.url = zb.url.substring(5);
	} else {
	    this.zb = zb;
	    try {
		// Resolved against the applet's code base; on failure the stack trace is printed and url
		// stays null.
		url = new URLNoCache(applet.getCodeBase(), zb.url);
	    } catch(Exception e) {
		e.printStackTrace();
	    }
	}
	setVisible(true);
	setLocation(zb.x1, zb.y1);
	setSize(zb.x2-zb.x1, zb.y2-zb.y1);

	zin = new ZoomInComponent(zb);
	add(zin);

	addMouseListener(new ZoomBoxListener(this));
    }

    void debug(boolean debug) {
	zin.debug(debug);
    }

    class ZoomInComponent extends Component {
	boolean debug;

	ZoomInComponent(ZoomBox zb) {
	    debug = false;
	    setLocation(0, 0);
	    setSize(zb.x2 - zb.x1, zb.y2 - zb.y1);
	    setVisible(false);
	}

	void debug(boolean debug) {
	    this.debug = debug;
	    setVisible(debug);
	}

	public synchronized void paint(Graphics g) {
	    Dimension size = getSize();

	    g.setColor(Color.white);
	    g.drawRect(0, 0, size.width-1, size.height-1);
	    g.drawRect(1, 1, size.width-3, size.height-3);

	    Font f = new Font("SansSerif", Font.BOLD, 12);
	    FontMetrics fm = this.getFontMetrics(f);
	    // Centres the label: a 200-pixel area with an 80-pixel string gives x 60, and y puts the
	    // baseline half the ascent below the middle.
	    int x = (size.width-fm.stringWidth("Click to Zoom"))/2;
	    int y = (size.height + fm.getAscent())/2;

	    g.setFont(f);
	    g.drawString("Click to Zoom", x, y);

	}

	// produces no output when printed
	public void print(Graphics g) {
	}
    }

    class ZoomBoxListener extends GlobalMouseAdapter {
	ZoomBoxContainer zbc;

	// so we could access both ZoomBox and Applet objects
	ZoomBoxListener(ZoomBoxContainer zbc) {
	    this.zbc = zbc;
	}

	public void mouseEntered(MouseEvent e) {
	    hidePrior();
	    zbc.zin.setVisible(true);
	    zbc.applet.showStatus(zbc.zb.url);
	    setCurr(zbc.zin);
	}

	public void mouseExited(MouseEvent e) {
	    zbc.zin.setVisible(false);
	    zbc.applet.showStatus(null);
	}

	public void mouseClicked(MouseEvent e) {
	    if (zbc.url != null)
		zbc.applet.getAppletContext().showDocument(zbc.url.url, "_blank");
	    // A link that formed no URL is no map name either, and the click does nothing.
	    else if (zbc.jtrack.Maps.get(zb.url) != null) {
		Map vm = jtrack.getVisMap();
		zbc.jtrack.zoomStack.push(vm.name);
		zbc.jtrack.setMap(zb.url);
		zbc.jtrack.redrawMap();
	    }
	}
    }
}
