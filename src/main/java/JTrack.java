/*
 * Holds storm, truck, location and map data read from '|'-delimited text files, and turns the
 * chosen subset into child components placed by BulletinLayout over a map image. The files are
 * loaded with readData and readYrsNames. setMap then picks the single visible map, the add methods
 * fill the vis vectors, and redrawMap rebuilds the children from those vectors. Painting goes
 * through an offscreen buffer. Two threads share this state: AnimationThread steps the visible
 * map's animation, and TruckUpdater re-reads the GPS truck.
 */
import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

class JTrack extends	Panel {

  /////////  Data  /////////

  Hashtable	Maps;
  /**
   * Maps a year string to a Vector of that year's Storm objects, kept in file order.
   */
  Hashtable	Storms;
  Hashtable	Trucks;
  Hashtable	Locations;
  Hashtable	StormNames;
  /**
   * Holds years in the order the names file lists them; a year listed twice appears twice.
   */
  Vector	OrdStormYears;
  /**
   * getVisMap returns a map only when this holds exactly one entry.
   */
  Vector	visMaps;
  Vector	visForecasts;
  Vector	visCurPosn;
  Vector	visAdvisories;
  Vector	visTrucks;
  Vector	visLocations;
  /**
   * Holds names of earlier maps; zoomOut pops one, and layoutMap shows a Zoom Out button only
   * while the stack is non-empty.
   */
  Stack		zoomStack;
  HMETrack	applet;

  Image		offscreen;
  Dimension	maxSize;

  boolean	useHist;
  String	histPath;
  String	mapImgPath;
  String	mapAnimImgPath;

  AnimationThread at;
  boolean animOn = false;
  TruckUpdater tu;
  Truck gpsTruck;

  /////////  Constants  /////////

  static public final int	STORM_FORECAST = 1;
  static public final int	STORM_CURPOSN = 2;
  static public final int	STORM_ADVISORY = 4;

  /////////  Instantiation  /////////

  JTrack(HMETrack applet) {
    Maps = new Hashtable();
    Storms = new Hashtable();
    Trucks = new Hashtable();
    Locations = new Hashtable();
    StormNames = new Hashtable();
    OrdStormYears = new Vector();
    visMaps = new Vector();
    visForecasts = new Vector();
    visCurPosn = new Vector();
    visAdvisories = new Vector();
    visTrucks = new Vector();
    visLocations = new Vector();
    zoomStack = new Stack();
    this.applet = applet;
    maxSize = new Dimension();
    useHist = false;
    // The thread is started here with a 200 ms step, but it only animates once a single map is
    // visible.
    at = new AnimationThread(this);
    tu = null;
    gpsTruck = null;
    at.delay(200);
    at.start();
    setLayout(new BulletinLayout());
  }

  /////////  Read the database  /////////

