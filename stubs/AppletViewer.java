/*
	Stand-in for a Java-enabled browser, the applet's host, which
	no machine here has.  It reads the first <applet> tag of an
	HTML page, shows the applet in a window of the tag's size with
	a one-line status area below it, and calls init() and start().
	showDocument cannot open a browser here, so it prints the
	request on standard output.
*/
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer extends Frame implements AppletStub, AppletContext
{
	static final Pattern APPLET = Pattern.compile(
		"<applet\\b([^>]*)>(.*?)</applet>",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	static final Pattern PARAM = Pattern.compile(
		"<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	static final Pattern ATTRIB = Pattern.compile(
		"(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	Applet applet;
	Label status = new Label();
	URL documentBase, codeBase;
	Hashtable params = new Hashtable();

	public static void main(String[] args) throws Exception
	{
		new AppletViewer(new File(args[0]));
	}

	AppletViewer(File page) throws Exception
	{
		super(page.getName());
		documentBase = page.getAbsoluteFile().toURI().toURL();
		Matcher m = APPLET.matcher(new String(Files.readAllBytes(page.toPath())));
		if (!m.find())
			throw new IllegalArgumentException("No <applet> tag in " + page);
		Hashtable tag = attributes(m.group(1));
		Matcher pm = PARAM.matcher(m.group(2));
		while (pm.find())
		{
			Hashtable p = attributes(pm.group(1));
			if (p.get("name") != null && p.get("value") != null)
				params.put(((String)p.get("name")).toLowerCase(), p.get("value"));
		}
		String base = (String)tag.get("codebase");
		if (base == null)
			base = ".";
		if (!base.endsWith("/"))
			base += "/";
		codeBase = new URL(documentBase, base);
		String code = ((String)tag.get("code")).replaceAll("\\.class$", "");

		applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
		applet.setStub(this);
		applet.setPreferredSize(new Dimension(
			Integer.parseInt((String)tag.get("width")),
			Integer.parseInt((String)tag.get("height"))));
		add("Center", applet);
		add("South", status);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
		pack();
		setVisible(true);
		applet.init();
		applet.start();
		validate();
	}

	/** The attributes of a tag, their names in lower case. */
	static Hashtable attributes(String tag)
	{
		Hashtable h = new Hashtable();
		Matcher m = ATTRIB.matcher(tag);
		while (m.find())
		{
			String value = m.group(2) != null ? m.group(2)
				: m.group(3) != null ? m.group(3) : m.group(4);
			h.put(m.group(1).toLowerCase(), value);
		}
		return h;
	}

	/////////  AppletStub  /////////

	public boolean isActive()
	{
		// Always false here, even after start(); a browser host reports its applet as active from
		// start() until stop().
		return false;
	}

	public URL getDocumentBase()
	{
		return documentBase;
	}

	public URL getCodeBase()
	{
		return codeBase;
	}

	public String getParameter(String name)
	{
		return (String)params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	/**
	 * The size request is ignored here, whereas a browser host resizes the applet.
	 */
	public void appletResize(int width, int height)
	{
	}

	/////////  AppletContext  /////////

	public AudioClip getAudioClip(URL url)
	{
		// There is never any sound here; a browser host loads the clip.
		return null;
	}

	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name)
	{
		return null;
	}

	public Enumeration getApplets()
	{
		// This stub gives null, where a browser host gives an enumeration that includes this
		// applet.
		return null;
	}

	public void showDocument(URL url)
	{
		System.out.println("showDocument " + url);
	}

	public void showDocument(URL url, String target)
	{
		System.out.println("showDocument " + url + " " + target);
	}

	public void showStatus(String msg)
	{
		status.setText(msg);
	}

	public void setStream(String key, InputStream stream)
	{
	}

	public InputStream getStream(String key)
	{
		return null;
	}

	public Iterator getStreamKeys()
	{
		return null;
	}
}
