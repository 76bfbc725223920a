/**
 * Prefixes the Position HTML with a FORECAST POSITION heading and adds a bold CATEGORY line unless
 * mph2cat gives TS or TD for windsp.
 */
class Forecast extends Position
{
    Forecast(String dtm, String lat, String lon,
    		String mph, String catagory)
    {
    	super(dtm, lat, lon, mph, catagory);
    }

    String toHtml()
    {
    	String retval = "FORECAST POSITION<BR>" +
    		super.toHtml();

        String category = mph2cat(windsp);
        if ((!category.equals("TS")) &&
        	(!category.equals("TD")))
        	retval += "<BR><B>CATEGORY: " + category +
        		"</B>";

        return retval;
    }
}
