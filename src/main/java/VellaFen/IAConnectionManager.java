/*
 * Fetches one ad from an ad server and exposes its banner image, destination link and a status
 * code to the host MIDlet. The constructor reads targeting and transport settings from IA-X-*
 * application properties. downloadAd starts an AdDownloader thread, and the static loadAd builds
 * the query, sends it, parses the reply and fetches the image. Replies travel either over
 * HttpConnection or over raw keep-alive sockets held in static fields that every instance shares.
 * Results go back through the manager's fields and IADView's ads vector, and loadEnded is called
 * there when a load finishes.
 */
package VellaFen;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class IAConnectionManager
{

	protected final InneractiveAdEventsListener getListener()
	{
		return listener;
	}

	protected final void setListener(InneractiveAdEventsListener value)
	{
		listener = value;
	}

	/**
	 * Every settings field gets a default first, so a missing property never leaves a field unset.
	 * The later property reads then overwrite those defaults; w and h are sent as the requested ad
	 * size.
	 */
	public IAConnectionManager(MIDlet m, int w, int h)
	{
		status = 0;
		bannerReady = false;
		version = "1.0.5";
		fullVersion = "2.0.1-J2ME-" + version;
		distId = "";
		testMode = false;
		useSocket = false;
		age = -1;
		gender = "";
		keywords = "";
		gpsCoordinates = "";
		imei = "";
		location = "";
		msisdn = "";
		adType = 0;
		midlet = m;
		// replaceAll strips spaces and turns a missing property into "", so these fields end up
		// empty rather than null; appId also names the record store for the client id.
		appId = replaceAll(midlet.getAppProperty("IA-X-appID"), " ", "");
		distId = replaceAll(midlet.getAppProperty("IA-X-distID"), " ", "");
		if (distId == null || "".equals(distId))
			distId = "551";
		try
		{
			// Only the exact integer 1 enables test mode; a missing or non-numeric value throws
			// inside the try and falls back to false.
			int test = Integer.parseInt(midlet.getAppProperty("IA-X-test"));
			if (test == 1)
				testMode = true;
			else
				testMode = false;
		}
		catch (Exception e)
		{
			testMode = false;
		}
		gender = replaceAll(midlet.getAppProperty("IA-X-gender"), " ", "");
		// An empty age gives 0 and a non-numeric one gives 0 through the catch; loadAd only sends
		// ages from 1 to 120, so 0 means "not sent".
		String tAge = replaceAll(midlet.getAppProperty("IA-X-age"), " ", "");
		if (tAge != null & !tAge.equals(""))
			try
			{
				age = Integer.parseInt(tAge);
			}
			catch (Exception ex)
			{
				age = 0;
			}
		else
			age = 0;
		// Any gender other than the eight listed spellings is blanked, so it is left out of the
		// query.
		if (gender != null && !gender.equals("") && !gender.equals("female") && !gender.equals("Female") && !gender.equals("f") && !gender.equals("F") && !gender.equals("male") && !gender.equals("Male") && !gender.equals("m") && !gender.equals("M"))
			gender = "";
		keywords = replaceAll(midlet.getAppProperty("IA-X-keywords"), " ", "");
		gpsCoordinates = replaceAll(midlet.getAppProperty("IA-X-gpsCoordinates"), " ", "");
		imei = replaceAll(midlet.getAppProperty("IA-X-imei"), " ", "");
		location = replaceAll(midlet.getAppProperty("IA-X-location"), " ", "");
		msisdn = replaceAll(midlet.getAppProperty("IA-X-msisdn"), " ", "");
		host = " ".substring(7);
		// host is cut at its first slash, socketHost adds port 80, and cdnHost is "cdn1" plus host
		// without its first four characters. With no slash these three stay null.
		int host_index = host.indexOf("/");
		if (host_index != -1)
		{
			host = host.substring(0, host_index);
			socketHost = host + ":80";
			hostSuffix = host.substring(4);
			cdnHost = "cdn1" + hostSuffix + ":80";
		}
		try
		{
			// A value of exactly 1 sends all requests over raw sockets; anything else, or a
			// missing value, uses HttpConnection.
			int useCPSFlag = Integer.parseInt(midlet.getAppProperty("IA-X-connection"));
			if (useCPSFlag == 1)
				useSocket = true;
			else
				useSocket = false;
		}
		catch (Exception e)
		{
			useSocket = false;
		}
		width = w;
		height = h;
	}

	public boolean isBannerReady()
	{
		return bannerReady;
	}

	public String getDestinationURL()
	{
		return destinationUrl;
	}

	public Image getBanner()
	{
		return banner;
	}

	protected final void setBanner(Image image)
	{
		banner = image;
	}

	public int getStatus()
	{
		return status;
	}

	/**
	 * Clears bannerReady before the worker thread starts, so callers see false until loadAd sets
	 * it. If the thread cannot start, status becomes 2, the listener is told and IADView's load is
	 * ended here, because no worker will do it.
	 */
	public void downloadAd(boolean fs)
	{
		bannerReady = false;
		try
		{
			new AdDownloader(this, fs).start();
		}
		catch (Exception e)
		{
			status = 2;
			if (listener != null)
				listener.inneractiveOnFailedToReceiveAd();
			IADView.getInstance().loadEnded();
		}
	}

	/**
	 * Picks the transport from useSocket and decodes the bytes as UTF-8. A socket fetch can yield
	 * null, for a non-200 reply or an interrupted read, and that gives "" instead.
	 */
	private synchronized String fetchText(String buf) throws IOException
	{
		String s = "";
		byte b[] = null;
		if (!useSocket)
			b = fetchHttp(buf);
		else
			b = fetchSocket(buf, false);
		if (b != null)
			s = new String(b, "utf-8");
		return s;
	}

	/**
	 * Throws IOException for any code other than 200. Otherwise it reads the whole body into an
	 * array sized exactly to the bytes received.
	 */
	private synchronized byte[] fetchHttp(String s) throws IOException
	{
		HttpConnection connection = (HttpConnection)Connector.open(s, Connector.READ_WRITE);
		connection.setRequestMethod("GET");
		int response = connection.getResponseCode();
		if (response != HttpConnection.HTTP_OK)
		{
			connection.close();
			throw new IOException("HTTP response code: " + response);
		} else
		{
			InputStream is = connection.openInputStream();
			// With a known length of 25000, the buffer starts at 10240 and grows to 20480, then to
			// 25000, and the loop stops when actual reaches 25000. With length 0 or -1, it grows
			// by 10240 whenever full, until read returns -1.
			int length = (int)connection.getLength();
			int chunkSize = 10240;
			int bufferSize = length;
			boolean chunked = false;
			// Unknown length: read in growing chunks until the stream ends
			if (bufferSize <= 0)
			{
				bufferSize = chunkSize;
				chunked = true;
			}
			int actual = 0;
			int bytesread = 0;
			byte buf[] = new byte[chunked ? bufferSize : Math.min(bufferSize, chunkSize)];
			do
			{
				// A -1 from the previous read ends the loop. The known-length branch also sets -1
				// itself once all bytes have arrived.
				if (bytesread == -1)
					break;
				if ((bytesread = is.read(buf, actual, buf.length - actual)) > 0)
					actual += bytesread;
				if (chunked)
				{
					if (actual == buf.length)
					{
						byte oldbuf[] = buf;
						buf = new byte[oldbuf.length + chunkSize];
						System.arraycopy(oldbuf, 0, buf, 0, oldbuf.length);
						bufferSize += chunkSize;
					} else
					{
						bufferSize = buf.length - actual;
					}
				} else
				if (actual == bufferSize)
					bytesread = -1;
				else
				if (actual == buf.length)
				{
					byte oldbuf[] = buf;
					buf = new byte[Math.min(bufferSize, oldbuf.length + chunkSize)];
					System.arraycopy(oldbuf, 0, buf, 0, oldbuf.length);
				}
			} while (true);
			// Copies the data into an array of exactly actual bytes when the last buffer was not
			// filled, so callers can use data.length as the byte count.
			if (actual < buf.length)
			{
				byte data[] = new byte[actual];
				System.arraycopy(buf, 0, data, 0, actual);
				buf = data;
			}
			if (is != null)
				is.close();
			if (connection != null)
				connection.close();
			return buf;
		}
	}

	/**
	 * Sends a GET over a kept-alive socket, either main or CDN. Returns the body only for a status
	 * line containing 200, and null otherwise.
	 */
	private synchronized byte[] fetchSocket(String s, boolean cdn) throws IOException
	{
		byte buf[] = null;
		StringBuffer temp = new StringBuffer(0x249f0);
		int contentLength = 0;
		try
		{
			if (!cdn)
			{
				// Each socket opens on first use and is reused by later calls on any instance,
				// since the socket and its streams are static.
				if (mainSocket == null)
				{
					mainSocket = (SocketConnection)Connector.open("socket://" + socketHost, Connector.READ_WRITE, true);
					mainSocket.setSocketOption(SocketConnection.KEEPALIVE, 2);
					mainOut = mainSocket.openDataOutputStream();
				}
				String request = "GET " + s + " HTTP/1.1\r\n" + "Host: " + socketHost + "\r\n\r\n";
				byte buffer[] = request.getBytes();
				mainOut.write(buffer);
				mainOut.flush();
				// Input streams are created once, after the first request is written, and reused
				// for each later response on that socket.
				if (mainIn == null || mainReader == null)
				{
					mainIn = new DataInputStream(mainSocket.openInputStream());
					mainReader = new InputStreamReader(mainIn);
				}
			} else
			{
				if (cdnSocket == null)
				{
					cdnSocket = (SocketConnection)Connector.open("socket://" + cdnHost, Connector.READ_WRITE, true);
					cdnSocket.setSocketOption(SocketConnection.KEEPALIVE, 2);
					cdnOut = cdnSocket.openDataOutputStream();
				}
				String request = "GET " + s + " HTTP/1.1\r\n" + "Host: " + cdnHost + "\r\n\r\n";
				byte buffer[] = request.getBytes();
				cdnOut.write(buffer);
				cdnOut.flush();
				if (cdnIn == null || cdnReader == null)
				{
					cdnIn = new DataInputStream(cdnSocket.openInputStream());
					cdnReader = new InputStreamReader(cdnIn);
				}
			}
			int n = 0;
			while (n != -1)
			{
				if (!cdn)
					n = mainReader.read();
				else
					n = cdnReader.read();
				temp.append((char)n);
				// Headers are read one character at a time until the blank line that ends them.
				// Only then is the header block parsed and the body read from the underlying
				// stream.
				if (temp.toString().indexOf("\r\n\r\n") > 0)
				{
					Vector headersSplit = split(temp.toString(), "\r\n");
					for (int i = 0; i < headersSplit.size(); i++)
						if (headersSplit.elementAt(i).toString().indexOf("Content-Length") >= 0)
							contentLength = Integer.valueOf(headersSplit.elementAt(i).toString().substring(headersSplit.elementAt(i).toString().indexOf("Content-Length:") + 15, headersSplit.elementAt(i).toString().length()).trim()).intValue();
					if (headersSplit.elementAt(0).toString().indexOf("HTTP") != -1 && headersSplit.elementAt(0).toString().indexOf("200") != -1)
					{
						buf = readBody(cdn ? cdnIn : mainIn, contentLength);
						n = -1;
					} else
					{
						// A non-200 body is still read and dropped, so the kept-alive stream is at
						// the start of the next response for later requests.
						readBody(cdn ? cdnIn : mainIn, contentLength);
						n = -1;
					}
				}
			}
		}
		catch (InterruptedIOException e)
		{
			return buf;
		}
		return buf;
	}

	/**
	 * Fetches an image over HttpConnection and also sets banner as a side effect. Any exception,
	 * including a non-200 reply, is caught and returns the image built so far, usually null.
	 */
	private Image fetchImage(String s)
	{
		Image image = null;
		try
		{
			HttpConnection connection = (HttpConnection)Connector.open(s);
			connection.setRequestMethod("GET");
			int response = connection.getResponseCode();
			if (response != HttpConnection.HTTP_OK)
			{
				connection.close();
				throw new IOException("HTTP response code: " + response);
			} else
			{
				int length = (int)connection.getLength();
				DataInputStream is = connection.openDataInputStream();
				String type = connection.getType();
				// Only ad type 2 takes the GIF path. There, a GIF is decoded with GifDecoder only
				// when the platform check leaves gifSupported false; otherwise null is returned.
				if (adType == 2 && type != null && type.equals("image/gif"))
				{
					supportedTypes = Manager.getSupportedContentTypes(null);
					int l = supportedTypes.length;
					gifSupported = false;
					for (int i = 0; i < l; i++)
						if (supportedTypes[i] == "image/gif")
							gifSupported = true;

					// Decode the GIF ourselves when the device cannot
					if (!gifSupported)
					{
						decoder = new GifDecoder();
						if (decoder != null)
						{
							int ret = decoder.read(is);
							if (ret == 0)
								image = decoder.getImage();
							// Set whenever a GifDecoder was created, whether or not the decode
							// returned 0.
							IADView.a_11 = true;
							IADView.b_4 = true;
						}
					}
				} else
				if (!type.equals("image/gif"))
				{
					int chunkSize = 10240;
					int bufferSize = length;
					boolean chunked = false;
					if (bufferSize <= 0)
					{
						bufferSize = chunkSize;
						chunked = true;
					}
					int actual = 0;
					int bytesread = 0;
					byte b[] = new byte[chunked ? bufferSize : Math.min(bufferSize, chunkSize)];
					do
					{
						if (bytesread == -1)
							break;
						if ((bytesread = is.read(b, actual, b.length - actual)) > 0)
							actual += bytesread;
						if (chunked)
						{
							if (actual == b.length)
							{
								byte oldb[] = b;
								b = new byte[oldb.length + chunkSize];
								System.arraycopy(oldb, 0, b, 0, oldb.length);
								bufferSize += chunkSize;
							} else
							{
								bufferSize = b.length - actual;
							}
						} else
						if (actual == bufferSize)
							bytesread = -1;
						else
						if (actual == b.length)
						{
							byte oldb[] = b;
							b = new byte[Math.min(bufferSize, oldb.length + chunkSize)];
							System.arraycopy(oldb, 0, b, 0, oldb.length);
						}
					} while (true);
					// The same bytes are decoded twice, so image and banner are separate Image
					// objects.
					image = Image.createImage(b, 0, actual);
					// For ad type 1, the banner and its destination URL are appended to IADView's
					// ads as an adjacent pair.
					if (adType == 1)
					{
						banner = Image.createImage(b, 0, actual);
						IADView.getInstance().ads.addElement(banner);
						IADView.getInstance().ads.addElement(destinationUrl);
					} else
					{
						banner = Image.createImage(b, 0, actual);
					}
				}
				connection.close();
				is.close();
				return image;
			}
		}
		catch (Exception e)
		{
			return image;
		}
	}

	/**
	 * Socket version of fetchImage. It also reads Content-Type, so it can send ad type 2 GIFs to
	 * GifDecoder straight from the socket stream.
	 */
	private synchronized Image fetchAdImage(String s, boolean cdn) throws IOException
	{
		byte buf[] = null;
		Image image = null;
		StringBuffer temp = new StringBuffer(0x249f0);
		int contentLength = 0;
		String type = "";
		try
		{
			if (!cdn)
			{
				if (mainSocket == null)
				{
					// When the main socket is not yet open, socketHost is replaced by this fixed
					// address before connecting. Later fetchSocket calls then send this host in
					// their Host header.
					socketHost = "www.ads.example:80";
					mainSocket = (SocketConnection)Connector.open("socket://" + socketHost, Connector.READ_WRITE, true);
					mainSocket.setSocketOption(SocketConnection.KEEPALIVE, 2);
					mainOut = mainSocket.openDataOutputStream();
				}
				String request = "GET " + s + " HTTP/1.1\r\n" + "Host: " + socketHost + "\r\n\r\n";
				byte buffer[] = request.getBytes();
				mainOut.write(buffer);
				mainOut.flush();
				if (mainIn == null || mainReader == null)
				{
					mainIn = new DataInputStream(mainSocket.openInputStream());
					mainReader = new InputStreamReader(mainIn);
				}
			} else
			{
				if (cdnSocket == null)
				{
					cdnSocket = (SocketConnection)Connector.open("socket://" + cdnHost, Connector.READ_WRITE, true);
					cdnSocket.setSocketOption(SocketConnection.KEEPALIVE, 2);
					cdnOut = cdnSocket.openDataOutputStream();
				}
				String request = "GET " + s + " HTTP/1.1\r\n" + "Host: " + cdnHost + "\r\n\r\n";
				byte buffer[] = request.getBytes();
				cdnOut.write(buffer);
				cdnOut.flush();
				if (cdnIn == null || cdnReader == null)
				{
					cdnIn = new DataInputStream(cdnSocket.openInputStream());
					cdnReader = new InputStreamReader(cdnIn);
				}
			}
			int n = 0;
			while (n != -1)
			{
				if (!cdn)
					n = mainReader.read();
				else
					n = cdnReader.read();
				temp.append((char)n);
				if (temp.toString().indexOf("\r\n\r\n") > 0)
				{
					Vector headersSplit = split(temp.toString(), "\r\n");
					for (int i = 0; i < headersSplit.size(); i++)
					{
						if (headersSplit.elementAt(i).toString().indexOf("Content-Length") >= 0)
							contentLength = Integer.valueOf(headersSplit.elementAt(i).toString().substring(headersSplit.elementAt(i).toString().indexOf("Content-Length:") + 15, headersSplit.elementAt(i).toString().length()).trim()).intValue();
						if (headersSplit.elementAt(i).toString().indexOf("Content-Type") >= 0)
							type = headersSplit.elementAt(i).toString().substring(headersSplit.elementAt(i).toString().indexOf("Content-Type:") + 13, headersSplit.elementAt(i).toString().length()).trim();
					}
					if (headersSplit.elementAt(0).toString().indexOf("HTTP") != -1 && headersSplit.elementAt(0).toString().indexOf("200") != -1)
					{
						// A zero-length body leaves image null, because createImage is skipped.
						if (adType != 2 || type == null || !type.equals("image/gif"))
						{
							buf = readBody(cdn ? cdnIn : mainIn, contentLength);
							if (buf.length > 0)
								image = Image.createImage(buf, 0, buf.length);

							n = -1;
						} else
						{
							supportedTypes = Manager.getSupportedContentTypes(null);
							int l = supportedTypes.length;
							gifSupported = false;
							for (int i = 0; i < l; i++)
								if (supportedTypes[i] == "image/gif")
									gifSupported = true;

							// Decode the GIF ourselves when the device cannot
							if (!gifSupported)
							{
								decoder = new GifDecoder();
								if (decoder != null)
								{
									int ret = 0;
									// The decoder consumes the GIF straight from the socket
									// stream, and readBody is never called on this path.
									if (!cdn)
										ret = decoder.read(mainIn);
									else
										ret = decoder.read(cdnIn);
									if (ret == 0)
										image = decoder.getImage();
									IADView.a_11 = true;
									IADView.b_4 = true;
									return image;
								}
							}
							return image;
						}
					} else
					{
						readBody(cdn ? cdnIn : mainIn, contentLength);
						n = -1;
					}
				}
			}

		}
		catch (InterruptedIOException e)
		{
			return image;
		}
		return image;
	}

	/**
	 * Reads exactly length bytes or throws: a negative length fails at once, and a stream that
	 * ends early makes readFully throw EOFException. For length 30000, the buffer goes 10240, then
	 * 20480, then 30000, each step filled by readFully. Length 0 returns an empty array.
	 */
	private static byte[] readBody(DataInputStream in, int length) throws IOException
	{
		if (length < 0)
			throw new IOException("Invalid Content-Length: " + length);
		byte buf[] = new byte[Math.min(length, 0x2800)];
		int actual = 0;
		while (actual < length)
		{
			if (actual == buf.length)
			{
				byte old[] = buf;
				buf = new byte[Math.min(length, old.length * 2)];
				System.arraycopy(old, 0, buf, 0, actual);
			}
			in.readFully(buf, actual, buf.length - actual);
			actual = buf.length;
		}
		return buf;
	}

	/**
	 * Returns the pieces between delimiters, with no trailing empty piece. "a\r\nb\r\n\r\n" gives
	 * "a", "b" and "", and a null string gives an empty vector.
	 */
	private static Vector split(String s, String delim)
	{
		Vector tokens = new Vector();
		if (s != null)
		{
			int pos = 0;
			int prev = 0;
			while ((pos = s.indexOf(delim, pos)) != -1) 
			{
				tokens.addElement(s.substring(prev, pos));
				pos += delim.length();
				prev = pos;
			}
			if (prev < s.length())
				tokens.addElement(s.substring(prev));
		}
		return tokens;
	}

	/**
	 * Replaces every occurrence, scanning left to right on what is left after each match. Null
	 * input returns "", which the constructor relies on for missing properties.
	 */
	public static String replaceAll(String orig, String needle, String replacement)
	{
		if (orig != null)
		{
			StringBuffer buf = new StringBuffer();
			int pos;
			for (; (pos = orig.indexOf(needle)) != -1; orig = orig.substring(pos + needle.length()))
				buf.append(orig.substring(0, pos) + replacement);

			buf.append(orig);
			return buf.toString();
		} else
		{
			return "";
		}
	}

	/**
	 * Client id store: one record in the store named by appId. Returns "-1" when the store has no
	 * record, or more than one, or when any record store call fails.
	 */
	private String loadStoredClientId()
	{
		String cid = "-1";
		try
		{
			RecordStore rs = RecordStore.openRecordStore(appId, true);
			if (rs.getNumRecords() == 1)
			{
				byte data[] = new byte[rs.getRecordSize(1)];
				int size = rs.getRecord(1, data, 0);
				cid = new String(data, 0, size);
			}
			rs.closeRecordStore();
		}
		catch (Exception e) { }
		return cid;
	}

	/**
	 * Stores the ad type that loadAd and the image fetchers branch on (1 or 2) and returns it
	 * unchanged.
	 */
	static int setAdType(IAConnectionManager manager, int type)
	{
		manager.adType = type;
		return type;
	}

	// Requests an ad, stores the returned client id and loads the banner image
	static void loadAd(IAConnectionManager manager, boolean fs) throws IOException
	{
		String urlStart = "<tns:URL>";
		String urlEnd = "</tns:URL>";
		String imageStart = "<tns:Image>";
		String imageEnd = "</tns:Image>";
		// Order matters: the stored client id is read before the query is built, and the id from
		// the reply is saved before the ad is parsed.
		manager.errorText = " ";
		manager.clientId = manager.loadStoredClientId();
		String query;
		// Test mode adds verbose=true& to the start of the query; the other parameters follow in a
		// fixed order.
		if (manager.testMode)
			query = " " + "verbose=true&";
		else if (manager.useSocket)
			query = " ";
		else
			query = " ";
		query += "aid=" + manager.appId;
		query += "&v=" + manager.fullVersion;
		query += "&cid=" + manager.clientId;
		query += "&po=" + manager.distId;
		query += "&h=" + manager.height;
		query += "&w=" + manager.width;
		if (manager.age > 0 && manager.age <= 120)
			query += "&a=" + manager.age;
		if (!manager.gender.equals(""))
			query += "&g=" + manager.gender;
		if (!manager.keywords.equals(""))
			query += "&k=" + manager.keywords;
		if (!manager.gpsCoordinates.equals(""))
			query += "&lg=" + manager.gpsCoordinates;
		if (!manager.location.equals(""))
			query += "&l=" + manager.location;
		if (!manager.imei.equals(""))
			query += "&hid=" + manager.imei;
		if (!manager.msisdn.equals(""))
			query += "&mn=" + manager.msisdn;
		// fs is only added when true, as "&fs=true".
		if (fs)
			query += "&fs=" + fs;
		manager.queryString = query;
		manager.response = manager.fetchText(manager.queryString);
		// The 7 skips "Error=" plus the opening quote. For a reply containing Error="OK",
		// errorText becomes OK, ending at the next quote.
		int errorPos = manager.response.indexOf("Error=") + 7;
		String errorRest = manager.response.substring(errorPos);
		manager.errorText = errorRest.substring(0, errorRest.indexOf("\""));
		// The 11 skips "Client Id=" plus its quote, in the same way as the error value.
		int cidPos = manager.response.indexOf("Client Id=") + 11;
		String cidRest = manager.response.substring(cidPos);
		String newClientId = cidRest.substring(0, cidRest.indexOf("\""));
		// Overwrites record 1 when exactly one record exists, and adds a record otherwise.
		// Failures are ignored, so the ad still loads without a saved id.
		try
		{
			RecordStore rs = RecordStore.openRecordStore(manager.appId, true);
			if (rs.getNumRecords() == 1)
				rs.setRecord(1, newClientId.getBytes(), 0, newClientId.getBytes().length);
			else
				rs.addRecord(newClientId.getBytes(), 0, newClientId.getBytes().length);
			rs.closeRecordStore();
		}
		catch (Exception e) { }
		// Only an OK or House Ad result goes on to fetch an image; for any other errorText this
		// method returns with the banner unchanged.
		if (manager.errorText.indexOf("OK") != -1 || manager.errorText.indexOf("House Ad") != -1)
		{
			if (manager.errorText.indexOf("House Ad") != -1)
				manager.status = 3;
			// The URL and image address are the text between the first tns:URL and tns:Image tag
			// pairs.
			int urlFrom = manager.response.indexOf(urlStart) + urlStart.length();
			int urlTo = manager.response.indexOf(urlEnd);
			manager.destinationUrl = manager.response.substring(urlFrom, urlTo);
			int imageFrom = manager.response.indexOf(imageStart) + imageStart.length();
			int imageTo = manager.response.indexOf(imageEnd);
			String imageUrl = manager.response.substring(imageFrom, imageTo);
			// Strip the escaped "&amp;" down to "&"
			while (imageUrl.indexOf("amp;") != -1)
			{
				String head = imageUrl.substring(0, imageUrl.indexOf("amp;"));
				String tail = imageUrl.substring(imageUrl.indexOf("amp;") + 4);
				imageUrl = head + tail;
			}
			// Deleting every "amp;" turns each "&amp;" into "&", for example "a=1&amp;b=2" becomes
			// "a=1&b=2".
			while (manager.destinationUrl.indexOf("amp;") != -1)
			{
				String head = manager.destinationUrl.substring(0, manager.destinationUrl.indexOf("amp;"));
				String tail = manager.destinationUrl.substring(manager.destinationUrl.indexOf("amp;") + 4);
				manager.destinationUrl = head + tail;
			}
			// For ad type 1, images whose URL contains host come over the main socket, and all
			// others over the CDN socket. An HTTP fetch error propagates as IOException to the
			// caller.
			if (manager.adType == 1)
			{
				if (!manager.useSocket)
				{
					byte data[] = manager.fetchHttp(imageUrl);
					manager.banner = Image.createImage(data, 0, data.length);
				} else
				if (manager.useSocket && imageUrl.indexOf(manager.host) != -1)
				{
					byte data[] = manager.fetchSocket(imageUrl, false);
					if (data != null)
						manager.banner = Image.createImage(data, 0, data.length);
				} else
				{
					byte data[] = manager.fetchSocket(imageUrl, true);
					if (data != null)
						manager.banner = Image.createImage(data, 0, data.length);
				}
				// Puts the newest banner and its URL at indexes 0 and 1, ahead of older pairs.
				// bannerReady is set only after that, so a reader that sees true finds the pair
				// already in place.
				IADView.getInstance().ads.insertElementAt(manager.banner, 0);
				IADView.getInstance().ads.insertElementAt(manager.destinationUrl, 1);
				manager.bannerReady = true;
				IADView.getInstance().loadEnded();
				return;
			}
			// For ad type 2, no bannerReady flag is set; the display switches to IADView's
			// screenAfterAd and is repainted instead.
			if (manager.adType == 2)
			{
				if (!manager.useSocket)
					manager.banner = manager.fetchImage(imageUrl);
				else
				if (manager.useSocket && imageUrl.indexOf(manager.host) != -1)
					manager.banner = manager.fetchAdImage(imageUrl, false);
				else
					manager.banner = manager.fetchAdImage(imageUrl, true);
				Display.getDisplay(IADView.getInstance().midlet).setCurrent(IADView.getInstance().screenAfterAd);
				IADView.getInstance().repaint();
				IADView.getInstance().loadEnded();
			}
		}
	}

	/**
	 * Marks the manager as loading; value is ignored, and 1 is always returned.
	 */
	static int markLoading(IAConnectionManager manager, int value)
	{
		manager.status = 1;
		return 1;
	}

	/**
	 * Static accessor that lets same-package code reach the private listener.
	 */
	static InneractiveAdEventsListener listenerOf(IAConnectionManager manager)
	{
		return manager.listener;
	}

	
	/**
	 * Gets the failure callback from downloadAd; may be null, which downloadAd checks before
	 * calling it.
	 */
	private InneractiveAdEventsListener listener;
	private MIDlet midlet;
	private String destinationUrl;
	private String clientId;
	private String appId;
	private String version;
	private String fullVersion;
	private String queryString;
	/**
	 * Set to 0 at construction, 1 by markLoading, 2 when the worker fails to start, and 3 for a
	 * house ad.
	 */
	private int status;
	private Image banner;
	private String errorText;
	private String response;
	/**
	 * Set true only by loadAd's ad type 1 path, and cleared by each downloadAd.
	 */
	private boolean bannerReady;
	private int width;
	private int height;
	private String distId;
	private boolean testMode;
	private boolean useSocket;
	private int age;
	private String gender;
	private String keywords;
	private String gpsCoordinates;
	private String imei;
	private String location;
	private String msisdn;
	/**
	 * Shared by every instance: one kept-alive connection each for the main and CDN hosts, with
	 * their streams. All of them stay open between calls, and none of the shown methods closes
	 * them.
	 */
	private static SocketConnection mainSocket = null;
	private static SocketConnection cdnSocket = null;
	private static DataOutputStream mainOut = null;
	private static DataOutputStream cdnOut = null;
	private static DataInputStream mainIn = null;
	private static DataInputStream cdnIn = null;
	private static InputStreamReader mainReader = null;
	private static InputStreamReader cdnReader = null;
	private String host;
	private String hostSuffix;
	private String cdnHost;
	private String socketHost;
	/**
	 * A new decoder is created for each GIF that goes to the fallback path.
	 */
	GifDecoder decoder;
	private String supportedTypes[];
	/**
	 * 0 until setAdType is called; loadAd fetches an image only for types 1 and 2.
	 */
	private int adType;
	/**
	 * Static and recomputed before each GIF decision, so its value always comes from the latest
	 * check.
	 */
	private static boolean gifSupported;

}
