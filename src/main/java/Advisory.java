/**
 * Extends Position with pressure, forward speed and direction, where the shorter constructors
 * store "-1" and "." as markers for absent values. toHtml appends a MOVING line only when both
 * direction and speed are present, and a PRESSURE line only when pressure is present. It then adds
 * a bold CATEGORY line unless mph2cat gives TS or TD for windsp.
 */
class Advisory extends Position
{
	String pres,  fwdsp,
		dir;

    Advisory(String dtm, String lat, String lon, 
    		String mph, String catagory, String pres,
    		String fwdsp, String dir)
    {
    	super(dtm, lat, lon, mph, catagory);
    	this.pres = pres;
    	this.fwdsp = fwdsp;
        this.dir = dir;
    }

    Advisory(String dtm, String lat, String lon,
    		String mph, String catagory, String pres)
    {
    	super(dtm, lat, lon, mph, catagory);
    	this.pres = pres;
    	fwdsp = "-1";
        dir = ".";
    }

    Advisory(String dtm, String lat, String lon, String mph, String catagory)
    {
    	super(dtm, lat, lon, mph, catagory);
    	pres = "-1";
    	fwdsp = "-1";
        dir = ".";
    }

    String toHtml()
    {
    	String retval = super.toHtml();

        if ((!dir.equals(".")) && (!fwdsp.equals("-1")))
            retval += "<BR>MOVING: " + dir +
            	" " + fwdsp;

    	if (!pres.equals("-1"))
            retval += "<BR>PRESSURE: " +
            	pres + "MB";

        String category = mph2cat(windsp);
        if ((!category.equals("TS")) &&
        	(!category.equals("TD")))
        	retval += "<BR><B>CATEGORY: " + category +
        		"</B>";

        return retval;
    }
}