  void	readData(URLNoCache trackData) throws IOException {

    // These hold the most recent record of each kind, and later records attach to them. N, F and A
    // lines must follow an S line, X must follow T, T1 and T2 must follow L, and C, P, I, Y, B and
    // Z must follow M, or the call on null throws.
    Storm s = null;
    Truck t = null;
    Location l = null;
    Map map = null;

    applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // The cursor is reset and the file closed even when reading or parsing throws.
    BufferedReader inBR = null;
    try {
    inBR = new BufferedReader(new InputStreamReader(trackData.openStream()));
    String strLine;
    while ( (strLine = inBR.readLine()) != null) {
	if (strLine.startsWith("#") || strLine.length() == 0) continue;
	StringTokenizer st = new StringTokenizer(strLine, "|");
	// The first field is the record tag; nelem counts the fields after it and selects the
	// constructor or overload below.
	String rec = st.nextToken();
	int nelem = st.countTokens();
	switch(Character.toUpperCase(rec.charAt(0))) {
	  case 'S':
	    s = new Storm(st.nextToken(), st.nextToken());
	    // Storms of the same year share one Vector, so a second S line for that year appends to
	    // the existing list.
	    Vector yrStorms = (Vector)Storms.get(s.strYear);
	    if (yrStorms == null) {
		yrStorms = new Vector();
		yrStorms.addElement(s);
		Storms.put(s.strYear, yrStorms);
	    } else yrStorms.addElement(s);
	    break;
	  case 'N':
			// Notes take the whole rest of the line after the first '|', so they may themselves
			// contain '|'.
			s.setNotes(strLine.substring(strLine.indexOf('|') + 1));
		break;
	  case 'F':
		s.addForecast(new Forecast(st.nextToken(), st.nextToken(),
					st.nextToken(),
					st.nextToken(), st.nextToken()));
		break;
	  case 'T':
	    // A plain T starts a truck. T1 and T2 set text lines on the last location, and longer tags
	    // are ignored.
	    if (rec.length() == 1) {
			t = new Truck(st.nextToken());
			Trucks.put(t.key(), t);
	    } else if (rec.length() == 2) {
		if (rec.charAt(1) == '1') l.setTxt1(strLine.substring(strLine.indexOf('|') + 1));
		else if (rec.charAt(1) == '2') l.setTxt2(strLine.substring(strLine.indexOf('|') + 1));
	    }
		break;
	  case 'X':
		t.addPosition(new TruckPosn(st.nextToken(), st.nextToken(),
				st.nextToken(), st.nextToken(), st.nextToken(),
				st.nextToken(), st.nextToken()));
		break;
	  case 'A':
	    // An A line with 8 or 6 fields uses the matching constructor; any other count is read as 5
	    // fields.
	    if (nelem == 8) s.addAdvisory(new Advisory(st.nextToken(), st.nextToken(),
					st.nextToken(), st.nextToken(),
					st.nextToken(), st.nextToken(),
					st.nextToken(), st.nextToken()));
	    else if (nelem == 6) s.addAdvisory(new Advisory(st.nextToken(),
					st.nextToken(),
					st.nextToken(), st.nextToken(),
					st.nextToken(), st.nextToken()));
	    else s.addAdvisory(new Advisory(st.nextToken(), st.nextToken(),
					st.nextToken(), st.nextToken(),
					st.nextToken()));
		break;
	  case 'L':
		l = new Location(st.nextToken(), st.nextToken(), st.nextToken());
		Locations.put(l.key(), l);
		break;
	  case 'M':
		map = new Map(st.nextToken());
		Maps.put(map.key(), map);
		break;
	  case 'C':
		map.setCoord(st.nextToken(), st.nextToken(),
				st.nextToken(), st.nextToken());
		break;
	  case 'P':
		map.addLocation(st.nextToken(), st.nextToken(),
				st.nextToken(), st.nextToken(), st.nextToken());
		break;
	  case 'I':
	    if (nelem == 13)
		map.setImages(st.nextToken(), st.nextToken(), st.nextToken(),
		st.nextToken(), st.nextToken(), st.nextToken(),
		st.nextToken(), st.nextToken(), st.nextToken(), st.nextToken(),
		st.nextToken(), st.nextToken(), st.nextToken());
	    else if (nelem == 7)
		map.setImages(st.nextToken(), st.nextToken(), st.nextToken(),
			st.nextToken(), st.nextToken(), st.nextToken(),
			st.nextToken());
		else
		map.setAnimation(st.nextToken(), st.nextToken(), st.nextToken(),
			st.nextToken());
		break;
	  case 'Y':
		map.addLat2Y(st.nextToken(), st.nextToken());
		break;
	  case 'B':
		map.setBluePos(st.nextToken(),
			st.nextToken(), st.nextToken(), st.nextToken(),
			st.nextToken(), st.nextToken(), st.nextToken(),
			st.nextToken(), st.nextToken(), st.nextToken());
		break;
	  case 'Z':
		map.addZoomBox(st.nextToken(),
			st.nextToken(),
			st.nextToken(), st.nextToken(), st.nextToken());
		break;
	}
    }
    } finally {
    applet.setCursor(Cursor.getDefaultCursor());
    if (inBR != null) inBR.close();
    }
  }

