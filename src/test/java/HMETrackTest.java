/*
 * Tests that drive the applet from start to finish. Each test starts HMETrack through the
 * AppletViewer stub from an index.html page, either the shipped web folder or a temporary copy
 * that the test edits first. The tests then find components by walking the container tree, fire
 * mouse and action events on the event-dispatch thread, and check model fields, visibility, the
 * status line and the showDocument lines the stub prints. start() sets the shared viewer and app
 * fields, which the helpers read and close() uses to interrupt at and tu and dispose the window
 * after each test. waitFor polls for work that finishes on other threads.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** The jobs, each through HMETrack started by the host stand-in. */
class HMETrackTest
{
	/**
	 * Resolved against the working directory. Tests that only read use it directly; tests that
	 * edit files work on copySample() so the shipped files stay unchanged.
	 */
	static final Path SAMPLE = Paths.get("web");

	/**
	 * Both stay null until start() returns, so close() skips a test that never started the applet
	 * or failed while starting it.
	 */
	AppletViewer viewer;
	HMETrack app;
	/**
	 * JUnit gives each test a fresh empty directory and deletes it afterwards.
	 */
	@TempDir Path dir;

	/**
	 * The viewer constructor packs and shows the window and calls init() and start() before it
	 * returns, so the applet is fully started here; the cast fails if the page's code attribute
	 * names another class.
	 */
	HMETrack start(Path web) throws Exception
	{
		viewer = new AppletViewer(web.resolve("index.html").toFile());
		app = (HMETrack)viewer.applet;
		return app;
	}

	/** A copy of the sample that the test may change. */
	Path copySample() throws Exception
	{
		// Files.walk also yields directories, which are skipped below. The try-with-resources
		// block closes the stream and the directory handles it holds.
		try (Stream<Path> files = Files.walk(SAMPLE))
		{
			// Casting the method reference to Iterable lets a plain for-each loop walk the stream.
			for (Path p : (Iterable<Path>)files::iterator)
				if (!Files.isDirectory(p))
				{
					// relativize keeps subfolders, so web/anim/gulf01.gif is copied to
					// dir/anim/gulf01.gif.
					Path to = dir.resolve(SAMPLE.relativize(p));
					Files.createDirectories(to.getParent());
					// Files.copy fails if the target exists, which cannot happen in the fresh temp
					// directory.
					Files.copy(p, to);
				}
		}
		// The copy's root holds index.html, so the result can be passed straight to start().
		return dir;
	}

	@AfterEach
	void close()
	{
		if (app == null)
			return;
		// Interrupted here so they do not keep running into the next test; tu is only checked for
		// null because it may not have been created.
		app.jtrack.at.interrupt();
		if (app.jtrack.tu != null)
			app.jtrack.tu.interrupt();
		// Disposing the Frame releases its native window.
		viewer.dispose();
	}

	static void onEdt(Runnable r) throws Exception
	{
		// Blocks until r has run on the event thread; an exception in r reaches the caller wrapped
		// in InvocationTargetException. It must not be called from the event thread itself.
		EventQueue.invokeAndWait(r);
	}

