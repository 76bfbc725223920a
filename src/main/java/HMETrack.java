import java.applet.Applet;
import java.awt.FlowLayout;
import java.awt.Image;

/**
	Base applet to display and animate HME track
	data.
*/
public class HMETrack extends Applet
{
	/**
		A "generic" status element (text with built
		in gif support).  This one is only needed
		during setup, it gets replaced later on.
	*/
	JStatus status;

	/**
		The top control panel.
	*/
	JTrackControlTop jtrackctrltop;
	
	/**
		The real map, track, etc. container.
	*/
	JTrack jtrack;
	
	/**
		The animation control panel.
	*/
	JTrackControl jtrackctrl; 

	public static String copyright =
		"Copyright (c) 2008" +
		" Alex Doe.  Only to be used" +
		" with the permission of the author.";

	// Set up the status area, read the data and
	// build the map and its controls.
	public void init()
	{
		// The sources for the data
		URLNoCache mapDataURL=null, mapYrsNamesURL=null;
		// An optional parameter that is absent leaves its URL null, and that data source is
		// skipped below.
		URLNoCache mapGPSDataURL = null;
        
		// Use a formatter that handles the status
		// elegantly...
		FlowLayout fl = new FlowLayout();
		// Zero gaps let the status bar, and later the map and controls, sit flush.
		fl.setHgap(0);
		fl.setVgap(0);
		fl.setAlignment(FlowLayout.CENTER);
		setLayout(fl);

		// Create a basic status bar that supports
		// gifs (in the starting directory)
		status = new JStatus(this);
		add(status);
		validate();
		setVisible(true);
		// The message goes to the setup bar and, through Applet.showStatus, to the browser status
		// line.
		showStatus("Loading Map Data");
	
		// Popups need the applet for links and status text
		HtmlComponent.setApplet(this);
		
		// Locate the data sources
		try
		{
			// Any failure building the URLs is only printed, and init goes on with those URLs
			// still null.
			mapDataURL = new URLNoCache(
				getCodeBase(),
				getParameter("mapData"));
		
			String str = getParameter("mapYrsNames");
			if (str != null)
				mapYrsNamesURL = new URLNoCache(
					getCodeBase(),
					str);
		
			str = getParameter("mapGPSData");
			if (str != null)
				mapGPSDataURL = new URLNoCache(
					getCodeBase(),
					str);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Create an empty map (we'll put the data in it)
		jtrack = new JTrack(this);
		jtrack.setHist(getParameter("mapHist"));
		jtrack.setHistPath(getParameter("mapHistPath"));
		jtrack.setImgPath(getParameter("mapImgPath"));
        jtrack.setAnimImgPath(getParameter("mapAnimImgPath"));
		
		// Parse the parameters, filling in the map...
		HtmlComponent.setJTrack(jtrack);
		try
		{
			jtrack.readData(mapDataURL);
			if (mapYrsNamesURL != null)
				jtrack.readYrsNames(mapYrsNamesURL);
			else
				jtrack.addAllStorms(JTrack.STORM_FORECAST |
					JTrack.STORM_CURPOSN | JTrack.STORM_ADVISORY);
		}
		catch (Exception e)
		{
			System.err.println("Error reading map data: " +
				mapDataURL);
			e.printStackTrace();
		}
		
		// Set the map before the truck
		jtrack.setMap(getParameter("mapImgName"));
        
		// Now, the truck...
		if (mapGPSDataURL != null)
        	jtrack.addGPSTruck(mapGPSDataURL, jtrack.getVisMap(), jtrack);

		// Add the tracks last.
		jtrack.addAllTrucks();
    	
    	// Now layout the map elements.
    	jtrack.layoutMap();
    	
    	// Swap to our official visual map area...
		remove(status);
		// Clearing status makes both showStatus methods stop touching the removed setup bar.
		status = null;
		validate();
		jtrackctrltop = new JTrackControlTop(jtrack);
		add(jtrackctrltop);
		add(jtrack);

		// The controls are added after the map, so FlowLayout places them after it.
		jtrackctrl = new JTrackControl(jtrack);
		add(jtrackctrl);
		if (jtrack.useHist)
			jtrackctrl.addHistControls(jtrack);
	}
	
	/**
	 * Only the setup bar shows images, so once it is removed this does nothing.
	 */
	public void showStatus(String msg, Image img)
	{
		if (status != null)
			status.setImage(msg, img);
	}

	public void showStatus(String msg)
	{
		if (status != null)
			status.setText(msg);
		// This is always forwarded to the browser status line, even after the setup bar is gone.
		super.showStatus(msg);
	}
}
