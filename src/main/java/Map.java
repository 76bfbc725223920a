/*
 * Holds one map's settings (latitude/longitude bounds, symbol image names, the animation frame
 * range, the advisory box and display flags) and turns them into loaded images and AWT components
 * on a JTrack. The setters run first with string arguments. loadImages then fetches each named
 * image through a static cache shared by all Map instances, registers every cache miss with a
 * MediaTracker and waits for them. The newest animation frame becomes mapImg, whose width ll2p
 * needs to convert latitude/longitude into pixels. addImgComponents must follow loadImages, and
 * animate followed by setVisibleImg steps the visible slide.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class Map {
String name;
double latmin;
double latmax;
double lonmin;
double lonmax;
String depsym;
String tssym;
String hurrsym;
String fcst;
String catTD;
String catTS;
String cat1;
String cat2;
String cat3;
String cat4;
String cat5;
String truckOld;
String truck;
String animNamePrefix;
String animNameExt;
String animStart;
String animEnd;
/**
 * Corners of the advisory text box in image pixels; addAdvBoxComponent draws nothing if any of the
 * four is -1.
 */
int advX1;
int advY1;
int advX2;
int advY2;
/**
 * Parallel to ys: knot k links lats[k] to ys[k]; ll2p indexes a knot and a neighbour, so a map
 * needs at least two knots.
 */
Vector lats;
Vector ys;
Vector zoomboxes;
Vector locations;
boolean mergedLocations;
Image mapImg;
Image depsymImg;
Image tssymImg;
Image hurrsymImg;
Image fcstImg;
Image catTDImg;
Image catTSImg;
Image cat1Img;
Image cat2Img;
Image cat3Img;
Image cat4Img;
Image cat5Img;
Image truckOldImg;
Image truckImg;
/**
 * One component per animation frame, built by addImgComponents; only the one at curImg is kept
 * visible.
 */
ImgComponent [] animImg;
Image [] imgs;
/**
 * Stays -1 until loadAnimImages runs, and setVisibleImg does nothing while it is -1.
 */
int curImg = -1;
int mapImgWidth;
int mapImgHeight;
boolean showForecast;
boolean showTruck;
boolean showPopups;
boolean showSmallFont;
boolean showAdvBox;
boolean showZoomBoxes;

/**
 * Static and keyed by the relative image name, not the full path, so maps that name the same file
 * reuse one Image.
 */
static Hashtable imgCache = null;
/**
 * Next MediaTracker id; loadImages resets it to 0, so its wait loop covers exactly the ids handed
 * out by cache misses during that load.
 */
int imgCnt;
/**
 * Index that animate advances and setVisibleImg shows; ianimEnd is the last valid index once
 * loadAnimImages has made it 0-based.
 */
int animIndex;
int ianimEnd;

Map(String name)
{
  this.name = name;
  lats = new Vector();
  ys = new Vector();
  zoomboxes = new Vector();
  locations = new Vector();
  if (imgCache == null) {
    imgCache = new Hashtable();
  }
  mergedLocations = false;
  // Stays -1 until loadImages reads the real width of mapImg.
  mapImgWidth = -1;
  showForecast = true;
  showTruck = true;
  showPopups = true;
  animIndex = 0;
  ianimEnd = 0;
}

void setCoord(String latmax, String lonmax, String latmin, String lonmin)
{
  // Double.valueOf throws NumberFormatException if any bound is not numeric.
  this.latmax = Double.valueOf(latmax).doubleValue();
  this.lonmax = Double.valueOf(lonmax).doubleValue();
  this.latmin = Double.valueOf(latmin).doubleValue();
  this.lonmin = Double.valueOf(lonmin).doubleValue();
}

