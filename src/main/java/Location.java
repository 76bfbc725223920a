/*
 * Holds one named map point, given either as a screen rectangle or as latitude and longitude, and
 * builds its mouse-over popup. addHtmlComponent composes HTML text (the name, the coordinates, the
 * distance and compass direction to each qualifying storm's latest advisory, then txt2 or txt1)
 * into an HtmlComponent and adds it to a container. addImgComponents then places an ImgComponent
 * over the rectangle, with a LinkMouseListener that moves that popup. It reads the html field, so
 * addHtmlComponent must run first.
 */
import java.awt.Color;
import java.awt.Container;
import java.util.Vector;

/**
 * Location class
 * Contains all the information needed to display a Location object on a map
 */
class Location
{
  String name;         //incorrectly called "key" in this class
  int x1,y1,x2,y2;     //screen coordinates
  double lat, lon;     //lat/lon (only useful if not 0,0 or -1,-1)
  String  txt1, txt2;  //text description (txt1) or distance from txt2
  HtmlComponent html;

  /**
   * Screen-rectangle form; parseInt throws NumberFormatException on non-numeric text, and lat/lon
   * are set to -1 to mark them unknown.
   */
  Location(String k_, String x1_, String y1_, String x2_, String y2_) 
  {
      name = k_;
      x1 = Integer.parseInt(x1_);
      y1 = Integer.parseInt(y1_);
      x2 = Integer.parseInt(x2_);
      y2 = Integer.parseInt(y2_);
      lat = -1;
      lon = -1;
      // A "." means no text; addHtmlComponent tests for it before appending either field.
      txt1 = ".";
      txt2 = ".";
  }

  /**
   * Latitude/longitude form; all four screen corners are set to -1.
   */
  Location(String k_, String lat_, String lon_)
  {
	  name=k_;
	  lat=Double.valueOf(lat_).doubleValue();
	  lon=Double.valueOf(lon_).doubleValue();
      txt1 = ".";
      txt2 = ".";
	  x1=-1;
	  y1=-1;
	  x2=-1;
	  y2=-1;
  }

  String key()  {  return name;  }
  void setTxt1(String t_)   {  txt1 = t_;  }
  void setTxt2(String t_)   {  txt2 = t_;  }
  void setLat(double d_)    {  lat = d_;  }
  void setLon(double d_)    {  lon = d_;  }

  /*--
    Adds an Locatiom html block string to a container
   */
  void addHtmlComponent(Container cont_, Map mt_, Vector allSt_)
  {
      boolean addTxt2=false;
      String str="<B>"+name+"</B>";
      // Coordinates and distances are added only when neither value is -1 or 0; the longitude is
      // printed with a W suffix.
      if (!(lat==-1 || lon==-1 || lat==0 || lon==0)) {
          str += "<BR>"+lat+"N "+lon+"W";
          for (int i=0; i<allSt_.size(); i++)
          {
              Storm st=(Storm)allSt_.elementAt(i);
              // Only storms with at least one forecast and one advisory get a distance line.
              if (st.forecasts.size()>0  && st.advisories.size()>0)
              {
                  // The last advisory in the vector is taken as the storm's latest position.
                  Advisory avi=(Advisory)st.advisories.elementAt(st.advisories.size()-1);
                  str += "<BR>"+st.name+": "+calcDist(lat, lon, avi.lat, avi.lon);
                  addTxt2=true;
              }
          }// storm
      }//lat/lon
      // txt2 is shown only when at least one distance line was added; otherwise txt1 is shown.
      if (addTxt2)
      {
        if (! txt2.equals("."))  str += "<BR>"+txt2;
      }
      else
        if (! txt1.equals("."))  str += "<BR>"+txt1;

      html = new HtmlComponent(str, 0, new Color(192, 238, 187), Color.black);
      cont_.add(html);
  }

  /*--
    Adds an Image component over location on map that shows the html block on mouse-over
   */
  void addImgComponents(Container cont_, Map mt_)
  {
      ImgComponent icom = new ImgComponent(x1, y1, x2, y2);
      cont_.add(icom);  
      icom.addMouseListener(new LinkMouseListener(html, mt_, x1, y1));
  }
  
  /**
   * Computes the great-circle distance by the spherical law of cosines and the initial bearing
   * from the first point toward the second, and returns them as text such as "120mi to the NE".
   */
  String calcDist( double uLat, double uLon, double latFrom, double lonFrom) 
  {
     double distN, radLat1, radLon1, radLat2, radLon2,d,brngDg, bearing;

     radLat1 = Math.PI * uLat / 180;
     radLon1 = Math.PI * uLon / 180;
     radLat2 = Math.PI * latFrom / 180;
     radLon2 = Math.PI * lonFrom / 180;

     //angular distance (radians)
     double A1=Math.sin(radLat1), A2=Math.sin(radLat2);
     double B1=Math.cos(radLat1), B2=Math.cos(radLat2);
     double C1=Math.cos(radLon1-radLon2);

     distN = Math.acos(A1*A2 +(B1*B2*C1));
     if (distN < 0) 
        distN = distN + Math.PI;

    //initial bearing in radians
    double spA2=Math.sin(radLat2), spA1=Math.sin(radLat1), spcosdN=spA2-spA1*Math.cos(distN);
    // When distN is 0 this is 0/0, so brngDg becomes NaN, which the check below turns into due
    // south or due north.
    brngDg = Math.acos(spcosdN / (Math.cos(radLat1)*Math.sin(distN)));
    if (Math.sin(radLon1-radLon2) < 0) 
        brngDg = 2 * Math.PI - brngDg;
    if (Double.isNaN(brngDg)) 
        if (radLat1-radLat2 > 0) brngDg=Math.PI;  //South
        else brngDg=0;
    bearing = (180 * brngDg) / Math.PI;
    // 3957 is the earth's radius in statute miles.
    distN = distN * 3957.0;    // distance in statute miles

    String dir="N";
    // Sixteen 22.5-degree sectors centred on the compass points: a bearing of 100 gives 4.44,
    // which rounds to 4 (E); 350 gives 15.56, which rounds to 16 and wraps back to N.
    int which=(int)Math.round( (bearing%360.0)/22.5);
    switch(which)  {
         case 0: dir="N"; break;   case 1: dir="NNE"; break;    case 2: dir="NE"; break;
         case 3: dir="ENE"; break; case 4: dir="E"; break;      case 5: dir="ESE"; break;
         case 6: dir="SE"; break;  case 7: dir="SSE"; break;    case 8: dir="S"; break;
         case 9: dir="SSW"; break;case 10: dir="SW"; break;    case 11: dir="WSW"; break;
        case 12: dir="W"; break; case 13: dir="WNW"; break;   case 14: dir="NW"; break;   
        case 15: dir="NNW"; break;case 16: dir="N"; break ; default: dir="ERR";
    }
    String result=""+Long.toString(Math.round(distN))+"mi to the "+dir;

    return result;
	}
}
