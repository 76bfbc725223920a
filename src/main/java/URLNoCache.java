/*
 * Wraps a URL, optionally resolved against a base, and opens it with connection caching turned
 * off, so each openStream call asks the server again.
 */
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/* this class prevents caching */
class URLNoCache {
    URL url;

    URLNoCache(URL base, String ss) throws MalformedURLException {
	url = new URL(base, ss);
    }

    URLNoCache(String ss) throws MalformedURLException {
	url = new URL(ss);
    }

    public InputStream openStream() throws IOException {
	if (url == null)
	    throw new IOException("No URL associated with URLNoCache.");
	URLConnection conn = url.openConnection();
	conn.setUseCaches(false);
	conn.connect();
	return conn.getInputStream();
    }
}
