import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**--------------------------------------------------------------------------------
 * LinkMouseListener class
 * Builds information for a Location when the mouse moves over it on the map
 */
class LinkMouseListener extends GlobalMouseAdapter
{
  HtmlComponent html;
  int imgX, imgY;
  Dimension htmlSz, mtSz;

  LinkMouseListener(HtmlComponent html_, Map mt, int imgX_, int imgY_) 
  {
      html = html_;
      imgX = imgX_;
      imgY = imgY_;
      htmlSz = html.getSize();
      // Both sizes are read once at construction, so the html block must already have its final
      // size.
      mtSz = new Dimension(mt.mapImgWidth, mt.mapImgHeight);
  }
  public void mouseEntered(MouseEvent e) 
  {
	  final int overlap=5;
      hidePrior();
      // Adds the image component's origin, turning the component-relative point into map
      // coordinates.
      e.translatePoint(imgX, imgY);
      Point pntLoct=e.getPoint();
      // The block overlaps the pointer by 5 pixels and flips left or up when it would pass the map
      // edge. For example, with a map 600 wide, a block 200 wide and x 450, the sum is 645, so it
      // moves to x 255.
      if (pntLoct.x+htmlSz.width-overlap <= mtSz.width)  
      {  //stay on right of screen
        if (pntLoct.y+htmlSz.height-overlap > mtSz.height)
            e.translatePoint(-overlap, -htmlSz.height+overlap);
        else
            e.translatePoint(-overlap, -overlap);
      }
      else
      {  // won't fit to right, flip to left
        if (pntLoct.y+htmlSz.height-overlap > mtSz.height)
            e.translatePoint(-htmlSz.width+overlap, -htmlSz.height+overlap);
        else
            e.translatePoint(-htmlSz.width+overlap, -overlap);
      }
      html.setLocation(e.getPoint());
      setCurr(html);
  }
}