void setImages(  String depsym,
                 String tssym,
                 String hurrsym,
                 String fcst,
                 String catTD,
                 String catTS,
                 String cat1,
                 String cat2,
                 String cat3,
                 String cat4,
                 String cat5,
                 String truck,
                 String truckOld )
{
    this.depsym = depsym;
    this.tssym = tssym;
    this.hurrsym = hurrsym;
    this.fcst = fcst;
    this.catTD = catTD;
    this.catTS = catTS;
    this.cat1 = cat1;
    this.cat2 = cat2;
    this.cat3 = cat3;
    this.cat4 = cat4;
    this.cat5 = cat5;
    this.truckOld = truckOld;
    this.truck = truck;
}

void setAnimation(   String animNamePrefix,
                     String animNameExt,
                     String animStart,
                     String animEnd)
{
    this.animNamePrefix = animNamePrefix;
    this.animNameExt = animNameExt;
    this.animStart = animStart;
    this.animEnd = animEnd;
}

// Sets only the category images; the symbol, forecast and truck images are cleared
void setImages(  String catTD,
                 String catTS,
                 String cat1,
                 String cat2,
                 String cat3,
                 String cat4,
                 String cat5 )
{
    depsym = null;
    tssym = null;
    hurrsym = null;
    fcst = null;
    this.catTD = catTD;
    this.catTS = catTS;
    this.cat1 = cat1;
    this.cat2 = cat2;
    this.cat3 = cat3;
    this.cat4 = cat4;
    this.cat5 = cat5;
    truckOld = null;
    truck = null;
}

void setBluePos(String advX1, 
                String advY1, 
                String advX2, 
                String advY2,
                String showForecast,
                String showTruck,
                String showPopups,
                String showSmallFont,
                String showAdvBox,
                String showZoomBoxes )
{
this.advX1 = Integer.parseInt(advX1);
this.advY1 = Integer.parseInt(advY1);
this.advX2 = Integer.parseInt(advX2);
this.advY2 = Integer.parseInt(advY2);
// Each flag is true only when its argument equals the keyword ignoring case, e.g. "forecast" turns
// showForecast on and any other word turns it off; a null argument throws.
this.showForecast = showForecast.toUpperCase().equals("FORECAST") ? true : false;
this.showTruck = showTruck.toUpperCase().equals("TRUCK") ? true : false;
this.showPopups = showPopups.toUpperCase().equals("POPUPS") ? true : false;
this.showSmallFont = showSmallFont.toUpperCase().equals("SMALLFONT") ? true : false;
this.showAdvBox = showAdvBox.toUpperCase().equals("ADVBOX") ? true : false;
this.showZoomBoxes = showZoomBoxes.toUpperCase().equals("ZOOMBOXES") ? true : false;
}  // end setBluePos()

void addLat2Y(String lat, String y)
{
 /* Adds a 'knot' linking a latitude to an image y-coordinate.
    The knots define a piecewise linear mapping used by ll2p(). */
    lats.addElement(new Double(lat));
    ys.addElement(new Integer(y));
}

void addZoomBox(String url, String boxX1, String boxY1, String boxX2, String boxY2)
{
    zoomboxes.addElement(new ZoomBox(url, boxX1, boxY1, boxX2, boxY2));
}

void addLocation(String key, String x1, String y1, String x2, String y2)
{
    locations.addElement(new Location(key, x1, y1, x2, y2));
}

String key()
{
    return name;
}

/**
 * Copies text and coordinates from lh, looked up by each location's key, into this map's
 * locations; keys missing from lh are left unchanged. The flag turns later calls into no-ops, so
 * changes to lh after the first merge are not applied.
 */
void mergeLocations(Hashtable lh)
{
  if (mergedLocations) {
    return;
  }
  Enumeration locs = locations.elements();
  Location loc;
  while (locs.hasMoreElements()) {
    Location oloc = (Location)locs.nextElement();
    loc = (Location)lh.get(oloc.key());
    if (loc == null) continue;
    oloc.setTxt1(loc.txt1);
    oloc.setTxt2(loc.txt2);
    oloc.setLat(loc.lat);
    oloc.setLon(loc.lon);
  }
  mergedLocations = true;
}

