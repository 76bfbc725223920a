/*
 * Draws one image at its own origin and reports a fixed preferred, minimum and maximum size; one
 * constructor sizes itself from an image, the other reserves an empty, placed area.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

class ImgComponent extends Component
{
	Image img;
	Dimension maxSize;
	boolean debug;

	/**
	 * width and height are far edges measured from the same origin as the offsets: xspace 5 and
	 * width 100 give a 95-pixel-wide component placed at x 5.
	 */
	ImgComponent(int xspace, int yspace, int width, int height)
	{
		img = null;
		setSize(width-xspace, height-yspace);
		setLocation(xspace,yspace);
		maxSize = new Dimension(width-xspace,height-yspace);
		debug=false;
	}

	ImgComponent(Image img)
	{
		this.img = img;
		// getWidth and getHeight return -1 while the image size is not yet known, so the image
		// should be loaded before this is called.
		maxSize = new Dimension(img.getWidth(this),img.getHeight(this));
		debug = false;
	}
	
	public void setPosn(int x, int y)
	{
		setLocation(x,y);
	}
	
	/**
	 * Centres the image, not the component size, on the point.
	 */
	public void setPosnCenter(int x, int y)
	{
		setLocation(x-img.getWidth(this)/2,
			y-img.getHeight(this)/2);
	}
	
	public void setPosn(Point p)
	{
		setPosn(p.x, p.y);
	}

	public void setPosnCenter(Point p)
	{
		setPosnCenter(p.x, p.y);
	}
	
	void debug(boolean d)
	{
		debug = d;
	}
	
	public synchronized void paint(Graphics dc)
	{
        if (img != null)
            dc.drawImage(img, 0, 0, this);
        // The debug outline traces the component's current bounds, which can differ from the image
        // size.
        if (debug)
        {
        	dc.setColor(Color.black);
        	dc.drawRect(0,0,getSize().width-1, getSize().height-1);
        }
    }

	public Dimension getPreferredSize()
	{
		return maxSize;
	}

	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
}
