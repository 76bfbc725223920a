/*
 * Keeps one truck's position fixes, oldest first, in step with AWT components on a map container.
 * addHtmlComponents builds an info bubble for each fix on the map. addImgComponents then adds a
 * marker for each such fix and links it to its bubble, so the bubbles must exist first. readData
 * fetches one record from dataURL and hands it to updatePosition, which overwrites the newest fix
 * and refreshes its bubble, then its marker.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

class Truck {
    String name, strURL;
    URLNoCache dataURL;
    /**
     * truckposns holds fixes with the newest last; htmlComponents runs parallel to it index for
     * index, holding null where a fix lies off the map.
     */
    Vector truckposns, htmlComponents;
    /**
     * Container index of position 0's bubble, or -1 while that position has no bubble.
     */
    int htmlCompI;
    ImgComponent latestImg;
    LinkMouseListener truckListener;

    Truck(String name) {
	this.name = name;
	truckposns = new Vector();
	htmlComponents = new Vector();
	dataURL = null;
	htmlCompI = -1;
    }

    Truck(String name, URLNoCache dataURL) {
	this.name = name;
	truckposns = new Vector();
	htmlComponents = new Vector();
	this.dataURL = dataURL;
	htmlCompI = -1;
    }

    void readData(Map map, Container container) throws IOException {
	StringTokenizer st;
	BufferedReader br = new BufferedReader(new InputStreamReader(dataURL.openStream()));
	TruckPosn tp;
	String line;
   
	// read one line
	try {
	    line = br.readLine();
	} finally {
	    br.close();
	}
	// An empty response has no line, and the fetch is ignored.
	if (line == null)
	    return;

	// A record must split on "|" into exactly eight fields; only the first six are used, as date,
	// latitude, longitude, altitude, speed and heading.
	st = new StringTokenizer(line, "|");
	if (st.countTokens()!=8)
	    return;

	tp = new TruckPosn(st.nextToken(), st.nextToken(), st.nextToken(), 
			   st.nextToken(), st.nextToken(), st.nextToken());
	// The fetch replaces the newest fix at size()-1. With no stored fixes this is -1:
	// updatePosition appends instead and draws nothing, since htmlCompI and latestImg are still
	// unset.
	updatePosition(tp, container, truckposns.size()-1, map);
    }
 
    void addPosition(TruckPosn tp) {
	truckposns.addElement(tp);
    }

    void updatePosition(TruckPosn tp, Container container, int truckK, Map map) {
	if (truckposns.size() == 0) {
	    addPosition(tp);
	} else {
	    TruckPosn p = (TruckPosn)truckposns.elementAt(truckK);
	    p.date = tp.date;
	    p.time = tp.time;
	    p.strLat = tp.strLat;
	    p.strLon = tp.strLon;
	    p.strWindsp = tp.strWindsp;
	    p.pres = tp.pres;
	    p.notes = tp.notes;
	    p.lat = tp.lat;
	    p.lon = tp.lon;
	    p.alt = tp.alt;
	    p.speed = tp.speed;
	    p.heading = tp.heading;
	}

	// Bubble first, because updateImgComponent reads the bubble from htmlComponents and must find
	// the replacement.
	updateHtmlComponent(container, truckK, map);
	updateImgComponent(truckK, map);
    }

    String key() {
	return name;
    }

    void addHtmlComponents(Container container, Map map) {
	TruckPosn tp;
	HtmlComponent ff;
	String ss;
	int k;

	// Walking newest to oldest and inserting each result at index 0 leaves htmlComponents in
	// truckposns order; the strict test drops fixes on the map edge.
	for (k=truckposns.size()-1; k>=0; k--) {
	    tp = (TruckPosn)truckposns.elementAt(k);
	    ff = null;
	    if (tp.lat <  map.latmax && tp.lat > map.latmin &&
		tp.lon <  map.lonmax && tp.lon > map.lonmin) {
		ss = "<B>" + name + "</B><BR>" + tp.toHtml();
		ff =  new HtmlComponent(ss, 0, new Color(255,153,51), Color.black);
		// Position 0 is added last, so its index is the count before this add.
		if (k==0)
		    htmlCompI = container.getComponentCount();

		container.add(ff);
	    }
	    /* place even null components in the vector so they can be matched later */
	    htmlComponents.insertElementAt(ff, 0);
	}
    }

    void updateHtmlComponent(Container container, int truckK, Map map) {
	if (htmlCompI == -1)
	    return;

	TruckPosn tp = (TruckPosn)truckposns.elementAt(truckK);
	HtmlComponent ff = null;
	String ss;
	int k;
   
	if (tp.lat <  map.latmax && tp.lat > map.latmin &&
	    tp.lon <  map.lonmax && tp.lon > map.lonmin) {
	    ss = "<B>" + name + "</B><BR>" + tp.toHtml();
	    ff =  new HtmlComponent(ss, 0, new Color(255,153,51), Color.black);

	    // Assumes the bubbles sit contiguously, newest first, ending at htmlCompI: with htmlCompI
	    // 10 and truckK 3, container index 7 is swapped in place.
	    k = htmlCompI - truckK;
	    container.remove(k);
	    container.add(ff, k);
	    htmlComponents.setElementAt(ff, truckK);
	}
    }

    void addImgComponents(Container container, Map map) {
	if (truckposns.size()<=0)
	    return;

	TruckPosn tp = (TruckPosn)truckposns.elementAt(truckposns.size()-1);
	int k;

	if (tp.lat <  map.latmax && tp.lat > map.latmin &&
	    tp.lon <  map.lonmax && tp.lon > map.lonmin) {
	    ImgComponent tt = new ImgComponent(map.truckImg);
	    latestImg = tt;
	    tt.setPosnCenter(map.ll2p(tp.lat, tp.lon));
	    container.add(tt);
	    // Same index as the fix, so htmlComponents must already be filled for this map.
	    HtmlComponent ff = (HtmlComponent)htmlComponents.elementAt(truckposns.size()-1);
	    Point p = tt.getLocation();
	    truckListener = new LinkMouseListener(ff, map, p.x, p.y);
	    tt.addMouseListener(truckListener);
	}

	for (k=truckposns.size()-2; k>=0; k--) {
	    tp = (TruckPosn)truckposns.elementAt(k);
	    if (tp.lat <  map.latmax && tp.lat > map.latmin &&
		tp.lon <  map.lonmax && tp.lon > map.lonmin) {
		ImgComponent tt = new ImgComponent(map.truckOldImg);
		tt.setPosnCenter(map.ll2p(tp.lat, tp.lon));
		container.add(tt);
		HtmlComponent ff = (HtmlComponent)htmlComponents.elementAt(k);
		Point p = tt.getLocation();
		tt.addMouseListener(new LinkMouseListener(ff, map, p.x, p.y));
	    }
	}       
    }
    
    /* this updates the position of the latest truck image and places
       its listener correctly; it will be called after the HTML bubble
       was already repositioned under the container*/
    void updateImgComponent(int truckK, Map map) {
	// Follows the last fix whatever truckK is, and does nothing until a newest-fix marker exists.
	if (latestImg == null)
	    return;

	TruckPosn tp = (TruckPosn)truckposns.elementAt(truckposns.size()-1);
	HtmlComponent ff;

	if (tp.lat <  map.latmax && tp.lat > map.latmin &&
	    tp.lon <  map.lonmax && tp.lon > map.lonmin) {
	    Point p = map.ll2p(tp.lat, tp.lon);
	    latestImg.setPosnCenter(p);
	    p = latestImg.getLocation();
	    ff = (HtmlComponent)htmlComponents.elementAt(truckposns.size()-1);
	    latestImg.removeMouseListener(truckListener);
	    truckListener = new LinkMouseListener(ff, map, p.x, p.y);
	    latestImg.addMouseListener(truckListener);
	}
    }
}