/** Uses variables: imgCnt and imgCache */
Image getCacheImg(String url, String mapImgPath, MediaTracker mt, Applet applet)
{
    // A null name, e.g. one cleared by the seven-argument setImages, gives a null image and uses
    // no tracker id.
    if (url == null) return null;
    Image img = (Image)imgCache.get(url);
    if (img == null) {
        applet.showStatus("Loading Image: " + url);
        // Only cache misses are fetched and registered, so imgCnt counts new loads only.
        img = getImage(applet, mapImgPath+"/"+url);
        mt.addImage(img, imgCnt++);
        imgCache.put(url, img);
        applet.showStatus(" ");
    }
    return img;
}

Image getImage(Applet applet, String url) 
{
    Image img = null;
    try {
        // Reads the bytes directly with HTTP caching disabled so that a changed file on the server
        // is fetched again; any exception in connecting or reading falls back to Applet.getImage.
        URLConnection uc = (new URL(applet.getCodeBase(), url)).openConnection();
        uc.setUseCaches(false);
        // We set Cache-Control header to disable caching also for http 1.1
	uc.setRequestProperty ("Cache-Control", "no-store,max-age=0,no-cache");               
        uc.setRequestProperty ("Expires", "0");
        uc.setRequestProperty("Pragma", "no-cache");
        uc.connect();
        int contentLength = uc.getContentLength();
	BufferedInputStream is = new BufferedInputStream(uc.getInputStream());
        try {
        // With a known length, the 10 extra bytes mean the buffer is normally not yet full when
        // the stream ends, so it is not doubled.
        byte [] imgBytes = new byte[contentLength + 10];
        int len;
        int offset = 0;
        while ((len = is.read(imgBytes, 
                              offset, 
                              (imgBytes.length - offset))) != -1) {
            offset += len;
            // Without a content length (-1) the buffer starts at 9 bytes and doubles when full.
            if (offset == imgBytes.length) imgBytes = Arrays.copyOf(imgBytes, 2 * imgBytes.length);
        }
        img = Toolkit.getDefaultToolkit().createImage(imgBytes);
        } finally {
	is.close();
        }
    } catch (Exception e) {
      img = applet.getImage(applet.getCodeBase(), url);
    }
    return img;
}

void rmCacheImg(String url)
{
    // Dropping the entry and flushing the image makes the next getCacheImg for this name fetch it
    // again.
    Image img = (Image)imgCache.remove(url);
    if (img != null)
      img.flush();
}

