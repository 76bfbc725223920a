/**
 * Holds one storm position as raw strings and parsed numbers; a leading minus is stripped from the
 * longitude, so west longitudes are positive. toHtml leaves out the winds line when the speed is
 * -1. category turns the wind speed in mph into a label, e.g. 38 gives "TD", 39 "TS", 74 "1" and
 * 156 "5".
 */
class Position {
String date;
String time;
String strLat;
String strLon;
String strWindsp;
double lat;
double lon;
double windsp;

Position(String date,
         String time,
         String strLat,
         String strLon,
         String strWindsp)
{
  // Longitudes are kept as positive values (west)
  if (strLon.startsWith("-")) {
    strLon = strLon.substring(1);
  }
  this.date = date;
  this.time = time;
  this.strLat = strLat;
  this.strLon = strLon;
  this.strWindsp = strWindsp;
  lat = Double.valueOf(strLat).doubleValue();
  lon = Double.valueOf(strLon).doubleValue();
  windsp = Double.valueOf(strWindsp).doubleValue();
}

String toHtml()
{
  String s = time + " " + date + "<BR>" +
             strLat + "N " + strLon + "W";
  if (windsp != -1.) {
    s += "<BR>WINDS: " + strWindsp + "MPH";
  }
  return s;
}

String mph2cat(double mph)
{
    String cat = "TD";
    
    if (mph > 38.) {
        if (mph >= 156.) cat = "5";
        else if (mph >= 131.) cat = "4";
        else if (mph >= 111.) cat = "3";
        else if (mph >= 96.) cat = "2";
        else if (mph >= 74.) cat = "1";
        else cat = "TS";
    }
    return cat;
} // end mph2cat()

String category()
{
    return mph2cat(windsp);
}

} // end Position class