  /**
   * Each line holds a year, then storm names. A trailing '*' on the year selects every name on the
   * line, while a '*' on a name selects just that storm. For example, "2004*|Charley|Frances"
   * shows both storms, and "2005|Katrina*" shows only Katrina. Selected storms are added with all
   * three flags.
   */
  void	readYrsNames(URLNoCache yrsnmNames) throws IOException {
    int x;
    String strYear;
    String strName;
    Vector Names;
    int hasAsterisk, hasAsterisk2, i;

    applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // As in readData, the cursor is reset and the file closed even when reading throws.
    BufferedReader inBR = null;
    try {
    inBR = new BufferedReader(new InputStreamReader(yrsnmNames.openStream()));
    String strLine;
    while ( (strLine = inBR.readLine()) != null) {
	if (strLine.startsWith("#") || strLine.length() == 0) continue;
	StringTokenizer st = new StringTokenizer(strLine, "|");
	hasAsterisk = 0;
	strYear = st.nextToken();
	x = strYear.length();
	if (strYear.substring(x - 1, x).equals("*")) {
	    strYear = strYear.substring(0, x - 1);	// remove "*"
	    hasAsterisk = 1;
	}
	// The year is appended even if it was already listed.
	OrdStormYears.addElement(strYear);
	Names = (Vector)StormNames.get(strYear);
	if (Names == null) {
	    Names = new Vector();
	    StormNames.put(strYear, Names);
	}
	x = st.countTokens();
	for (i = 0; i < x; i++) {		// add names
	    strName = st.nextToken();
	    hasAsterisk2 = strName.length();
	    hasAsterisk2 = strName.substring(hasAsterisk2 - 1, hasAsterisk2)
					.equals("*") ? 1 : 0;
	    if (hasAsterisk2 != 0)
		strName = strName.substring(0, strName.length() - 1);	// remove "*" from end
	    Names.addElement(strName);
	    // addStorm loads that year's history file on demand if it is not yet in Storms.
	    if ((hasAsterisk != 0 || hasAsterisk2 != 0))
		addStorm(strName.toUpperCase(), strYear, STORM_FORECAST | STORM_CURPOSN | STORM_ADVISORY);
	}
    }
    } finally {
    applet.setCursor(Cursor.getDefaultCursor());
    if (inBR != null) inBR.close();
    }
  }

  void	setHist(String flag) {
    // The match ignores case, and any other value leaves the flag unchanged; nothing here sets it
    // back to false.
    if (flag.toUpperCase().equals("TRUE")) useHist = true;
  }

  void	setHistPath(String path) {
    histPath = path;
  }

  void	setImgPath(String path) {
    mapImgPath = path;
  }

  void	setAnimImgPath(String path) {
    mapAnimImgPath = path;
  }

  /**
   * An unknown name does nothing. Otherwise the map replaces the visible one, applies its font and
   * popup settings, merges in the global locations, shows all of the map's locations and starts
   * loading its images. It does not redraw; callers follow with redrawMap.
   */
  void	setMap(String mapName) {
    Map map = (Map)Maps.get(mapName);
    if (map == null) return;
    HtmlComponent.setFontSize(map.showSmallFont);
    GlobalMouseAdapter.setShowPopups(map.showPopups);
    visMaps.removeAllElements();
    visMaps.addElement(map);
    map.mergeLocations(Locations);
    addAllLocations();
    map.loadImages(this);
  }

  /**
   * The truck is read once immediately, and then the updater thread re-reads it every 15 seconds.
   */
  void	addGPSTruck(URLNoCache URL, Map map, JTrack track) {
    tu = new TruckUpdater(this);
    gpsTruck = new Truck("HIRT", URL);
    track.Trucks.put(gpsTruck.key(), gpsTruck);
    try { gpsTruck.readData(map, track); }
    catch (Exception e) { e.printStackTrace(); }
    tu.delay(15000);
    tu.start();
  }