void loadImages(JTrack jt)
{
  HMETrack h = jt.applet;
  this.imgCnt = 0;
  MediaTracker mt = new MediaTracker(h);
  h.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  depsymImg = getCacheImg(depsym, jt.mapImgPath, mt, h);
  tssymImg = getCacheImg(tssym, jt.mapImgPath, mt, h);
  // With showForecast off, fcstImg is not loaded and keeps its previous value, which is null on a
  // new map.
  if (showForecast) fcstImg = getCacheImg(fcst, jt.mapImgPath, mt, h);
  catTDImg = getCacheImg(catTD, jt.mapImgPath, mt, h);
  catTSImg = getCacheImg(catTS, jt.mapImgPath, mt, h);
  cat1Img = getCacheImg(cat1, jt.mapImgPath, mt, h);
  cat2Img = getCacheImg(cat2, jt.mapImgPath, mt, h);
  cat3Img = getCacheImg(cat3, jt.mapImgPath, mt, h);
  cat4Img = getCacheImg(cat4, jt.mapImgPath, mt, h);
  cat5Img = getCacheImg(cat5, jt.mapImgPath, mt, h);
  hurrsymImg = getCacheImg(hurrsym, jt.mapImgPath, mt, h);
  if (showTruck) {
    truckOldImg = getCacheImg(truckOld, jt.mapImgPath, mt, h);
    truckImg = getCacheImg(truck, jt.mapImgPath, mt, h);
  }
  // loadAnimImages also sets mapImg, which the width and height reads below depend on.
  loadAnimImages(jt, mt);
  // Wait for the images to load
  for (int i = 0; i < imgCnt; i++) {
    try {
    // A failure on one id is printed, and the loop goes on to the next id.
    mt.waitForID(i);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  jt.showStatus(null);
  h.setCursor(Cursor.getDefaultCursor());
  // Read only after every id has been waited on; ll2p divides by mapImgWidth.
  mapImgWidth = mapImg.getWidth(h);
  mapImgHeight = mapImg.getHeight(h);
}

Point ll2p(double lat, double lon)
{
    // Finds the knot nearest in latitude, then interpolates linearly between it and one neighbour.
    double latMinDist = 99999.;
    int knot = 0;
    double y;
    for(int k = 0; k < lats.size(); k++) {
        double latDist = lat - ((Double)lats.elementAt(k)).doubleValue();
        if (Math.abs(latDist) < latMinDist) {
            latMinDist = latDist;
            knot = k;
        }
    }
    int y1, y2;
    double lat1, lat2;
    // A negative signed distance pairs the knot with the previous one; otherwise, or below the first
    // knot, it is paired with the next one.
    if (latMinDist < 0. && knot > 0) {
        y1 = ((Integer)ys.elementAt(knot)).intValue();
        y2 = ((Integer)ys.elementAt(knot - 1)).intValue();
        lat1 = ((Double)lats.elementAt(knot)).doubleValue();
        lat2 = ((Double)lats.elementAt(knot - 1)).doubleValue();
    } else {
        // Clamping keeps knot + 1 in range when the nearest knot is the last one, so positions
        // beyond it are extrapolated along the last segment.
        if (knot >= lats.size() - 1) {
            knot = lats.size() - 2;
        }
        y1 = ((Integer)ys.elementAt(knot + 1)).intValue();
        y2 = ((Integer)ys.elementAt(knot)).intValue();
        lat1 = ((Double)lats.elementAt(knot + 1)).doubleValue();
        lat2 = ((Double)lats.elementAt(knot)).doubleValue();
    }
    
    // Knots 20 -> y 400 and 30 -> y 200, lat 25: knot 0 is chosen, lat1 = 30, y1 = 200, m = 200 /
    // -10 = -20, y = 200 + -5 * -20 = 300.
    double m = (y2 - y1)/(lat2 - lat1);
    y = y1 + (lat - lat1)*m;
    // x grows westward, because longitudes are stored as positive west values: lonmax maps to 0
    // and lonmin to mapImgWidth. For example, lonmax 100, lonmin 60, width 800 and lon 80 give x =
    // 20 * 20 = 400.
    double x = (lonmax - lon)*(mapImgWidth/(lonmax - lonmin));
    return new Point((int)Math.round(x), (int)Math.round(y));
}

void loadAnimImages(JTrack jt, MediaTracker mt)
{
  HMETrack h = jt.applet;
  // Frame names are prefix + number + "." + ext, with numbers below 10 zero-padded, e.g. start 8,
  // end 10, prefix "sat" and ext "gif" give sat08.gif, sat09.gif and sat10.gif; a non-numeric
  // start or end throws.
  int imin = new Integer(animStart).intValue();
  ianimEnd = new Integer(animEnd).intValue();
  imgs = new Image[ianimEnd - imin + 1];
  String ns;
  String imgurl;
  int idx = 0;
  for (int i = imin; i <= ianimEnd; i++) {
    ns = Integer.toString(i);
    if (i < 10) ns = "0" + ns; // pad to two digits
    imgurl = animNamePrefix + ns + "." + animNameExt;
    // Each frame is evicted from the cache first, so every load fetches the frames again.
    rmCacheImg(imgurl);
    imgs[idx] = getCacheImg(imgurl, jt.mapAnimImgPath, mt, h);
    idx++;
  }
  // ianimEnd becomes the last array index (2 in the example above), which is the range animate
  // cycles through; the last frame becomes mapImg.
  ianimEnd -= imin;
  curImg = ianimEnd;
  mapImg = imgs[curImg];
}

void addAdvBoxComponent(JTrack jt, Vector storms)
{
  if (advX1 != -1 && advX2 != -1 && advY1 != -1 && advY2 != -1) {
    String html = ".";
    boolean active = storms.size() > 0;
    if (active) {
        // Print the top Storm
        Storm ts = (Storm)storms.firstElement();
        // The full advisory text needs both advisories and forecasts, and it uses the last
        // advisory added.
        if (ts.advisories.size() > 0 && ts.forecasts.size() > 0) {
            // Print Storm Advisory
            Advisory adv = (Advisory)ts.advisories.elementAt(ts.advisories.size() - 1);
            html = "<B>" + ts.name + "<BR>" + adv.time + " " + adv.date + "<BR>" +
                               adv.strLat + "N " + adv.strLon + "W" + "<BR>" +
                               "WINDS: " + adv.strWindsp + "MPH";
            // "." and "-1" mark missing direction, speed or pressure, so those lines are left out.
            if ( !adv.dir.equals(".") && !adv.fwdsp.equals("-1")) {
                html += "<BR>MOVING: " + adv.dir + " " + adv.fwdsp;
            }
            if (!adv.pres.equals("-1")) {
                html += "<BR>PRESSURE: " + adv.pres + "MB";
            }
            html += "</B>";
        } else if (!ts.notes.equals(".")) {
            html = "<B>" + ts.name + " " + ts.strYear + "</B>";
        } else {
            html = "<B>" + ts.name + " " + ts.strYear + "</B>";
        }
    } else if (!jt.useHist) {
        html = "<BR><B>No Storms to Track<BR>at this Time.</B>";
    }
    // "." is still set only when there are no storms and jt.useHist is true; a blank keeps the box
    // visible but empty.
    if (html.equals(".")) html = " ";
    HtmlComponent ht = new HtmlComponent(html, 
                        1,
                        new Color(1,6,255), 
                        new Color(246,255,0),
                        advX2 - advX1,
                        advY2 - advY1,
                        true);
    ht.setLocation(advX1, advY1);
    ht.setVisible(true);
    ht.doPrint = true; // always have on
    jt.add(ht);
    return;
  }
}/** end addAdvBoxComponent(JTrack, Vector) */

void addZoomBoxContainers(JTrack jt, Applet applet)
{
    Enumeration e = zoomboxes.elements();
    while(e.hasMoreElements()) {
        ZoomBox zbox  = (ZoomBox)e.nextElement();
        jt.add(new ZoomBoxContainer(zbox, jt, applet));
    }
}

void addImgComponents(JTrack jt)
{ // Create all the slides
  // Every frame is added at 0,0 and hidden, so the frames stack, and showing one of them selects
  // the slide.
  animImg = new ImgComponent[imgs.length];
  for(int i = 0; i < animImg.length; i++) {
    animImg[i] = new ImgComponent(imgs[i]);
    animImg[i].setPosn(0,0);
    jt.add(animImg[i]);
    animImg[i].setVisible(false);
  }
  // Setup initial visible slide
  if (jt.animOn) curImg = 0;
  else curImg = imgs.length - 1;
  // With animation on, display starts at frame 0; otherwise it shows the last frame.
  animImg[curImg].setVisible(true);
}

boolean setVisibleImg(JTrack jt)
{
  // Returns false before loadAnimImages has run or while animation is off, so the caller knows
  // nothing changed.
  if (curImg == -1 || !jt.animOn) return false;
  animImg[curImg].setVisible(false);
  curImg = animIndex;
  animImg[curImg].setVisible(true);
  return true;
}

boolean setVisibleTruck()
{
  return true;
}

void animate(JTrack jt)
{
  // Advance to the next slide, wrapping around after the last one
  if (jt.animOn) {
    // With ianimEnd 2, animIndex runs 0, 1, 2, 0, and so on.
    animIndex++;
    if (animIndex > ianimEnd) {
        animIndex = 0;
    }
  }
}


void updateTruck()
{
}  // end updateTruck()
}  // end Map
