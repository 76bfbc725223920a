/*
 * Checks of parsing, formatting and geometry run without a host window: a JTrack wraps a bare
 * HMETrack with no stub, data comes from a file URL, and helpers are called directly. Each test
 * gets a new JTrack, and stop() interrupts its at afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on. */
class RulesTest
{
	JTrack jtrack = new JTrack(new HMETrack());
	@TempDir Path dir;

	@AfterEach
	void stop()
	{
		jtrack.at.interrupt();
	}

	@Test
	void readDataRecordForms() throws Exception
	{
		Path f = dir.resolve("data.txt");
		Files.write(f, ("# comment|x\n\nm|one\nI|a|b|c|d|e|f|g|h|i|j|k|l|m\n"
			+ "M|two\nI|t|s|1|2|3|4|5\nI|fr|gif|1|12\n"
			+ "S|Ann|2001\nA|d|t|20|80|100|990|10|NW\nA|d|t|21|81|50|1000\nA|d|t|22|82|30\n"
			+ "L|Here|25|80\nT1|first|part\nT2|second\nT|Van\nX|d|t|25|80|-1|-1|.\n").getBytes());
		jtrack.readData(new URLNoCache(f.toUri().toString()));

		Map one = (Map)jtrack.Maps.get("one"), two = (Map)jtrack.Maps.get("two");
		assertEquals("a", one.depsym);
		assertEquals("l", one.truck);
		assertEquals("m", one.truckOld);
		assertNull(two.depsym);
		assertEquals("t", two.catTD);
		assertEquals("5", two.cat5);
		assertEquals("fr", two.animNamePrefix);
		assertEquals("12", two.animEnd);

		List advs = ((Storm)((List)jtrack.Storms.get("2001")).get(0)).advisories;
		Advisory a8 = (Advisory)advs.get(0), a6 = (Advisory)advs.get(1), a5 = (Advisory)advs.get(2);
		// Advisory fields left out default to pressure -1, speed -1 and direction "."; wind is
		// parsed to a double.
		assertEquals("990 10 NW 100.0", a8.pres + " " + a8.fwdsp + " " + a8.dir + " " + a8.windsp);
		assertEquals("1000 -1 . 50.0", a6.pres + " " + a6.fwdsp + " " + a6.dir + " " + a6.windsp);
		assertEquals("-1 -1 . 30.0", a5.pres + " " + a5.fwdsp + " " + a5.dir + " " + a5.windsp);

		Location here = (Location)jtrack.Locations.get("Here");
		assertEquals("first|part", here.txt1);
		assertEquals("second", here.txt2);
		assertEquals(1, ((Truck)jtrack.Trucks.get("Van")).truckposns.size());
	}

	@Test
	void mph2catLimits()
	{
		Position p = new Position("d", "t", "0", "0", "0");
		String cats = "";
		// Each pair straddles one limit: 38 is TD and 39 is TS, 73 is TS and 74 is category 1, and
		// so on up to 155 and 156.
		for (double mph : new double[] {38, 39, 73, 74, 95, 96, 110, 111, 130, 131, 155, 156})
			cats += p.mph2cat(mph) + " ";
		assertEquals("TD TS TS 1 1 2 2 3 3 4 4 5 ", cats);
	}

	@Test
	void toHtmlLeavesOutMissingValues()
	{
		// A negative longitude prints as 80W, and a category line appears for hurricane winds.
		assertEquals("t d<BR>20N 80W<BR>WINDS: 100MPH<BR>MOVING: NW 10<BR>PRESSURE: 990MB"
			+ "<BR><B>CATEGORY: 2</B>",
			new Advisory("d", "t", "20", "-80", "100", "990", "10", "NW").toHtml());
		// Pressure -1 and direction "." each drop their part; 598 shows that speed -1 alone drops
		// MOVING, even with NW.
		assertEquals("t d<BR>20N 80W<BR>WINDS: 50MPH",
			new Advisory("d", "t", "20", "80", "50", "-1", "10", ".").toHtml());
		assertEquals("t d<BR>20N 80W<BR>WINDS: 30MPH<BR>PRESSURE: 1000MB",
			new Advisory("d", "t", "20", "80", "30", "1000", "-1", "NW").toHtml());
		assertEquals("FORECAST POSITION<BR>t d<BR>20N 80W",
			new Forecast("d", "t", "20", "80", "-1").toHtml());
		assertEquals("FORECAST POSITION<BR>t d<BR>20N 80W<BR>WINDS: 160MPH<BR><B>CATEGORY: 5</B>",
			new Forecast("d", "t", "20", "80", "160").toHtml());
		assertEquals("t d<BR>20N 80W",
			new TruckPosn("d", "t", "20", "80", "-1", "-1", ".").toHtml());
		assertEquals("t d<BR>20N 80W<BR>WINDS: 40MPH<BR>PRESSURE: 995MB<BR>Ready",
			new TruckPosn("d", "t", "20", "80", "40", "995", "Ready").toHtml());
		// The six-argument truck position rounds 34.6 to 35 and names bearing 270 as W.
		assertEquals(" d<BR>20N 80W<BR>MOVING: W 35MPH",
			new TruckPosn("d", "20", "80", "12", "34.6", "270").toHtml());
	}