  void	addStorm(String strStormyear, int flags) {
    // The string is split at the last space, so "HURRICANE ANDREW 1992" gives name "HURRICANE
    // ANDREW" and year "1992". A string with no space, or only a leading one, is ignored.
    int x = strStormyear.lastIndexOf(" ");
    if (x <= 0) return;
    addStorm(strStormyear.substring(0, x).toUpperCase(), 
				strStormyear.substring(x + 1), flags);
  }

  void	addStorm(String strStorm, String strYear, int flgs) {
    int i;
    boolean  fnd = false;
    Storm s = null;
    String StormFileNLocation = null;

    Vector stormList = (Vector)Storms.get(strYear);
    if (stormList == null) {	// retrieve this year
	// For year 1992 this reads histPath + "/hist1992.txt" relative to the applet's code base. A
	// read failure is only printed.
	StormFileNLocation = histPath + "/hist" + strYear + ".txt";
	try { readData(new URLNoCache(applet.getCodeBase(), StormFileNLocation)); }
	catch (Exception e) { e.printStackTrace(); }
	stormList = (Vector)Storms.get(strYear);	// should be there now
	if (stormList == null) return;	// the year's file could not be read
    }
    // The loop stops at the first storm whose upper-cased name equals strStorm, so strStorm must
    // already be upper case.
    for (i = 0; i < stormList.size() && fnd == false; i++) {
	s = (Storm)stormList.elementAt(i);
	if (s.name.toUpperCase().equals(strStorm)) fnd = true;
    }
    // There is no duplicate check, so adding the same storm twice puts it in a vis vector twice.
    if (fnd) {
	if ((flgs & JTrack.STORM_FORECAST) != 0) visForecasts.addElement(s);
	if ((flgs & JTrack.STORM_CURPOSN) != 0) visCurPosn.addElement(s);
	if ((flgs & JTrack.STORM_ADVISORY) != 0) visAdvisories.addElement(s);
    }
  }

  /**
   * Visible storms are replaced by every loaded storm, visited in Hashtable order rather than by
   * year.
   */
  void	addAllStorms(int flags) {
    Storm s;
    removeAllStorms();
    Enumeration jj = Storms.elements();
    Vector yrStorms;
    Enumeration kk;
    while (jj.hasMoreElements()) {
	yrStorms = (Vector)jj.nextElement();
	kk = yrStorms.elements();
	while (kk.hasMoreElements()) {
	    s = (Storm)kk.nextElement();
	    if ((flags & JTrack.STORM_FORECAST) != 0) visForecasts.addElement(s);
	    if ((flags & JTrack.STORM_CURPOSN) != 0) visCurPosn.addElement(s);
	    if ((flags & JTrack.STORM_ADVISORY) != 0) visAdvisories.addElement(s);
	}
    }
  }

  void	removeAllStorms() {
    visForecasts.removeAllElements();
    visCurPosn.removeAllElements();
    visAdvisories.removeAllElements();
  }

  void	addTruck(String truckName) {
    Truck t = (Truck)Trucks.get(truckName);
    if (t == null) return;
    visTrucks.addElement(t);
  }

  void	addAllTrucks() {
    Truck t;
    visTrucks.removeAllElements();
    Enumeration e = Trucks.elements();
    while (e.hasMoreElements()) {
	t = (Truck)e.nextElement();
	visTrucks.addElement(t);
    }
  }

  void	addLocation(String locName) {
    Location l = (Location)Locations.get(locName);
    if (l == null) return;
    visLocations.addElement(l);
  }

  /**
   * Locations come from the visible map, not from the global Locations table. Nothing happens
   * without exactly one visible map.
   */
  void	addAllLocations() {
    Location l;
    Map visMap = getVisMap();
    if (visMap == null) return;
    visLocations.removeAllElements();
    Enumeration e = visMap.locations.elements();
    while (e.hasMoreElements()) {
	l = (Location)e.nextElement();
	visLocations.addElement(l);
    }
  }

  Map	getVisMap() {
    if (visMaps.size() != 1) return null;
    return (Map)visMaps.elementAt(0);
  }

