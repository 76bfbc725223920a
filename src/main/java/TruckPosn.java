/**
 * A truck fix extends Position with pressure, notes, altitude, speed and heading, where "." or
 * "-1" marks a missing value. The first constructor fills the weather fields and marks motion
 * missing; the second does the reverse. toHtml adds only the values that are present.
 */
class TruckPosn extends Position {
    String alt, pres, notes, speed, heading;

    TruckPosn(String date, String time, String strLat, String strLon,
	      String strWindsp, String pres, String notes) {
	super(date, time, strLat, strLon, strWindsp);
	this.pres = pres;
	this.notes = notes;
	this.alt = ".";
	this.speed = ".";
	this.heading = ".";
    }

    TruckPosn(String date, String strLat, String strLon, 
	      String alt, String speed, String heading) {
	super(date, "", strLat, strLon, "-1");
	this.pres = "-1";
	this.notes = ".";
	this.alt = alt;
	this.speed = speed;
	this.heading = heading;
    }

    String toHtml() {
	String ss;
	long k;

	ss = super.toHtml();
	if (!speed.equals(".")) {
	    // Heading modulo 360, divided by 22.5, indexes a 16-point compass. For example, 350 gives
	    // 15.56, which rounds to 16 and shows N. A heading below -11.25 rounds negative and shows
	    // ERR. A non-numeric heading or speed throws NumberFormatException.
	    switch ((int)Math.round((Double.valueOf(heading).doubleValue()%360) / 22.5)) {
	    case 0: ss += "<BR>MOVING: N"; break;
	    case 1: ss += "<BR>MOVING: NNE"; break;
	    case 2: ss += "<BR>MOVING: NE"; break;
	    case 3: ss += "<BR>MOVING: ENE"; break;
	    case 4: ss += "<BR>MOVING: E"; break;
	    case 5: ss += "<BR>MOVING: ESE"; break;
	    case 6: ss += "<BR>MOVING: SE"; break;
	    case 7: ss += "<BR>MOVING: SSE"; break;
	    case 8: ss += "<BR>MOVING: S"; break;
	    case 9: ss += "<BR>MOVING: SSW"; break;
	    case 10: ss += "<BR>MOVING: SW"; break;
	    case 11: ss += "<BR>MOVING: WSW"; break;
	    case 12: ss += "<BR>MOVING: W"; break;
	    case 13: ss += "<BR>MOVING: WNW"; break;
	    case 14: ss += "<BR>MOVING: NW"; break;
	    case 15: ss += "<BR>MOVING: NNW"; break;
	    case 16: ss += "<BR>MOVING: N"; break;
	    default: ss += "<BR>MOVING: ERR";
	    }
	    k = Math.round(Double.valueOf(speed).doubleValue());
	    ss += " " + k + "MPH";
	}

	if (!pres.equals("-1")) {
	    ss += "<BR>PRESSURE: " + pres + "MB";
	}

	if (!notes.equals(".")) {
	    ss += "<BR>" + notes;
	}
	return ss;
    }
}
