/*
 * Moves a hover popup so that it follows the pointer over a map icon. imgX and imgY shift the
 * event from icon coordinates to map coordinates. The popup sits 20 pixels below the pointer, or
 * above it if it would cross the map's bottom edge. It is also shifted left if it would cross the
 * right edge.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class NoLinkMouseMotionListener extends MouseMotionAdapter {
HtmlComponent html;
int imgX, imgY;
Dimension htmlSz;
Dimension mtSz;

NoLinkMouseMotionListener(HtmlComponent html, Map mt, int imgX, int imgY)
{
  super();
  this.html = html;
  this.imgX = imgX;
  this.imgY = imgY;
  htmlSz = html.getSize();
  // The map size is copied here, so loadImages must already have run.
  mtSz = new Dimension(mt.mapImgWidth, mt.mapImgHeight);
}

@Override
public void mouseMoved(MouseEvent e)
{    
  e.translatePoint(imgX, imgY);
  Point p = e.getPoint();
  if (p.x + htmlSz.width > mtSz.width) {
    if (p.y + 20 + htmlSz.height > mtSz.height) {
      e.translatePoint(-htmlSz.width, -htmlSz.height - 2);
    } else {
      e.translatePoint(-htmlSz.width + 10, 20);
    }
  } else {
    if (p.y + 20 + htmlSz.height > mtSz.height) {
      e.translatePoint(0, -htmlSz.height - 2);
    } else {
      e.translatePoint(0, 20);
    }
  }
  html.setLocation(e.getPoint());
}

}