	static void mouse(Component c, int id, int x, int y) throws Exception
	{
		// clickCount is 1 only for MOUSE_CLICKED and 0 otherwise; no modifiers are set.
		// dispatchEvent delivers the event to the component's listeners synchronously.
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0,
			x, y, id == MouseEvent.MOUSE_CLICKED ? 1 : 0, false)));
	}

	static void waitFor(BooleanSupplier cond, long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		// Polls every 50 ms. The condition is checked once more after the loop, so a condition
		// that becomes true at the deadline still passes.
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(cond.getAsBoolean(), "timed out");
	}

	/** What a command prints while it runs. */
	static String stdout(Runnable r) throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on so println output reaches the buffer at once; the finally block restores
		// the real stream even when r throws.
		System.setOut(new PrintStream(out, true));
		try { onEdt(r); }
		finally { System.setOut(old); }
		return out.toString();
	}

	/**
	 * Depth-first and pre-order: a matching container is listed before its own children. Order
	 * matters to callers that take get(0) or get(1).
	 */
	static <T> List<T> all(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		for (Component comp : c.getComponents())
		{
			if (type.isInstance(comp))
				found.add(type.cast(comp));
			if (comp instanceof Container)
				found.addAll(all((Container)comp, type));
		}
		return found;
	}

	static <T extends Component> T named(Container c, Class<T> type, String label)
	{
		// AWT Buttons are matched by label and Swing buttons by text, exactly, so a label like
		// "Stop " with its trailing space must be given as is. Any other component type fails the
		// cast. Gives the first match in all()'s order, or null.
		for (T comp : all(c, type))
			if (label.equals(comp instanceof Button ? ((Button)comp).getLabel()
				: ((javax.swing.AbstractButton)comp).getText()))
				return comp;
		return null;
	}

	/** The text of a bubble, with | for each break. */
	static String text(HtmlComponent h)
	{
		StringBuilder sb = new StringBuilder();
		// Only TEXT and BREAK items count; tags and link markers are skipped. For example,
		// "<B>Bold</B> <i>it</i><BR>1" reads as "BOLD IT|1".
		for (Object o : h.items)
		{
			HtmlComponent.MarkupAttrib ma = (HtmlComponent.MarkupAttrib)o;
			if (ma.type == HtmlComponent.TEXT) sb.append(ma.txt);
			if (ma.type == HtmlComponent.BREAK) sb.append('|');
		}
		return sb.toString();
	}

	ImgComponent icon(java.awt.Image img)
	{
		// Matches by identity, so it finds only an icon built from the map's own Image object;
		// null means the image is not on screen, as the Remove step checks.
		for (ImgComponent ic : all(app.jtrack, ImgComponent.class))
			if (ic.img == img)
				return ic;
		return null;
	}

	HtmlComponent bubble(String textPart)
	{
		// Because breaks read as |, the piece may span lines, as in "08/26/2026|24.0N 77.5W".
		for (HtmlComponent h : all(app.jtrack, HtmlComponent.class))
			if (text(h).contains(textPart))
				return h;
		return null;
	}

	HtmlComponent advisoryBox()
	{
		// The advisory box is the first HtmlComponent with doPrint set.
		for (HtmlComponent h : all(app.jtrack, HtmlComponent.class))
			if (h.doPrint)
				return h;
		return null;
	}

	Storm storm(String name, String year)
	{
		// Storms is keyed by year string, so the year must already be loaded or get() gives null.
		for (Object s : (List)app.jtrack.Storms.get(year))
			if (((Storm)s).name.equals(name))
				return (Storm)s;
		return null;
	}

	@Test
	void startLaysOutTheMapWithTheStormAndControls() throws Exception
	{
		start(SAMPLE);
		Map map = app.jtrack.getVisMap();
		assertEquals("atlantic", map.name);
		// The shown map image must be the very object at index 2 of imgs.
		assertSame(map.imgs[2], map.mapImg);
		assertEquals(600, app.jtrack.getSize().width);
		HtmlComponent box = advisoryBox();
		assertEquals(10, box.getX());
		assertTrue(box.isVisible());
		assertEquals("BERTHA|5 PM 08/26/2026|24.9N 79.6W|WINDS: 105MPH|MOVING: WNW 12"
			+ "|PRESSURE: 970MB", text(box));
		assertNotNull(icon(map.hurrsymImg));
		assertNotNull(icon(map.catTSImg));
		assertNotNull(icon(map.cat1Img));
		assertNotNull(icon(map.fcstImg));
		assertNotNull(icon(map.truckImg));
		assertNotNull(named(app.jtrackctrl, JButton.class, "Start"));
		assertNotNull(named(app.jtrackctrl, JButton.class, "Refresh"));
	}

	@Test
	void startsFromAServerThatSendsNoContentLength() throws Exception
	{
		Path web = copySample();
		// Port 0 lets the system pick a free port, read back from getAddress() below.
		HttpServer server = HttpServer.create(
			new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			x.sendResponseHeaders(200, 0);	// 0: chunked, with no Content-Length
			try (OutputStream out = x.getResponseBody())
			{
				// The request path without its leading '/' is resolved against the copied folder.
				Files.copy(web.resolve(x.getRequestURI().getPath().substring(1)), out);
			}
		});
		server.start();
		try
		{
			String page = new String(Files.readAllBytes(web.resolve("index.html")));
			// Only index.html is read from disk; the codebase makes the applet fetch every data
			// file and image over HTTP.
			Files.write(web.resolve("index.html"), page.replace("<applet ", "<applet codebase="
				+ "\"http://localhost:" + server.getAddress().getPort() + "/\" ").getBytes());
			// Starting runs on a separate thread and is abandoned after 30 seconds, so a load that
			// never finishes fails the test instead of hanging it.
			assertTimeoutPreemptively(Duration.ofSeconds(30), () -> start(web));
			assertEquals(600, app.jtrack.getVisMap().mapImgWidth);
			// The map frame and a 12-pixel icon must have loaded in full over the streamed
			// responses.
			assertEquals(12, app.jtrack.getVisMap().cat1Img.getWidth(null));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	void checkAllAndClearAllSetTheThreeBoxes() throws Exception
	{
		start(SAMPLE);
		JTrackControlTop top = app.jtrackctrltop;
		onEdt(() -> named(top, JButton.class, "Clear All").doClick());
		for (JCheckBox box : all(top, JCheckBox.class))
			assertFalse(box.isSelected());
		onEdt(() -> named(top, JButton.class, "Check All").doClick());
		// Exactly three boxes exist, and every one of them is now selected.
		assertEquals(3, all(top, JCheckBox.class).size());
		for (JCheckBox box : all(top, JCheckBox.class))
			assertTrue(box.isSelected());
	}

	@Test
	void addAndRemoveAPastStorm() throws Exception
	{
		start(SAMPLE);
		// Past years are loaded only when they are chosen, so 2005 is absent at start.
		assertNull(app.jtrack.Storms.get("2005"));
		Choice years = all(app.jtrackctrl, Choice.class).get(0);
		java.awt.List hist = all(app.jtrackctrl, java.awt.List.class).get(0);
		java.awt.List vis = all(app.jtrackctrl, java.awt.List.class).get(1);
		onEdt(() -> {
			// Choice.select does not fire item events, so each listener is called by hand with the
			// event a user's choice would send.
			years.select("2005");
			for (java.awt.event.ItemListener l : years.getItemListeners())
				l.itemStateChanged(new ItemEvent(years, ItemEvent.ITEM_STATE_CHANGED,
					"2005", ItemEvent.SELECTED));
			hist.select(0);
			// Dispatching an ActionEvent to the AWT Button reaches its action listeners just as a
			// press would.
			named(app.jtrackctrl, Button.class, "Add").dispatchEvent(
				new ActionEvent(named(app.jtrackctrl, Button.class, "Add"),
					ActionEvent.ACTION_PERFORMED, "Add"));
		});
		Storm katrina = storm("Katrina", "2005");
		assertTrue(app.jtrack.visAdvisories.contains(katrina));
		// Index 0 holds the storm that is shown at start, so the added storm comes second.
		assertEquals("Katrina 2005", vis.getItem(1));
		assertNotNull(icon(app.jtrack.getVisMap().cat5Img));

		onEdt(() -> {
			// The first entry is deselected so it is not removed along with Katrina; one entry is
			// left afterwards.
			vis.deselect(0);
			named(app.jtrackctrl, Button.class, "Remove").dispatchEvent(
				new ActionEvent(named(app.jtrackctrl, Button.class, "Remove"),
					ActionEvent.ACTION_PERFORMED, "Remove"));
		});
		assertFalse(app.jtrack.visAdvisories.contains(katrina));
		assertEquals(1, vis.getItemCount());
		assertNull(icon(app.jtrack.getVisMap().cat5Img));
	}

	@Test
	void starredMixedCaseNameIsShownAtStart() throws Exception
	{
		Path web = copySample();
		// 1999 has no history file, and the lines after it are still read.
		Files.write(web.resolve("yrsnames.txt"),
			"2026|Bertha\n1999*|Floyd\n2005|Katrina*|Rita\n".getBytes());
		start(web);
		// Once a storm is starred, only the starred storm is shown, not Bertha of the first line.
		assertEquals(1, app.jtrack.visAdvisories.size());
		assertEquals("Katrina", ((Storm)app.jtrack.visAdvisories.get(0)).name);
	}

	@Test
	void withoutAYearsFileEveryStormOfTheDataFileIsShown() throws Exception
	{
		Path web = copySample();
		String page = new String(Files.readAllBytes(web.resolve("index.html")));
		// Every line that mentions mapYrsNames is dropped, and every quoted true becomes FALSE.
		Files.write(web.resolve("index.html"), page.replaceAll(".*mapYrsNames.*\n", "")
			.replace("\"true\"", "\"FALSE\"").getBytes());
		// Appends a second 2026 storm with a single advisory.
		Files.write(web.resolve("track.txt"), (new String(Files.readAllBytes(
			web.resolve("track.txt"))) + "\nS|Cesar|2026\nA|08/26/2026|5 PM|15.0|50.0|40\n").getBytes());
		start(web);
		assertEquals(2, app.jtrack.visAdvisories.size());
		assertEquals(2, app.jtrack.visCurPosn.size());
		assertEquals(2, app.jtrack.visForecasts.size());
		// The advisory box still shows Bertha, the first storm of the file.
		assertEquals("BERTHA|5 PM 08/26/2026|24.9N 79.6W|WINDS: 105MPH|MOVING: WNW 12"
			+ "|PRESSURE: 970MB", text(advisoryBox()));
	}

	@Test
	void linksInABubbleAskTheHostOrZoom() throws Exception
	{
		Path web = copySample();
		String data = new String(Files.readAllBytes(web.resolve("track.txt")));
		// In multiline mode every line that starts with N| becomes four links: an absolute one
		// with target _top, an absolute one with no target, a relative one, and one with target
		// ZOOM.
		data = data.replaceAll("(?m)^N\\|.*$", "N|<A HREF=\"http://a.example/one\" TARGET=\"_top\">"
			+ "One</A><BR><A HREF='http://a.example/two'>Two</A><BR><A HREF='storm.html'>Page</A>"
			+ "<BR><A HREF=\"gulf\" TARGET=\"ZOOM\">Gulf</A>");
		Files.write(web.resolve("track.txt"), data.getBytes());
		start(web);
		Map map = app.jtrack.getVisMap();
		// Hovering over the hurricane symbol shows the current position's bubble.
		mouse(icon(map.hurrsymImg), MouseEvent.MOUSE_ENTERED, 5, 5);
		HtmlComponent h = ((Storm)app.jtrack.visCurPosn.get(0)).htmlCurPosn;
		assertTrue(h.isVisible());
		// The bubble's links list is not filled at once, so the test polls for all four.
		waitFor(() -> h.links.size() >= 4, 5000);
		List<Object> links = new ArrayList<>();
		// Copied on the event thread so the loop below works on a stable list.
		onEdt(() -> links.addAll(h.links));
		String[] shown = new String[4];
		// The pointer starts at the bubble's corner so the first link is entered from outside.
		mouse(h, MouseEvent.MOUSE_MOVED, 1, 1);
		// From one link's centre straight down to the next, with no move outside them.
		for (int i = 0; i < 4; i++)
		{
			HtmlComponent.MarkupAttrib link = (HtmlComponent.MarkupAttrib)links.get(i);
			java.awt.Rectangle r = link.linkRect;
			mouse(h, MouseEvent.MOUSE_MOVED, (int)r.getCenterX(), (int)r.getCenterY());
			assertEquals(Cursor.HAND_CURSOR, h.getCursor().getType());
			// Hovering over a link shows its raw URL in the host's status line.
			assertEquals(link.strURL, viewer.status.getText());
			shown[i] = stdout(() -> h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED,
				0, 0, (int)r.getCenterX(), (int)r.getCenterY(), 1, false)));
		}
		assertEquals("showDocument http://a.example/one _top", shown[0].trim());
		assertEquals("showDocument http://a.example/two", shown[1].trim());
		// A relative link is resolved against the code base.
		assertEquals("showDocument " + viewer.codeBase + "storm.html", shown[2].trim());
		// A ZOOM link prints nothing; it switches the map instead, and the previous map name goes
		// onto zoomStack.
		assertEquals("", shown[3]);
		assertEquals("gulf", app.jtrack.getVisMap().name);
		assertEquals("atlantic", app.jtrack.zoomStack.peek());
	}

	@Test
	void popUpsShowAndHide() throws Exception
	{
		start(SAMPLE);
		Map map = app.jtrack.getVisMap();
		ImgComponent adv = icon(map.cat1Img);
		HtmlComponent h = bubble("08/26/2026|24.0N 77.5W");
		mouse(adv, MouseEvent.MOUSE_ENTERED, 2, 2);
		assertTrue(h.isVisible());
		mouse(adv, MouseEvent.MOUSE_MOVED, 4, 3);
		// The bubble sits at the icon's position plus the pointer offset, 20 pixels lower: (x+4,
		// y+3+20) here.
		assertEquals(new java.awt.Point(adv.getX() + 4, adv.getY() + 3 + 20), h.getLocation());
		mouse(adv, MouseEvent.MOUSE_EXITED, 20, 3);
		assertFalse(h.isVisible());

		// The first location is Miami; its marker icon is found by its top-left corner matching x1
		// and y1.
		Location miami = (Location)map.locations.get(0);
		ImgComponent spot = null;
		for (ImgComponent ic : all(app.jtrack, ImgComponent.class))
			if (ic.getX() == miami.x1 && ic.getY() == miami.y1)
				spot = ic;
		mouse(spot, MouseEvent.MOUSE_ENTERED, 3, 3);
		assertTrue(miami.html.isVisible());
		assertEquals("MIAMI|25.8N 80.2W|BERTHA: 73MI TO THE SSE|FROM THE HURRICANE CENTER",
			text(miami.html));
		// Leaving the bubble itself also hides it.
		mouse(miami.html, MouseEvent.MOUSE_EXITED, -1, -1);
		assertFalse(miami.html.isVisible());
	}

	@Test
	void zoomBoxesOpenAPageOrZoom() throws Exception
	{
		Path web = copySample();
		// The gulf frames are 700 by 450 and solid green, larger than the 600-pixel Atlantic map.
		BufferedImage big = new BufferedImage(700, 450, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = big.getGraphics();
		g.setColor(Color.green);
		g.fillRect(0, 0, 700, 450);
		for (String n : new String[] {"01", "02", "03"})
			ImageIO.write(big, "gif", web.resolve("anim/gulf" + n + ".gif").toFile());
		start(web);
		BufferedImage shot = new BufferedImage(700, 450, BufferedImage.TYPE_INT_RGB);
		// One paint runs before the zoom boxes are looked up.
		onEdt(() -> app.jtrack.paint(shot.getGraphics()));
		List<ZoomBoxContainer> boxes = all(app.jtrack, ZoomBoxContainer.class);
		// In container order, the first box zooms and the second opens a page.
		ZoomBoxContainer zoom = boxes.get(0), page = boxes.get(1);
		mouse(zoom, MouseEvent.MOUSE_ENTERED, 5, 5);
		assertTrue(zoom.zin.isVisible());
		assertEquals("gulf", viewer.status.getText());
		assertEquals("showDocument http://www.nhc.noaa.gov/ _blank",
			stdout(() -> page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED,
				0, 0, 5, 5, 1, false))).trim());
		mouse(zoom, MouseEvent.MOUSE_CLICKED, 5, 5);
		assertEquals("gulf", app.jtrack.getVisMap().name);
		// The gulf map is larger, and all of it is painted.
		onEdt(() -> app.jtrack.paint(shot.getGraphics()));
		// The pixel at x=650 lies past 600 pixels, so it is green only if the gulf map is painted
		// at its full size.
		assertEquals(Color.green.getRGB(), shot.getRGB(650, 420));
		Button out = named(app.jtrack, Button.class, "Zoom Out");
		onEdt(() -> out.dispatchEvent(new ActionEvent(out, ActionEvent.ACTION_PERFORMED, "")));
		assertEquals("atlantic", app.jtrack.getVisMap().name);
		// Once the top map is back, the Zoom Out button is gone.
		assertNull(named(app.jtrack, Button.class, "Zoom Out"));
	}

	@Test
	void zoomBoxesStayOffWithoutTheFlag() throws Exception
	{
		Path web = copySample();
		String data = new String(Files.readAllBytes(web.resolve("track.txt")));
		Files.write(web.resolve("track.txt"),
			data.replace("ADVBOX|ZOOMBOXES\nZ|", "ADVBOX|NONE\nZ|").getBytes());
		start(web);
		assertTrue(all(app.jtrack, ZoomBoxContainer.class).isEmpty());
	}

	@Test
	void startStopAndSpeedDriveTheAnimation() throws Exception
	{
		start(SAMPLE);
		Map map = app.jtrack.getVisMap();
		JButton startStop = named(app.jtrackctrl, JButton.class, "Start");
		JScrollBar speed = all(app.jtrackctrl, JScrollBar.class).get(0);
		onEdt(() -> speed.setValue(300));
		// A speed setting of 300 gives a delay of 50.
		assertEquals(50, app.jtrack.at.delay);
		onEdt(startStop::doClick);
		assertEquals("Stop ", startStop.getText());
		// Seeing frame 0 and then frame 1 shown proves the frames advance.
		waitFor(() -> map.curImg == 0, 3000);
		waitFor(() -> map.curImg == 1 && map.animImg[1].isVisible(), 3000);
		onEdt(startStop::doClick);
		assertEquals("Start", startStop.getText());
		int held = map.curImg;
		Thread.sleep(600);
		// After Stop the frame holds still for 600 ms.
		assertEquals(held, map.curImg);
	}

	@Test
	void refreshStopsAndReloadsTheFrames() throws Exception
	{
		start(SAMPLE);
		Map map = app.jtrack.getVisMap();
		java.awt.Image before = map.imgs[0];
		JButton startStop = named(app.jtrackctrl, JButton.class, "Start");
		onEdt(startStop::doClick);
		onEdt(() -> named(app.jtrackctrl, JButton.class, "Refresh").doClick());
		assertFalse(app.jtrack.animOn);
		assertEquals("Start", startStop.getText());
		// Refresh must replace the frame Image objects, still 600 pixels wide, and keep the frame
		// icons in the container.
		assertNotSame(before, map.imgs[0]);
		assertEquals(600, map.imgs[0].getWidth(null));
		assertTrue(all(app.jtrack, ImgComponent.class).contains(map.animImg[2]));
	}

	@Test
	void gpsTruckMovesOnTheNextRead() throws Exception
	{
		Path web = copySample();
		start(web);
		Map map = app.jtrack.getVisMap();
		Truck hirt = app.jtrack.gpsTruck;
		java.awt.Point was = hirt.latestImg.getLocation();
		// A new GPS line; the test waits up to 20 seconds for the next periodic read to pick it
		// up.
		Files.write(web.resolve("gps.txt"), "08/26/2026 19:00|27.0|82.0|12|35|270|0|0\n".getBytes());
		waitFor(() -> ((TruckPosn)hirt.truckposns.get(0)).lat == 27.0, 20000);
		java.awt.Point p = map.ll2p(27.0, 82.0);
		waitFor(() -> !hirt.latestImg.getLocation().equals(was), 2000);
		// The truck icon's corner lands 6 pixels up and left of the mapped point.
		assertEquals(p.x - 6, hirt.latestImg.getX());
		assertEquals(p.y - 6, hirt.latestImg.getY());
		assertTrue(text((HtmlComponent)hirt.htmlComponents.get(0)).contains("27.0N 82.0W"));
		// The newest bubble is the one the truck's listener shows.
		assertSame(hirt.htmlComponents.get(0), hirt.truckListener.html);
		assertEquals("08/26/2026 19:00", ((TruckPosn)hirt.truckposns.get(0)).date);

		// An empty answer is ignored.
		Files.write(web.resolve("gps.txt"), new byte[0]);
		// readData is called directly on the event thread.
		onEdt(() -> assertDoesNotThrow(() -> hirt.readData(map, app.jtrack)));
		// The empty file leaves the last position unchanged.
		assertEquals(27.0, ((TruckPosn)hirt.truckposns.get(0)).lat);
	}
}
