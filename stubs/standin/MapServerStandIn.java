/*
 * STAND-IN (not part of the library): the map servers the SDK calls, which no machine here can
 * reach. One HTTP server on 127.0.0.1, started by the tests and the example (start() / main), that
 * does the work from its own data:
 *  - tile servers named as fixed hosts in onlinemap/CommonImpl (OpenStreetMap, OpenCycleMap,
 *    MapQuest ".../{z}/{x}/{y}.png", Google ".../maps/api/staticmap?center&zoom&size"), reached
 *    through the JVM settings http.proxyHost/http.proxyPort that start() sets: a PNG of the
 *    requested size, each Web Mercator tile z/x/y one solid colour (tileColor);
 *  - a WMS at /wms (1.1.1, also 1.3.0): GetCapabilities from its layer list, GetMap drawing them;
 *  - a WMTS at /wmts: GetCapabilities with one EPSG:3857 tile matrix set, GetTile;
 *  - an SGS map server at /SGSPWS/SGSPAgent.ashx/: Login (a plain edition, "1"), GetResource,
 *    GetLayerInformation, GetImage, GetCacheImage, GetGIDs, GetFeatures, Query (by bounding box or
 *    FIELD=value), Update (create, update, delete features kept in memory) and the toolkit
 *    .../Agent.aspx/ExecuteAddon;
 *  - licence servers: the licence URL (license.example) and every HTTPS tunnel (CONNECT) are
 *    always refused.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class MapServerStandIn {
	/** The one SGS account. */
	public static final String USER = "demo", PASSWORD = "demo";
	/** The SGS resource, served for ResourceName "Town.cfg" (any folder part). */
	public static final String RESOURCE = "Town";
	static final String TWD97 = "PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"Latitude_Of_Origin\",0],PARAMETER[\"Central_Meridian\",121],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"False_Easting\",250000],PARAMETER[\"False_Northing\",0],UNIT[\"Meter\",1]]";
	static final double WORLD = 20037508.3427892;
	static final double[] SGS_SCALES = { 16, 8, 4 };

	static final class Feature {
		int gid;
		String wkt;
		String[] values;
	}

	/** A layer of features; geometry type 1 point, 2 line, 3 polygon; field types 3 int, 5 double, 8 text. */
	static final class Layer {
		final String name, title;
		final int geometryType, color;
		final String[] fields;
		final int[] types;
		final Map<Integer, Feature> features = new LinkedHashMap<>();
		int nextGid = 1;

		Layer(String name, String title, int geometryType, int color, String[] fields, int[] types) {
			this.name = name;
			this.title = title;
			this.geometryType = geometryType;
			this.color = color;
			this.fields = fields;
			this.types = types;
		}

		Feature add(String wkt, String... values) {
			Feature f = new Feature();
			f.gid = nextGid++;
			f.wkt = wkt;
			f.values = Arrays.copyOf(values, fields.length);
			features.put(f.gid, f);
			return f;
		}
	}

	static final List<Layer> WMS = new ArrayList<>(), SGS = new ArrayList<>();
	/** The WMS service title, and how long GetMap holds its reply (ms); reset() restores both. */
	public static volatile String wmsTitle;
	public static volatile long getMapDelay;
	private static ServerSocket server;

	/**
	 * Starts the server once (later calls return the same port) and routes the JVM's HTTP and HTTPS
	 * proxies to it.
	 */
	public static synchronized int start() throws Exception {
		if (server == null) {
			reset();
			server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			Thread accept = new Thread(() -> {
				while (true) {
					try {
						Socket s = server.accept();
						Thread t = new Thread(() -> serve(s), "stand-in");
						t.setDaemon(true);
						t.start();
					} catch (Exception e) {
						return;
					}
				}
			}, "stand-in-accept");
			accept.setDaemon(true);
			accept.start();
		}
		try {
			// URLConnection.getContent() gives Android's callers the body stream of an image; a
			// desktop JVM would give an AWT image source instead, so the JVM is made to do the same.
			URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier start in this JVM
		}
		String port = String.valueOf(server.getLocalPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		return server.getLocalPort();
	}

	/** Puts the served data back to its first state. */
	public static synchronized void reset() {
		wmsTitle = "Stand-in WMS";
		getMapDelay = 0;
		WMS.clear();
		Layer parks = new Layer("parks", "Parks", 3, 0xFF2E9E3E, new String[] { "NAME" }, new int[] { 8 });
		parks.add("POLYGON((121 24,121.5 24,121.5 24.5,121 24.5,121 24))", "Central Park");
		Layer rivers = new Layer("rivers", "Rivers", 2, 0xFF2060D0, new String[] { "NAME" }, new int[] { 8 });
		rivers.add("LINESTRING(120.5 23.5,122 25)", "Long River");
		WMS.add(parks);
		WMS.add(rivers);
		SGS.clear();
		Layer roads = new Layer("Roads", "Roads", 2, 0xFFD04020, new String[] { "NAME", "LANES" }, new int[] { 8, 3 });
		roads.add("LINESTRING(300000 2770000,302000 2772000)", "Zhongshan Rd", "4");
		roads.add("LINESTRING(300000 2772000,302000 2770000)", "Xinyi Rd", "2");
		Layer sites = new Layer("Sites", "Sites", 1, 0xFF8020C0, new String[] { "NAME", "HEIGHT" }, new int[] { 8, 5 });
		sites.add("POINT(301000 2771000)", "Tower", "508");
		sites.add("POINT(300500 2770500)", "Station", "20");
		SGS.add(roads);
		SGS.add(sites);
	}

	public static void main(String[] args) throws Exception {
		System.out.println("stand-in map server on http://127.0.0.1:" + start() + "/ (wms, wmts, SGSPWS/SGSPAgent.ashx)");
		Thread.currentThread().join();
	}

	/** The colour of Web Mercator tile z/x/y (x from the west, y from the north). */
	public static int tileColor(int z, int x, int y) {
		return 0xFF000000 | (40 + (x * 53 + y * 29 + z * 17) % 200) << 16 | (40 + (x * 31 + y * 71 + z * 11) % 200) << 8
				| (40 + (x * 13 + y * 47 + z * 97) % 200);
	}

	// ---- HTTP ----

	static final class Reply {
		int status = 200;
		String type = "text/xml; charset=utf-8";
		byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static Reply xml(String text) {
		return new Reply(200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + text).getBytes(StandardCharsets.UTF_8));
	}

	static Reply refuse(String why) {
		return new Reply(403, "text/plain", why.getBytes(StandardCharsets.UTF_8));
	}

	static void serve(Socket s) {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			String requestLine = line(in);
			if (requestLine == null || requestLine.isEmpty())
				return;
			Map<String, String> headers = new HashMap<>();
			for (String h; (h = line(in)) != null && !h.isEmpty();) {
				int c = h.indexOf(':');
				if (c > 0)
					headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
			}
			byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
			for (int n = 0; n < body.length;) {
				int r = in.read(body, n, body.length - n);
				if (r < 0)
					break;
				n += r;
			}
			String[] parts = requestLine.split(" ");
			Reply reply;
			try {
				reply = route(parts[0], parts.length > 1 ? parts[1] : "/", headers.get("host"), new String(body, StandardCharsets.ISO_8859_1));
			} catch (Exception e) {
				reply = new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + reply.type
					+ "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(reply.body);
			out.flush();
		} catch (Exception e) {
			// the client went away
		}
	}

	static String line(InputStream in) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int c; (c = in.read()) != -1 && c != '\n';)
			if (c != '\r')
				b.append((char) c);
		return b.toString();
	}

	static Reply route(String method, String target, String host, String body) throws Exception {
		// A real HTTP proxy answers CONNECT by opening a tunnel to the named host. Here every
		// CONNECT gets 403, so any HTTPS request sent through the proxy settings from start()
		// fails.
		if (method.equalsIgnoreCase("CONNECT"))
			return refuse("HTTPS tunnels are refused");
		if (target.startsWith("http://")) {
			int slash = target.indexOf('/', 7);
			host = slash < 0 ? target.substring(7) : target.substring(7, slash);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		if (host == null)
			host = "127.0.0.1";
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> p = params(q < 0 ? "" : target.substring(q + 1));
		if (method.equalsIgnoreCase("POST"))
			p.putAll(params(body));
		if (host.toLowerCase().startsWith("license.") || path.toLowerCase().contains("license"))
			return refuse("licence requests are refused");
		Matcher tile = Pattern.compile(".*/(\\d+)/(\\d+)/(\\d+)\\.png").matcher(path);
		if (tile.matches())
			return tile(Integer.parseInt(tile.group(1)), Integer.parseInt(tile.group(2)), Integer.parseInt(tile.group(3)));
		if (path.endsWith("/maps/api/staticmap"))
			return staticMap(p);
		if (path.equals("/wms"))
			return wms(p, "http://" + host + "/wms?");
		if (path.equals("/wmts"))
			return wmts(p);
		if (path.contains(".ashx/") || path.contains(".aspx/"))
			return sgs(path.substring(path.lastIndexOf('/') + 1), p);
		return new Reply(404, "text/plain", ("no such service: " + path).getBytes(StandardCharsets.UTF_8));
	}

	/** Query parameters; names upper-cased (OGC names ignore case), values URL-decoded as UTF-8. */
	static Map<String, String> params(String query) throws Exception {
		Map<String, String> p = new HashMap<>();
		for (String pair : query.split("&")) {
			if (pair.isEmpty())
				continue;
			int e = pair.indexOf('=');
			String k = e < 0 ? pair : pair.substring(0, e), v = e < 0 ? "" : pair.substring(e + 1);
			p.put(k.toUpperCase(), URLDecoder.decode(v, "UTF-8"));
		}
		return p;
	}

	// ---- tiles ----

	static Reply tile(int z, int x, int y) throws Exception {
		int[] px = new int[256 * 256];
		// OpenStreetMap, OpenCycleMap and MapQuest tiles are rendered map images. Here every 256 ×
		// 256 tile is one flat colour from tileColor.
		Arrays.fill(px, tileColor(z, x, y));
		return png(256, 256, px);
	}

	/** A Google static map: each pixel takes the colour of the tile it falls in around the centre. */
	static Reply staticMap(Map<String, String> p) throws Exception {
		// Only CENTER, ZOOM and SIZE are read, and the image is built from tile colours. Google's
		// Static Maps API also takes parameters such as maptype, scale and markers and requires an
		// API key; none of these is looked at here.
		String[] c = p.get("CENTER").split(","), size = p.get("SIZE").split("x");
		int z = Integer.parseInt(p.get("ZOOM")), w = Math.min(2048, Integer.parseInt(size[0])), h = Math.min(2048, Integer.parseInt(size[1]));
		double lat = Math.toRadians(Double.parseDouble(c[0])), world = 256 * Math.pow(2, z);
		double cx = (Double.parseDouble(c[1]) + 180) / 360 * world;
		double cy = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
		int[] px = new int[w * h];
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++)
				px[j * w + i] = tileColor(z, (int) Math.floor((cx - w / 2.0 + i + 0.5) / 256), (int) Math.floor((cy - h / 2.0 + j + 0.5) / 256));
		return png(w, h, px);
	}

	// ---- WMS ----

	static Reply wms(Map<String, String> p, String self) throws Exception {
		String request = p.getOrDefault("REQUEST", "");
		if (request.equalsIgnoreCase("GetCapabilities")) {
			StringBuilder b = new StringBuilder("<WMT_MS_Capabilities version=\"1.1.1\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">"
					+ "<Service><Name>OGC:WMS</Name><Title>" + esc(wmsTitle) + "</Title><Abstract>Layers of the stand-in map server</Abstract></Service>"
					+ "<Capability><Request><GetCapabilities><Format>application/vnd.ogc.wms_xml</Format>" + dcp(self)
					+ "</GetCapabilities><GetMap><Format>image/png</Format>" + dcp(self) + "</GetMap></Request>"
					+ "<Layer><Title>Stand-in layers</Title><SRS>EPSG:4326</SRS>" + latLon(WMS));
			for (Layer l : WMS)
				b.append("<Layer queryable=\"0\"><Name>").append(l.name).append("</Name><Title>").append(l.title).append("</Title>")
						.append(latLon(List.of(l))).append("</Layer>");
			return xml(b.append("</Layer></Capability></WMT_MS_Capabilities>").toString());
		}
		if (!request.equalsIgnoreCase("GetMap"))
			return serviceException("OperationNotSupported", "request " + request);
		Thread.sleep(getMapDelay);
		List<Layer> layers = new ArrayList<>();
		for (String name : p.getOrDefault("LAYERS", "").split(",")) {
			Layer l = find(WMS, name);
			if (l == null)
				return serviceException("LayerNotDefined", name);
			layers.add(l);
		}
		String crs = p.getOrDefault("SRS", p.getOrDefault("CRS", ""));
		if (!crs.equalsIgnoreCase("EPSG:4326") && !crs.equalsIgnoreCase("CRS:84"))
			return serviceException("InvalidSRS", crs);
		double[] b = numbers(p.get("BBOX"));
		if (p.getOrDefault("VERSION", "").equals("1.3.0") && crs.equalsIgnoreCase("EPSG:4326"))
			b = new double[] { b[1], b[0], b[3], b[2] };
		// FORMAT, STYLES and TRANSPARENT are ignored, and the reply is always a PNG on a
		// transparent background. A WMS instead returns the format named in FORMAT, and with
		// TRANSPARENT at its default FALSE the image is opaque.
		return draw(layers, b, Integer.parseInt(p.get("WIDTH")), Integer.parseInt(p.get("HEIGHT")));
	}

	static String dcp(String url) {
		return "<DCPType><HTTP><Get><OnlineResource xlink:href=\"" + esc(url) + "\"/></Get></HTTP></DCPType>";
	}

	static String latLon(List<Layer> layers) {
		double[] e = extent(layers);
		return "<LatLonBoundingBox minx=\"" + e[0] + "\" miny=\"" + e[1] + "\" maxx=\"" + e[2] + "\" maxy=\"" + e[3] + "\"/>";
	}

	static Reply serviceException(String code, String text) {
		return xml("<ServiceExceptionReport version=\"1.1.1\"><ServiceException code=\"" + code + "\">" + esc(text) + "</ServiceException></ServiceExceptionReport>");
	}

	// ---- WMTS ----

	static Reply wmts(Map<String, String> p) throws Exception {
		String request = p.getOrDefault("REQUEST", "");
		if (request.equalsIgnoreCase("GetCapabilities")) {
			StringBuilder b = new StringBuilder("<Capabilities xmlns=\"http://www.opengis.net/wmts/1.0\" xmlns:ows=\"http://www.opengis.net/ows/1.1\" version=\"1.0.0\">"
					+ "<ows:ServiceIdentification><ows:Title>Stand-in WMTS</ows:Title><ows:ServiceType>OGC WMTS</ows:ServiceType></ows:ServiceIdentification>"
					+ "<Contents><Layer><ows:Title>Base Map</ows:Title><ows:Identifier>basemap</ows:Identifier>"
					+ "<ows:BoundingBox crs=\"urn:ogc:def:crs:EPSG::3857\"><ows:LowerCorner>" + -WORLD + " " + -WORLD + "</ows:LowerCorner><ows:UpperCorner>"
					+ WORLD + " " + WORLD + "</ows:UpperCorner></ows:BoundingBox><Style isDefault=\"true\"><ows:Identifier>default</ows:Identifier></Style>"
					+ "<Format>image/png</Format><TileMatrixSetLink><TileMatrixSet>WebMercator</TileMatrixSet></TileMatrixSetLink></Layer>"
					+ "<TileMatrixSet><ows:Identifier>WebMercator</ows:Identifier><ows:SupportedCRS>urn:ogc:def:crs:EPSG::3857</ows:SupportedCRS>");
			for (int z = 0; z <= 6; z++)
				b.append("<TileMatrix><ows:Identifier>").append(z).append("</ows:Identifier><ScaleDenominator>").append(559082264.0287178 / (1 << z))
						.append("</ScaleDenominator><TopLeftCorner>").append(-WORLD).append(' ').append(WORLD)
						.append("</TopLeftCorner><TileWidth>256</TileWidth><TileHeight>256</TileHeight><MatrixWidth>").append(1 << z)
						.append("</MatrixWidth><MatrixHeight>").append(1 << z).append("</MatrixHeight></TileMatrix>");
			return xml(b.append("</TileMatrixSet></Contents></Capabilities>").toString());
		}
		if (!request.equalsIgnoreCase("GetTile"))
			return owsException(400, "OperationNotSupported", request);
		if (!"basemap".equals(p.get("LAYER")))
			return owsException(400, "InvalidParameterValue", "LAYER " + p.get("LAYER"));
		if (!"WebMercator".equals(p.get("TILEMATRIXSET")))
			return owsException(400, "InvalidParameterValue", "TILEMATRIXSET " + p.get("TILEMATRIXSET"));
		int z = Integer.parseInt(p.get("TILEMATRIX")), row = Integer.parseInt(p.get("TILEROW")), col = Integer.parseInt(p.get("TILECOL"));
		if (z < 0 || z > 6 || row < 0 || col < 0 || row >= 1 << z || col >= 1 << z)
			return owsException(400, "TileOutOfRange", z + "/" + row + "/" + col);
		return tile(z, col, row);
	}

	static Reply owsException(int status, String code, String text) {
		Reply r = xml("<ows:ExceptionReport xmlns:ows=\"http://www.opengis.net/ows/1.1\"><ows:Exception exceptionCode=\"" + code
				+ "\"><ows:ExceptionText>" + esc(text) + "</ows:ExceptionText></ows:Exception></ows:ExceptionReport>");
		r.status = status;
		return r;
	}

	// ---- SGS ----

	static synchronized Reply sgs(String command, Map<String, String> p) throws Exception {
		if (command.equals("ExecuteAddon"))
			return executeAddon(p);
		boolean user = USER.equals(p.get("USERNAME")) && PASSWORD.equals(p.get("PASSWORD"));
		if (command.equals("Login"))
			return xml("<result Status=\"" + user + "\" Version=\"1.0\" Edition=\"1\"/>");
		if (!user)
			return xml("<result Status=\"false\">wrong user name or password</result>");
		String res = p.getOrDefault("RESOURCENAME", "");
		res = res.substring(Math.max(res.lastIndexOf('\\'), res.lastIndexOf('/')) + 1);
		if (!res.equalsIgnoreCase(RESOURCE + ".cfg"))
			return xml("<result Status=\"false\">no resource " + esc(res) + "</result>");
		if (command.equals("GetResource"))
			return xml(resource());
		if (command.equals("GetImage")) {
			List<Layer> layers = SGS;
			if (p.containsKey("LAYERNAME")) {
				layers = new ArrayList<>();
				for (String n : p.get("LAYERNAME").split(","))
					if (find(SGS, n) != null)
						layers.add(find(SGS, n));
			}
			return draw(layers, new double[] { num(p, "LEFT"), num(p, "BOTTOM"), num(p, "RIGHT"), num(p, "TOP") }, (int) num(p, "WIDTH"), (int) num(p, "HEIGHT"));
		}
		if (command.equals("GetCacheImage")) {
			int s = (int) num(p, "SCALEINDEX"), l = (int) num(p, "LAYERINDEX");
			double size = 256 * SGS_SCALES[s], left = 300000 + num(p, "XINDEX") * size, lower = 2770000 + num(p, "YINDEX") * size;
			return draw(List.of(SGS.get(l)), new double[] { left, lower, left + size, lower + size }, 256, 256);
		}
		Layer layer = find(SGS, p.getOrDefault("LAYERNAME", ""));
		if (layer == null)
			return xml("<result Status=\"false\">no layer " + esc(p.get("LAYERNAME")) + "</result>");
		switch (command) {
		case "GetLayerInformation": {
			StringBuilder b = new StringBuilder("<result><LayerInfo Name=\"" + layer.name + "\" Edition=\"1\" GeometryType=\"" + layer.geometryType
					+ "\" FeatureCount=\"" + layer.features.size() + "\" SpatialReference=\"" + esc(TWD97) + "\"><Fields>");
			for (int i = 0; i < layer.fields.length; i++)
				b.append("<Field Name=\"").append(layer.fields[i]).append("\" Type=\"").append(layer.types[i]).append("\" Length=\"")
						.append(layer.types[i] == 8 ? 50 : 10).append("\" Precision=\"").append(layer.types[i] == 5 ? 2 : 0).append("\"/>");
			return xml(b.append("</Fields></LayerInfo></result>").toString());
		}
		case "GetGIDs": {
			StringBuilder b = new StringBuilder("<result>");
			for (int gid : layer.features.keySet())
				b.append("<GID>").append(gid).append("</GID>");
			return xml(b.append("</result>").toString());
		}
		case "GetFeatures": {
			List<Feature> found = new ArrayList<>();
			for (String gid : p.getOrDefault("GIDS", "").split(","))
				if (gid.matches("\\d+") && layer.features.containsKey(Integer.parseInt(gid)))
					found.add(layer.features.get(Integer.parseInt(gid)));
			return features(layer, found);
		}
		case "Query": {
			List<Feature> found = new ArrayList<>();
			double[] area = p.containsKey("GEOM") ? bbox(p.get("GEOM")) : null;
			String[] expr = p.getOrDefault("EXPR", "").split("=", 2);
			int field = Arrays.asList(layer.fields).indexOf(expr[0].trim().toUpperCase());
			for (Feature f : layer.features.values()) {
				double[] b = bbox(f.wkt);
				if (area != null ? b[0] <= area[2] && area[0] <= b[2] && b[1] <= area[3] && area[1] <= b[3]
						: field >= 0 && expr.length == 2 && expr[1].trim().replaceAll("^'|'$", "").equals(f.values[field]))
					found.add(f);
			}
			return features(layer, found);
		}
		case "Update":
			return update(layer, p);
		}
		return xml("<result Status=\"false\">unknown command " + esc(command) + "</result>");
	}

	/** No GIDs: create; GIDs without GEOM: delete; GIDs with GEOM: update (empty GEOM keeps the shape). Values: comma list in field order. */
	static Reply update(Layer layer, Map<String, String> p) {
		String gids = p.getOrDefault("GIDS", "");
		String[] values = p.containsKey("VALUES") ? p.get("VALUES").split(",", -1) : new String[0];
		StringBuilder b = new StringBuilder("<result>");
		if (gids.isEmpty()) {
			if (p.getOrDefault("GEOM", "").isEmpty())
				return xml("<result Status=\"false\">a new feature needs a geometry</result>");
			b.append("<Feature GID=\"").append(layer.add(p.get("GEOM"), values).gid).append("\" Status=\"Created\"/>");
			return xml(b.append("</result>").toString());
		}
		for (String gid : gids.split(",")) {
			Feature f = gid.matches("\\d+") ? layer.features.get(Integer.parseInt(gid)) : null;
			if (f == null)
				return xml("<result Status=\"false\">no feature " + esc(gid) + " in " + layer.name + "</result>");
			if (!p.containsKey("GEOM")) {
				layer.features.remove(f.gid);
				b.append("<Feature GID=\"").append(f.gid).append("\" Status=\"Deleted\"/>");
				continue;
			}
			if (!p.get("GEOM").isEmpty())
				f.wkt = p.get("GEOM");
			for (int i = 0; i < values.length && i < f.values.length; i++)
				f.values[i] = values[i];
			b.append("<Feature GID=\"").append(f.gid).append("\" Status=\"Updated\"/>");
		}
		return xml(b.append("</result>").toString());
	}

	static Reply features(Layer layer, List<Feature> found) {
		StringBuilder b = new StringBuilder("<result>");
		for (Feature f : found) {
			b.append("<Feature ID=\"").append(f.gid).append("\"><Values>");
			for (int i = 0; i < layer.fields.length; i++)
				b.append('<').append(layer.fields[i]).append('>').append(esc(f.values[i] == null ? "" : f.values[i])).append("</").append(layer.fields[i]).append('>');
			b.append("</Values><Geometry>").append(esc(f.wkt)).append("</Geometry></Feature>");
		}
		return xml(b.append("</result>").toString());
	}

	/** The toolkit Search.FindByName: features of every layer whose NAME is the first parameter. */
	static Reply executeAddon(Map<String, String> p) {
		if (!"Search".equals(p.get("CLASS")) || !"FindByName".equals(p.get("METHOD")))
			return xml("<result Status=\"false\">no toolkit " + esc(p.get("CLASS") + "." + p.get("METHOD")) + "</result>");
		Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(p.getOrDefault("PARAMETERS", ""));
		String name = m.find() ? m.group(1) : "";
		StringBuilder b = new StringBuilder("<result>");
		for (Layer l : SGS)
			for (Feature f : l.features.values())
				if (name.equals(f.values[0]))
					b.append(new String(features(l, List.of(f)).body, StandardCharsets.UTF_8).replaceAll("^.*?<result>|</result>$", ""));
		return xml(b.append("</result>").toString());
	}

	static String resource() {
		StringBuilder b = new StringBuilder("<Resource><LayerContent><SpatialReference>" + esc(TWD97) + "</SpatialReference></LayerContent><Layers>");
		for (Layer l : SGS)
			b.append("<Layer Name=\"").append(l.name).append("\">").append(envelope(extent(List.of(l)))).append("</Layer>");
		b.append("</Layers><CacheSetting TileWidth=\"256\" TileHeight=\"256\" CornerLeft=\"300000\" CornerLower=\"2770000\">")
				.append(envelope(new double[] { 300000, 2770000, 302000, 2772000 })).append("</CacheSetting><Scales>");
		for (double s : SGS_SCALES)
			b.append("<Scale><Factor>").append(s).append("</Factor></Scale>");
		return b.append("</Scales><AllowLayers><AllowLayer>Roads</AllowLayer></AllowLayers><Toolkits><Toolkit><Name>FindByName</Name><GroupName>Search</GroupName>"
				+ "<Output>Feature</Output><Parameter><Name>Name</Name><Type>String</Type><Control>Text</Control><Data></Data><Optional>false</Optional></Parameter>"
				+ "</Toolkit></Toolkits></Resource>").toString();
	}

	static String envelope(double[] e) {
		return "<Envelope Left=\"" + e[0] + "\" Bottom=\"" + e[1] + "\" Right=\"" + e[2] + "\" Top=\"" + e[3] + "\"/>";
	}

	// ---- geometry and drawing ----

	static Layer find(List<Layer> layers, String name) {
		for (Layer l : layers)
			if (l.name.equalsIgnoreCase(name.trim()))
				return l;
		return null;
	}

	static double num(Map<String, String> p, String key) {
		return Double.parseDouble(p.get(key));
	}

	static double[] numbers(String text) {
		Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?").matcher(text);
		List<Double> v = new ArrayList<>();
		while (m.find())
			v.add(Double.parseDouble(m.group()));
		double[] a = new double[v.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = v.get(i);
		return a;
	}

	/** minx, miny, maxx, maxy of the coordinates in a WKT text. */
	static double[] bbox(String wkt) {
		double[] c = numbers(wkt), b = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i + 1 < c.length; i += 2) {
			b[0] = Math.min(b[0], c[i]);
			b[1] = Math.min(b[1], c[i + 1]);
			b[2] = Math.max(b[2], c[i]);
			b[3] = Math.max(b[3], c[i + 1]);
		}
		return b;
	}

	static double[] extent(List<Layer> layers) {
		double[] e = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (Layer l : layers)
			for (Feature f : l.features.values()) {
				double[] b = bbox(f.wkt);
				e = new double[] { Math.min(e[0], b[0]), Math.min(e[1], b[1]), Math.max(e[2], b[2]), Math.max(e[3], b[3]) };
			}
		return e;
	}

	/** Draws the layers' features on a transparent w x h image of the box (minx, miny, maxx, maxy). */
	static Reply draw(List<Layer> layers, double[] box, int w, int h) throws Exception {
		w = Math.max(1, Math.min(4096, w));
		h = Math.max(1, Math.min(4096, h));
		int[] px = new int[w * h];
		double sx = w / (box[2] - box[0]), sy = h / (box[3] - box[1]);
		for (Layer l : layers)
			for (Feature f : l.features.values()) {
				List<double[]> parts = new ArrayList<>();
				Matcher m = Pattern.compile("\\(([^()]*)\\)").matcher(f.wkt);
				while (m.find()) {
					double[] c = numbers(m.group(1));
					for (int i = 0; i + 1 < c.length; i += 2) {
						c[i] = (c[i] - box[0]) * sx;
						c[i + 1] = (box[3] - c[i + 1]) * sy;
					}
					parts.add(c);
				}
				if (l.geometryType == 3)
					fill(px, w, h, parts, l.color);
				for (double[] c : parts)
					for (int i = 0; i + 1 < c.length; i += 2) {
						if (l.geometryType == 1)
							for (int dy = -3; dy <= 3; dy++)
								for (int dx = -3; dx <= 3; dx++)
									set(px, w, h, (int) c[i] + dx, (int) c[i + 1] + dy, l.color);
						else if (i + 3 < c.length)
							line(px, w, h, c[i], c[i + 1], c[i + 2], c[i + 3], l.color);
					}
			}
		return png(w, h, px);
	}

	static void set(int[] px, int w, int h, int x, int y, int color) {
		if (x >= 0 && y >= 0 && x < w && y < h)
			px[y * w + x] = color;
	}

	static void line(int[] px, int w, int h, double x0, double y0, double x1, double y1, int color) {
		int n = (int) Math.ceil(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0))) + 1;
		for (int i = 0; i <= n; i++)
			for (int d = -1; d <= 1; d++)
				set(px, w, h, (int) (x0 + (x1 - x0) * i / n) + d, (int) (y0 + (y1 - y0) * i / n), color);
	}

	/** Even-odd scanline fill of all rings together, so holes stay open. */
	static void fill(int[] px, int w, int h, List<double[]> rings, int color) {
		for (int y = 0; y < h; y++) {
			double yc = y + 0.5;
			List<Double> xs = new ArrayList<>();
			for (double[] r : rings)
				for (int i = 0; i + 3 < r.length; i += 2)
					if ((r[i + 1] <= yc) != (r[i + 3] <= yc))
						xs.add(r[i] + (yc - r[i + 1]) / (r[i + 3] - r[i + 1]) * (r[i + 2] - r[i]));
			xs.sort(null);
			for (int k = 0; k + 1 < xs.size(); k += 2)
				for (int x = (int) Math.ceil(xs.get(k) - 0.5); x < xs.get(k + 1) - 0.5; x++)
					set(px, w, h, x, y, color);
		}
	}

	/** An RGBA PNG of the ARGB pixels. */
	static Reply png(int w, int h, int[] argb) throws Exception {
		byte[] raw = new byte[h * (w * 4 + 1)];
		for (int y = 0, o = 0; y < h; y++) {
			raw[o++] = 0;
			for (int x = 0; x < w; x++) {
				int c = argb[y * w + x];
				raw[o++] = (byte) (c >> 16);
				raw[o++] = (byte) (c >> 8);
				raw[o++] = (byte) c;
				raw[o++] = (byte) (c >>> 24);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		while (!deflater.finished())
			z.write(buf, 0, deflater.deflate(buf));
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream i = new DataOutputStream(ihdr);
		i.writeInt(w);
		i.writeInt(h);
		i.write(new byte[] { 8, 6, 0, 0, 0 });
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", z.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return new Reply(200, "image/png", out.toByteArray());
	}

	static void chunk(DataOutputStream d, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