  /////////  Layout the map components  /////////

  void	layoutMap() {
    Storm storm;
    Enumeration e;

    removeAll();
    Map visMap = getVisMap();
    maxSize.height = visMap.mapImg.getHeight(this);
    maxSize.width = visMap.mapImg.getWidth(this);
    if (visMap.showForecast) {
	e = visForecasts.elements();
	while (e.hasMoreElements()) {
	    storm = (Storm)e.nextElement();
						// add forecast long text
	    storm.addForecastHtmlComponents(this, visMap);
	}
    }
    e = visCurPosn.elements();			// add current position text
    while (e.hasMoreElements()) {
	storm = (Storm)e.nextElement();
	storm.addCurPosnHtmlComponents(this, visMap);
    }
    e = visAdvisories.elements();		// add advisory text
    while (e.hasMoreElements()) {
	storm = (Storm)e.nextElement();
	storm.addAdvisoryHtmlComponents(this, visMap);
    }
    if (visMap.showTruck) {
        Truck truck;
	e = visTrucks.elements();		// add truck location text
	while (e.hasMoreElements()) {
	    truck = (Truck)e.nextElement();
	    truck.addHtmlComponents(this, visMap);
	}
    }
    e = visLocations.elements();		// add locations text
    while (e.hasMoreElements()) {
	Location loc = (Location)e.nextElement();
	loc.addHtmlComponent(this, visMap, visCurPosn);
    }
    if (visMap.showForecast) {			// add forecast images
	e = visForecasts.elements();
	while (e.hasMoreElements()) {
	    storm = (Storm)e.nextElement();
	    storm.addForecastImgComponents(this, visMap);
	}
    }
    e = visCurPosn.elements();			// add current position images
    while (e.hasMoreElements()) {
	storm = (Storm)e.nextElement();
	storm.addCurPosnImgComponents(this, visMap);
    }
    e = visAdvisories.elements();		// add advisory images
    while (e.hasMoreElements()) {
	storm = (Storm)e.nextElement();
	storm.addAdvisoryImgComponents(this, visMap);
    }
    if (!zoomStack.empty()) {
	Button zoomOut = new Button("Zoom Out");
	zoomOut.setSize(75, 25);
	// The button sits 5 pixels in from the top-right corner; for example, a 600-pixel map and a
	// 75-pixel button give x = 520.
	int x = maxSize.width - zoomOut.getPreferredSize().width - 5;
	int y = 5;
       if (x > visMap.advX1 && x < visMap.advX2 &&
			y > visMap.advY1 && y < visMap.advY2)
		y = visMap.advY2 + 5;
// keep the button clear of the advisory box
	zoomOut.setLocation(x, y);
        zoomOut.addActionListener(new outListener(this));
	add(zoomOut);
    }
    if (visMap.showTruck) {
        Truck truck;
	e = visTrucks.elements();		// add trucks
	while (e.hasMoreElements()) {
	    truck = (Truck)e.nextElement();
	    truck.addImgComponents(this, visMap);
	}
    }
    e = visLocations.elements();		// add locations
    while (e.hasMoreElements()) {
	Location loc = (Location)e.nextElement();
	loc.addImgComponents(this, visMap);
    }
    if (visMap.showAdvBox) {
	visMap.addAdvBoxComponent(this, visCurPosn);
    }
    if (visMap.showZoomBoxes) visMap.addZoomBoxContainers(this, applet);
    visMap.addImgComponents(this);		// add last to be on top
  }

  class outListener implements ActionListener {
    JTrack jtrack;
    outListener(JTrack track) { jtrack = track; }
    public void actionPerformed(ActionEvent event) {
	jtrack.zoomOut();
    }
  }

  /**
   * Restores the map named on top of the stack, then rebuilds and re-lays the panel.
   */
  void  zoomOut() {
	String oldMap = null;
	try {
	    oldMap = (String)zoomStack.pop();
        } catch (Exception e) { e.printStackTrace(); }
	setMap(oldMap);
	redrawMap();
  }

