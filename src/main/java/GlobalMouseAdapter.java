/*
 * Static fields hold one popup shared by all subclasses: setCurr records and, when popups are
 * enabled, shows it, and hidePrior hides it.
 */
import java.awt.Component;
import java.awt.event.MouseAdapter;

class GlobalMouseAdapter extends MouseAdapter
{
	static Component curVisible = null;
	static boolean showPopups = true;

	void setCurr(Component comp)
	{
		curVisible = comp;
		if (showPopups)
			comp.setVisible(true);
	}

	void hidePrior()
	{
		if (curVisible != null)
			curVisible.setVisible(false);
	}

	static void setShowPopups(boolean sp)
	{
		showPopups = sp;
	}
}
