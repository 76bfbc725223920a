/*
 * Holds one storm's advisories and forecasts and builds the popups and icons that show them on a
 * map. For each kind, the Html method must run before the matching Img method. The Html method
 * fills htmlAdv or htmlFcst in step with advisories or forecasts, using null where a point lies
 * outside the map bounds. The Img method reads that list, attaches the popups to the icons through
 * mouse listeners, and then clears it. When there are forecasts and more than one advisory, the
 * last advisory is shown as the current position instead of on the advisory track.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

class Storm {
String name;
String strYear;
String notes;
int year;
Vector advisories;
Vector forecasts;
Vector htmlAdv; // parallel to advisories
Vector htmlFcst; // parallel to forecasts
HtmlComponent htmlCurPosn;

Storm(String name, String year)
{
  this.name = name;
  this.strYear = year;
  this.year = Integer.parseInt(year);
  this.advisories = new Vector();
  this.forecasts = new Vector();
  this.htmlAdv = new Vector();
  this.htmlFcst = new Vector();
  this.htmlCurPosn = null;
  // "." stands for no notes; addCurPosnHtmlComponents and the Map advisory box test for it.
  this.notes = ".";
}

String key()
{
    // Upper-cased, so keys match whatever the case of the name.
    return (name + " " + strYear).toUpperCase();
}

String fmtName()
{
    return fmtName(name, strYear);
}

static String fmtName(String name, String strYear)
{
    String n = name + " " + strYear;
    char [] chars = n.toCharArray();
    int len = n.length();
    // Starting at -1 treats the first character as if it followed a blank. Each non-blank
    // character after a blank is title-cased and skipped by the extra i++, and all other
    // characters are lower-cased, e.g. "ANDREW 1992" becomes "Andrew 1992".
    for (int i = -1; i < len; i++) {
        if (i != -1 && !Character.isWhitespace(chars[i])) {
            chars[i] = Character.toLowerCase(chars[i]); 
        } else if ((i + 1 < len) && !Character.isWhitespace(chars[i + 1])) {
            i++;
            chars[i] = Character.toTitleCase(chars[i]); 
        }
    }
    return new String(chars);
}

void setNotes(String notes)
{
    this.notes = notes;
}

void addAdvisory(Advisory adv)
{
  advisories.addElement(adv);
}

void addForecast(Forecast fst)
{
  forecasts.addElement(fst);
}

void addForecastHtmlComponents(Container parent, Map mt)
{
  Enumeration fcsts = forecasts.elements();
  while(fcsts.hasMoreElements()) {
    Forecast fcstObj = (Forecast)fcsts.nextElement();
    HtmlComponent hc = null;
    // Strict comparisons leave out points lying exactly on the map border.
    if ( fcstObj.lat < mt.latmax && fcstObj.lat > mt.latmin &&
		 fcstObj.lon < mt.lonmax && fcstObj.lon > mt.lonmin) {
      String html = "<B>" + name + "</B><BR>" + fcstObj.toHtml();
      hc = new HtmlComponent(html,
                             0,
                             new Color(255, 255, 153),
                             Color.black);
      parent.add(hc);
    } // end if
    // null is added too, so index i here always matches forecasts[i].
    htmlFcst.addElement(hc); // parallel to forecasts
  }// end while
} // end addForecastHtmlComponents(Container, Map)


void addCurPosnHtmlComponents(Container parent, Map mt)
{
  // Forecasts are required as well, matching the case in which the advisory methods leave out the
  // last advisory.
  if (advisories.size() > 0 && forecasts.size() > 0) {
    Advisory adv = (Advisory)advisories.elementAt(advisories.size() - 1);
    if ( adv.lat < mt.latmax && adv.lat > mt.latmin &&
		 adv.lon < mt.lonmax && adv.lon > mt.lonmin) {
      String html = "<B>" + name + "</B><BR>" + adv.toHtml();
      if (!notes.equals(".")) {
          html = html + "<BR>" + notes;
      }
      HtmlComponent hc = new HtmlComponent(html,
                             0,
                             new Color(255, 102, 102),
                             Color.black);
      parent.add(hc);
      htmlCurPosn = hc;
    } 
  } // end if
} // end addCurPosnHtmlComponents(Container, Map)

void addAdvisoryHtmlComponents(Container parent, Map mt)
{
  int startIdx = advisories.size() - 1;
  // Leaves out the last advisory when it is drawn as the current position, e.g. 5 advisories with
  // forecasts give indices 3 down to 0.
  if (advisories.size() > 1 && forecasts.size() > 0) startIdx--;
  for(int i = startIdx; i >= 0; i--) {
    Advisory adv = (Advisory)advisories.elementAt(i);
    HtmlComponent hc = null;
    if ( adv.lat < mt.latmax && adv.lat > mt.latmin &&
		 adv.lon < mt.lonmax && adv.lon > mt.lonmin) {
      String html = "<B>" + name + "</B><BR>" + adv.toHtml();
      hc = new HtmlComponent(html,
                             0,
                             new Color(192,238,187),
                             Color.black);
      parent.add(hc);
    } // end if
    // Walking backwards and inserting at 0 rebuilds the list in advisory order, so htmlAdv has
    // startIdx + 1 entries, indexed like advisories.
    htmlAdv.insertElementAt(hc,0); // parallel to advisories
  }// end for
} // end addAdvisoryHtmlComponents(Container, Map)

void addForecastImgComponents(Container parent, Map mt)
{
  for(int i = forecasts.size() - 1; i >= 0; i--) {
    Forecast fcstObj = (Forecast)forecasts.elementAt(i);
    if (fcstObj.lat < mt.latmax && fcstObj.lat > mt.latmin &&
		fcstObj.lon < mt.lonmax && fcstObj.lon > mt.lonmin) {
      ImgComponent ic = new ImgComponent(mt.fcstImg);
      ic.setPosnCenter(mt.ll2p(fcstObj.lat, fcstObj.lon));
      parent.add(ic);
      // The same bounds test as in addForecastHtmlComponents, so the entry at i is not null here.
      HtmlComponent hc = (HtmlComponent)htmlFcst.elementAt(i);
      Point p = ic.getLocation();
      ic.addMouseListener(new NoLinkMouseListener(hc));
      ic.addMouseMotionListener(new NoLinkMouseMotionListener(hc, mt, p.x, p.y));
    }
  }
  // Once emptied, the list must be refilled by addForecastHtmlComponents before this method can
  // run again.
  htmlFcst.removeAllElements();
  htmlFcst.trimToSize();
}


void addCurPosnImgComponents(Container parent, Map mt)
{
  // Also needs mt.fcst; the seven-argument Map.setImages clears it, so such maps get no
  // current-position symbol.
  if (advisories.size() > 0 && forecasts.size() > 0 && mt.fcst != null) {
    Advisory adv = (Advisory)advisories.elementAt(advisories.size() - 1);
    if ( adv.lat < mt.latmax && adv.lat > mt.latmin &&
		 adv.lon < mt.lonmax && adv.lon > mt.lonmin) {
      ImgComponent ic;
      // 74 and 38 mph match the hurricane and tropical-storm limits in Position.mph2cat.
      if (adv.windsp >= 74) {
        ic = new ImgComponent(mt.hurrsymImg);
      } else if (adv.windsp > 38) {
        ic = new ImgComponent(mt.tssymImg);
      } else {
        ic = new ImgComponent(mt.depsymImg);
      }
      ic.setPosnCenter(mt.ll2p(adv.lat, adv.lon));
      parent.add(ic);
      Point p = ic.getLocation();
      ic.addMouseListener(new LinkMouseListener(htmlCurPosn, mt, p.x, p.y));
    }
  } // end if
} // end addCurPosnImgComponents(Container, Map)


void addAdvisoryImgComponents(Container parent, Map mt)
{
  int startIdx = advisories.size() - 1;
  if (advisories.size() > 1 && forecasts.size() > 0) startIdx--;
  for(int i = startIdx; i >= 0; i--) {
    Advisory adv = (Advisory)advisories.elementAt(i);
    if (adv.lat < mt.latmax && adv.lat > mt.latmin &&
		adv.lon < mt.lonmax && adv.lon > mt.lonmin) {
        // "TD" and any other label fall through to the depression image.
        String advCat = adv.category();
	ImgComponent ic;
	if (advCat.equals("TS")) ic = new ImgComponent(mt.catTSImg);
        else if (advCat.equals("1")) ic = new ImgComponent(mt.cat1Img);
        else if (advCat.equals("2")) ic = new ImgComponent(mt.cat2Img);
        else if (advCat.equals("3")) ic = new ImgComponent(mt.cat3Img);
        else if (advCat.equals("4")) ic = new ImgComponent(mt.cat4Img);
        else if (advCat.equals("5")) ic = new ImgComponent(mt.cat5Img);
        else ic = new ImgComponent(mt.catTDImg);
	ic.setPosnCenter(mt.ll2p(adv.lat, adv.lon));
	parent.add(ic);
        HtmlComponent hc = (HtmlComponent)htmlAdv.elementAt(i);
        Point p = ic.getLocation();
	ic.addMouseListener(new NoLinkMouseListener(hc));
	ic.addMouseMotionListener(new NoLinkMouseMotionListener(hc, mt, p.x, p.y));
      } // end if
  } // end for
  // Cleared for the same reason as htmlFcst, so addAdvisoryHtmlComponents must run again before
  // any later call.
  htmlAdv.removeAllElements();
  htmlAdv.trimToSize();
} // end addAdvisoryImgComponents(Container, Map)


} // end of Storm class