  /**
   * Children are rebuilt first, then the parent is validated so the layout positions the new
   * components.
   */
  void  redrawMap() {
	layoutMap();
	invalidate();
	getParent().validate();
  }

  /**
   * Re-validation is done only when the map reports that the visible frame changed, so unchanged
   * ticks cost no layout.
   */
  void  animRedrawMap() {
    if (animLayoutMap()) {
	invalidate();
	getParent().validate();
    }
  }

  void  truckRedrawMap() {
    if (truckLayoutMap()) {
	invalidate();
	// The parent is checked because the updater thread can run before this panel is added to a
	// container.
	if (getParent() != null) getParent().validate();
    }
  }

  boolean animLayoutMap() {
    return getVisMap().setVisibleImg(this);
  }
  boolean truckLayoutMap() {
    return getVisMap().setVisibleTruck();
  }

  void	showStatus(String msg) {
    // A single space replaces the applet's status text with blank.
    if (msg == null) applet.showStatus(" ");	// blank = erase
    else applet.showStatus(msg);
  }

  public Dimension getPreferredSize() { return maxSize; }
  public Dimension getMinimumSize() { return getPreferredSize(); }
  public Dimension getMaximumSize() { return getPreferredSize(); }
  public void	   invalidate() {
    super.invalidate();
  }

  /**
   * The background is not cleared first; paint overwrites the whole area through the buffer.
   */
  public void	update(Graphics g) {
    paint(g);
  }
  public synchronized void paint(Graphics g) {
    // The buffer is made again when the panel's size changes, as it does for a larger map.
    if (offscreen == null || offscreen.getWidth(null) != getSize().width ||
	offscreen.getHeight(null) != getSize().height)
	offscreen = createImage(getSize().width, getSize().height);
    Graphics goff = offscreen.getGraphics();
    goff.setClip(0, 0, getSize().width, getSize().height);
    // Children are painted into the buffer, then copied to the screen in one draw.
    super.paint(goff);
    g.drawImage(offscreen, 0, 0, null);
    goff.dispose();
  }

  /**
   * Runs until its sleep is interrupted, animating whichever map is visible at each tick.
   */
  class AnimationThread extends Thread {
    JTrack jtrack;
    int delay;
    AnimationThread(JTrack jtrack) {
        this.jtrack = jtrack;
        delay = 0;
    }
    void  delay(int timeDelay) {
	delay = timeDelay;
    }

    public void  run() {
      boolean done = false;

      int timeToSleep = delay;
      while (!done) {
        Map visMap = getVisMap();
	if (visMap != null) {
	  visMap.animate(jtrack);
	  jtrack.animRedrawMap();
	  // On the last frame it pauses four times the step, but at least 1000 ms: a 200 ms step gives
	  // 1000 ms, and a 300 ms step gives 1200 ms.
	  if (visMap.curImg == visMap.ianimEnd)
	    timeToSleep = delay * 4 > 1000 ? delay * 4 : 1000;
	  else
	    timeToSleep = delay;
        }
        try { sleep(timeToSleep); }
	catch (Exception e) { done = true; }
      }
    }
  }

  /**
   * Reads gpsTruck again every delay ms, so gpsTruck must be set before start; addGPSTruck does
   * both.
   */
  class TruckUpdater extends Thread {
    JTrack jtrack;
    int delay;
    TruckUpdater(JTrack jtrack) {
        this.jtrack = jtrack;
        delay = 0;
    }
    void  delay(int timeDelay) {
	delay = timeDelay;
    }

    public void  run() {
      boolean done = false;

      while (!done) {
          Map visMap = getVisMap();
	  if (visMap != null) {
	    try { jtrack.gpsTruck.readData(visMap, jtrack); }
            catch (Exception e) { e.printStackTrace(); }
	    jtrack.truckRedrawMap();
          }
          // An interrupt during the sleep is the only way the loop ends.
          try { sleep(delay); }
	  catch (Exception e) { done = true; }
      }
    }
  }
}
