import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
	Layout of a "bulletin board": every child sets its own
	location (and, mostly, its own size) and stays where it
	was placed.  A child that has no size yet gets its
	preferred size.
*/
class BulletinLayout implements LayoutManager
{
	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return parent.getSize();
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent)
	{
		Component comps[] = parent.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			Dimension size = comps[i].getSize();
			if ((size.width == 0) && (size.height == 0))
				comps[i].setSize(comps[i].getPreferredSize());
		}
	}
}
