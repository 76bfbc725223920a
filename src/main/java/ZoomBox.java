/* this class maps an area on this map to a zoomed map */
class ZoomBox {
    String url;
    /**
     * The top-left corner is (x1, y1) and the bottom-right is (x2, y2); width and height are x2-x1
     * and y2-y1.
     */
    int x1, y1, x2, y2;

    ZoomBox(String url, String x1s, String y1s, String x2s, String y2s) {
	this.url = url;
	this.x1 = Integer.parseInt(x1s);
	this.y1 = Integer.parseInt(y1s);
	this.x2 = Integer.parseInt(x2s);
	this.y2 = Integer.parseInt(y2s);
    }

    /**
     * Copied so stripping the "ZOOM:" prefix does not change the caller's box.
     */
    ZoomBox(ZoomBox zb) {
	this.url = zb.url;
	this.x1 = zb.x1;
	this.y1 = zb.y1;
	this.x2 = zb.x2;
	this.y2 = zb.y2;
    }
}