	@Test
	void fmtNameTitleCasesEachWord()
	{
		assertEquals("Hugo 1989", Storm.fmtName("HUGO", "1989"));
		// Each word gets an initial capital and lower case for the rest.
		assertEquals("San Felipe 1928", new Storm("san fELIPE", "1928").fmtName());
	}

	@Test
	void ll2pBetweenKnotsAndBeyondThem()
	{
		Map m = new Map("t");
		m.setCoord("40", "100", "10", "60");
		m.addLat2Y("20", "400");
		m.addLat2Y("30", "200");
		m.mapImgWidth = 800;
		// x runs linearly from longitude 100 at 0 to 60 at width 800, so 80 gives 400. y follows
		// the lat knots 20→400 and 30→200, a slope of -20 per degree: 25 gives 300, 28 gives 240,
		// and beyond the knots the same slope gives 35→100 and 17→460.
		assertEquals(new Point(400, 300), m.ll2p(25, 80));
		assertEquals(new Point(0, 240), m.ll2p(28, 100));
		assertEquals(new Point(800, 100), m.ll2p(35, 60));
		assertEquals(new Point(400, 460), m.ll2p(17, 80));
	}

	@Test
	void calcDistGivesDistanceAndBearing()
	{
		Location l = new Location("x", "0", "0");
		// The bearing is of the second point as seen from the first. A degree of latitude counts
		// about 69 miles and a degree of longitude at 25N about 63. A zero distance reads as N.
		assertEquals("69mi to the S", l.calcDist(26, 80, 25, 80));
		assertEquals("69mi to the N", l.calcDist(25, 80, 26, 80));
		assertEquals("63mi to the E", l.calcDist(25, 80, 25, 79));
		assertEquals("63mi to the W", l.calcDist(25, 80, 25, 81));
		assertEquals("93mi to the NE", l.calcDist(25, 80, 26, 79));
		assertEquals("0mi to the N", l.calcDist(25, 80, 25, 80));
	}

	@Test
	void htmlMarkupParsing() throws Exception
	{
		URL base = dir.toUri().toURL();
		// setApplet is static, so the code base used to resolve relative links carries over to
		// later HtmlComponents.
		HtmlComponent.setApplet(new HMETrack() {
			public URL getCodeBase() { return base; }
		});
		HtmlComponent.setFontSize(false);
		HtmlComponent h = new HtmlComponent("<B>Bold</B> <i>it</i><BR>1 < 2 <BIG>x"
			+ "<a href='http://x.example/s' target='_self'>S</a>"
			+ "<A HREF=\"http://x.example/d\" TARGET=\"_top\">D</A><a href='p.html'>P</a>", 0,
			Color.white, Color.black);
		assertEquals("BOLD IT|1 < 2 BIG>XSDP", HMETrackTest.text(h));
		List<Integer> types = new ArrayList<>();
		List<String> links = new ArrayList<>();
		for (Object o : h.items)
		{
			HtmlComponent.MarkupAttrib ma = (HtmlComponent.MarkupAttrib)o;
			types.add(ma.type);
			if (ma.type == HtmlComponent.LINK)
				links.add(ma.strURL + " " + ma.target + " " + ma.url.url);
		}
		assertEquals(List.of(1, 4, -1, 4, 5, 4, -5, 3, 4, 4, 4, 2, 4, -2, 2, 4, -2, 2, 4, -2), types);
		// A relative link keeps a null target and resolves against the code base.
		assertEquals(List.of("http://x.example/s _self http://x.example/s",
			"http://x.example/d _top http://x.example/d", "p.html null " + base + "p.html"), links);

		// A '<' or "</" that ends the text is text, and an A tag with no '>' runs to the end.
		assertEquals("A <", HMETrackTest.text(new HtmlComponent("a <", 0, Color.white, Color.black)));
		assertEquals("A </", HMETrackTest.text(new HtmlComponent("a </", 0, Color.white, Color.black)));
		// Runs on a separate thread so a parse that never ends fails after 5 seconds instead of
		// hanging.
		HtmlComponent open = assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
			new HtmlComponent("a <A HREF='http://x.example/o'", 0, Color.white, Color.black));
		assertEquals(2, open.items.size());
		assertEquals("http://x.example/o", ((HtmlComponent.MarkupAttrib)open.items.get(1)).strURL);
	}
}
