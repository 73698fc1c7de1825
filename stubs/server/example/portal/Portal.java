/*
 * Stands in for the app's SOAP web service: its data set (portal-data.txt) and the methods the app
 * calls (GetPartners, GetPartner, GetCLPartner...), each answer computed from the request's
 * parameters and written as the JSON object that the app's *XMLStorage classes read.
 */
package example.portal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Portal {
	static final int PAGE_SIZE = 10;
	private static final Locale SK = new Locale("sk");
	/** The place levels of a partner, from its city up, and the parameter that names each. */
	private static final String[] LEVELS = {"city", "district", "region", "country"};
	private static final String[] LEVEL_PARAMS = {"CityId", "DistrictId", "RegionId", "CountryId"};
	private static final String[] LEVEL_LISTS = {"Cities", "Districts", "Regions", "Countries"};

	private final Map<String, List<String[]>> records = new HashMap<String, List<String[]>>();
	private final List<Map<String, String>> partners = new ArrayList<Map<String, String>>();
	private final Collator collator = Collator.getInstance(SK);

	Portal(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		for (String line; (line = reader.readLine()) != null; ) {
			if (line.trim().length() == 0 || line.startsWith("#")) continue;
			String[] f = line.split("\\|");
			if (f[0].equals("partner")) {
				Map<String, String> p = new HashMap<String, String>();
				p.put("id", f[1]);
				for (int i = 2; i < f.length; i++) {
					int eq = f[i].indexOf('=');
					p.put(f[i].substring(0, eq), f[i].substring(eq + 1));
				}
				partners.add(p);
			} else {
				if (!records.containsKey(f[0])) records.put(f[0], new ArrayList<String[]>());
				records.get(f[0]).add(f);
			}
		}
	}

	/** The JSON object that answers the method, or state -1 for a method the service lacks. */
	String answer(String method, Map<String, String> q, String base) {
		if (method.equals("GetPartners")) return getPartners(q, base);
		if (method.equals("GetPartner")) return getPartner(q, base);
		if (method.startsWith("GetCLPartner")) {
			String list = method.substring("GetCLPartner".length());
			int level = Arrays.asList(LEVEL_LISTS).indexOf(list);
			if (level >= 0) return codeList(LEVELS[level], q);
			if (list.equals("Categories") || list.equals("Brands")) return codeList(list, q);
		}
		return failed();
	}

	private static String failed() {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("state", -1);
		o.put("count", 0);
		return json(o);
	}

	// ** PARTNERS

	/** One partner as found: the catalog it is shown in and its distance in metres (0 = unknown). */
	private class Hit {
		Map<String, String> p;
		int catalog;
		double distance;

		Hit(Map<String, String> p, int catalog, int group, Map<String, String> q) {
			this.p = p;
			int[] own = ints(p, "catalogs");
			this.catalog = own[0];
			for (int c : own) {
				if (c == catalog || (catalog <= 0 && group > 0 && parent("catalog", c) == group)) {
					this.catalog = c;
					break;
				}
			}
			double lat = dbl(q.get("Latitude")), lon = dbl(q.get("Longitude"));
			if (lat != 0 || lon != 0) distance = haversine(lat, lon, gps(p)[0], gps(p)[1]);
		}

		boolean flag(String name) {
			return Arrays.asList(str(p, "flags").split(",")).contains(name);
		}
	}

	private String getPartners(Map<String, String> q, String base) {
		// The app sends its catalog as "CategoryId" and its group of catalogs as "CatalogId".
		int catalog = num(q.get("CategoryId")), group = num(q.get("CatalogId")), brand = num(q.get("BrandId"));
		String text = str(q, "SearchText").trim().toLowerCase(SK);
		List<Hit> hits = new ArrayList<Hit>();
		next:
		for (Map<String, String> p : partners) {
			if (!inCatalog(p, catalog > 0 ? catalog : 0, catalog > 0 ? 0 : group)) continue;
			if (text.length() > 0 && !(p.get("name") + "\n" + str(p, "text") + "\n" + name("city", num(p.get("city"))))
					.toLowerCase(SK).contains(text)) continue;
			for (String level : LEVEL_PARAMS) {
				int id = num(q.get(level));
				if (id > 0 && place(p, level) != id) continue next;
			}
			if (brand > 0 && !contains(ints(p, "brands"), brand)) continue;
			Hit hit = new Hit(p, catalog, group, q);
			if (num(q.get("Brand")) == 1 && !hit.flag("authorized")) continue;
			hits.add(hit);
		}

		final Comparator<Hit> byName = new Comparator<Hit>() {
			public int compare(Hit a, Hit b) {
				return collator.compare(a.p.get("name"), b.p.get("name"));
			}
		};
		final String sort = str(q, "Sort");
		hits.sort(new Comparator<Hit>() {
			public int compare(Hit a, Hit b) {
				if (sort.equals("Distance_asc") && a.distance != b.distance) return Double.compare(a.distance, b.distance);
				if (!sort.equals("Distance_asc") && !sort.equals("Name_asc")) {
					if (a.flag("important") != b.flag("important")) return a.flag("important") ? -1 : 1;
					if (a.flag("highlighted") != b.flag("highlighted")) return a.flag("highlighted") ? -1 : 1;
				}
				return byName.compare(a, b);
			}
		});

		// PageNumber counts from 1; Map=1 answers every match at once.
		if (num(q.get("Map")) != 1) {
			int from = Math.min(hits.size(), (Math.max(1, num(q.get("PageNumber"))) - 1) * PAGE_SIZE);
			hits = hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE));
		}
		List<Object> rows = new ArrayList<Object>();
		for (Hit hit : hits) rows.add(register(hit, base));
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("state", 0);
		o.put("count", rows.size());
		o.put("countPage", PAGE_SIZE);
		o.put("Registers", rows);
		return json(o);
	}

	private String getPartner(Map<String, String> q, String base) {
		Map<String, String> p = null;
		for (Map<String, String> candidate : partners) {
			if (num(candidate.get("id")) == num(q.get("PartnerId"))) p = candidate;
		}
		if (p == null) return failed();
		int id = num(p.get("id"));
		Hit hit = new Hit(p, num(q.get("CategoryId")), num(q.get("CatalogId")), q);

		List<Object> brands = new ArrayList<Object>();
		for (int b : ints(p, "brands")) {
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("PartnerBrandId", id * 100 + b);
			o.put("RegisterId", id);
			o.put("BrandId", b);
			o.put("BrandName", name("brand", b));
			brands.add(o);
		}
		// Attributes grouped by section: the data lists each section's attributes together.
		List<Object> services = new ArrayList<Object>();
		for (String[] a : list("attrib")) {
			int attrib = num(a[1]), section = num(a[2]);
			if (!contains(ints(p, "services"), attrib)) continue;
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("RegisterAttribId", id * 100 + attrib);
			o.put("Registerid", id);
			o.put("AttribId", attrib);
			o.put("SectionId", section);
			o.put("CategoryId", parent("section", section));
			o.put("SectionName", name("section", section));
			o.put("AttribName", a[3]);
			services.add(o);
		}
		List<Object> categories = new ArrayList<Object>();
		for (int c : ints(p, "catalogs")) {
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("RegisterCategoryId", id * 1000 + c);
			o.put("RegisterId", id);
			o.put("CategoryId", c);
			o.put("CatalogId", parent("catalog", c));
			o.put("Category", name("catalog", c));
			o.put("Catalog", name("group", parent("catalog", c)));
			categories.add(o);
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("state", 0);
		o.put("count", 1);
		o.put("Register", register(hit, base));
		o.put("Brands", brands);
		o.put("Services", services);
		o.put("Categories", categories);
		return json(o);
	}

	/** A partner under the keys that RegisterXMLStorage.decodeRegisterJSON reads. */
	private Map<String, Object> register(Hit hit, String base) {
		Map<String, String> p = hit.p;
		int id = num(p.get("id")), city = num(p.get("city")), group = parent("catalog", hit.catalog);
		StringBuilder images = new StringBuilder();
		for (int i = 1; i <= num(p.get("images")); i++) {
			images.append(i > 1 ? ";" : "").append(base).append("/img/").append(id).append('_').append(i).append("_d.png");
		}
		double price = dbl(p.get("price"));
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("Registerid", id);
		r.put("Name", p.get("name"));
		r.put("Description", str(p, "text"));
		r.put("Url", str(p, "web"));
		r.put("Url2", str(p, "eshop"));
		r.put("PortalUrl", "http://www.portal.example/partner/" + id);
		r.put("ImageUrl", images.toString().split(";")[0]);
		r.put("ImageUrls", images.toString());
		r.put("ImageSizes", str(p, "sizes"));
		r.put("CountryId", place(p, "CountryId"));
		r.put("Country", name("country", place(p, "CountryId")));
		r.put("CityId", city);
		r.put("City", name("city", city));
		r.put("Location", name("city", city) + ", " + name("region", place(p, "RegionId")));
		r.put("Street", str(p, "street"));
		r.put("Zip", str(p, "zip"));
		r.put("Phone", str(p, "phone"));
		r.put("NonstopLine", str(p, "nonstop"));
		r.put("Email", str(p, "email"));
		r.put("Distance", Math.round(hit.distance));
		r.put("Latitude", gps(p)[0]);
		r.put("Longitude", gps(p)[1]);
		r.put("Important", hit.flag("important") ? 1 : 0);
		r.put("Highlight", hit.flag("highlighted") ? 1 : 0);
		r.put("CatalogId", group);
		r.put("CategoryId", hit.catalog);
		r.put("CatalogName", name("group", group));
		r.put("CategoryName", name("catalog", hit.catalog));
		r.put("Price", price);
		r.put("Currency", price > 0 ? "EUR" : "");
		r.put("PriceUnit", str(p, "unit"));
		r.put("Hour1", str(p, "hour1"));
		r.put("Hour2", str(p, "hour2"));
		r.put("Hour3", str(p, "hour3"));
		r.put("HourNote", str(p, "note"));
		r.put("Payment", str(p, "payment"));
		r.put("CategoryText1", name("catalog", hit.catalog));
		r.put("CategoryText4", name("group", group));
		r.put("CategoryText5", p.get("name"));
		r.put("ServicesTitle", "Poskytované služby");
		r.put("CategoriesTitle", "Kategórie");
		return r;
	}

	// ** CODE LISTS

	/**
	 * Catalogs, brands, or the places of one level under the parent in RefId; places and brands
	 * only where a partner of the catalog in RefId2 is, when it is above 0.
	 */
	private String codeList(String list, Map<String, String> q) {
		int refId = num(q.get("RefId")), catalog = num(q.get("RefId2"));
		List<Object> items = new ArrayList<Object>();
		if (list.equals("Categories")) {
			for (String[] c : list("catalog")) {
				// Catalogs are answered in the asked language: the app stores them under it.
				Map<String, Object> item = item(num(c[1]), num(c[2]), c[3], null, items.size() + 1);
				item.put("Language", str(q, "Language"));
				items.add(item);
			}
		} else if (list.equals("Brands")) {
			// RefName names the place level of RefId ("CityId" ... "CountryId"); empty means everywhere.
			String refName = str(q, "RefName");
			Set<Integer> brands = new LinkedHashSet<Integer>();
			for (Map<String, String> p : partners) {
				if (inCatalog(p, catalog, 0) && (refName.length() == 0 || place(p, refName) == refId)) {
					for (int b : ints(p, "brands")) brands.add(b);
				}
			}
			for (String[] b : list("brand")) {
				if (brands.contains(num(b[1]))) items.add(item(num(b[1]), 0, b[2], null, items.size() + 1));
			}
		} else {
			String level = LEVEL_PARAMS[Arrays.asList(LEVELS).indexOf(list)];
			for (String[] r : list(list)) {
				int id = num(r[1]), parent = list.equals("country") ? 0 : num(r[2]);
				if (refId > 0 && !list.equals("country") && parent != refId) continue;
				boolean used = catalog <= 0;
				for (Map<String, String> p : partners) {
					used |= inCatalog(p, catalog, 0) && place(p, level) == id;
				}
				if (used) items.add(item(id, parent, r[3], list.equals("country") ? r[2] : null, items.size() + 1));
			}
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("state", 0);
		o.put("count", items.size());
		o.put("CodeLists", items);
		return json(o);
	}

	private static Map<String, Object> item(int codeId, int refId, String name, String code, int position) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("CodeId", codeId);
		o.put("RefId", refId);
		if (code != null) o.put("Code", code);
		o.put("Name", name);
		o.put("Position", position);
		return o;
	}

	// ** DATA

	private List<String[]> list(String type) {
		return records.containsKey(type) ? records.get(type) : new ArrayList<String[]>();
	}

	private String[] find(String type, int id) {
		for (String[] r : list(type)) {
			if (num(r[1]) == id) return r;
		}
		return null;
	}

	/** The name (the last field) of a record; "" for an unknown id. */
	private String name(String type, int id) {
		String[] r = find(type, id);
		return r == null ? "" : r[r.length - 1];
	}

	/** The parent id (the third field) of a record: a region's country, a catalog's group, ... */
	private int parent(String type, int id) {
		String[] r = find(type, id);
		return r == null ? 0 : num(r[2]);
	}

	/** The id of the partner's place at the level a parameter names ("CityId" ... "CountryId"). */
	private int place(Map<String, String> p, String level) {
		int id = num(p.get("city"));
		for (int i = 0; i < LEVELS.length; i++) {
			if (LEVEL_PARAMS[i].equals(level)) return id;
			if (i + 1 < LEVELS.length) id = parent(LEVELS[i], id);
		}
		return 0;
	}

	/** Whether the partner is in the catalog (when above 0) and in the group (when above 0). */
	private boolean inCatalog(Map<String, String> p, int catalog, int group) {
		for (int c : ints(p, "catalogs")) {
			if ((catalog <= 0 || c == catalog) && (group <= 0 || parent("catalog", c) == group)) return true;
		}
		return false;
	}

	private static double haversine(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static double[] gps(Map<String, String> p) {
		String[] f = p.get("gps").split(",");
		return new double[] {Double.parseDouble(f[0]), Double.parseDouble(f[1])};
	}

	private static int[] ints(Map<String, String> p, String key) {
		String v = str(p, key);
		if (v.length() == 0) return new int[0];
		String[] f = v.split(",");
		int[] out = new int[f.length];
		for (int i = 0; i < f.length; i++) out[i] = num(f[i]);
		return out;
	}

	private static boolean contains(int[] values, int value) {
		for (int v : values) {
			if (v == value) return true;
		}
		return false;
	}

	private static String str(Map<String, String> m, String key) {
		String v = m.get(key);
		return v == null ? "" : v;
	}

	/** A request's number; empty or unreadable text counts as 0. */
	private static int num(String s) {
		return (int) dbl(s);
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ** JSON

	/**
	 * Maps, lists, numbers and strings as JSON; every character outside printable ASCII, and the
	 * XML markup characters, as a \\u escape, so the text is the same in any charset and safe in CDATA.
	 */
	static String json(Object v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (v instanceof List) {
			for (Object item : (List<?>) v) b.append(b.length() == 0 ? "[" : ",").append(json(item));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (v instanceof Number) return v.toString();
		b.append('"');
		for (char c : String.valueOf(v).toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e || c == '<' || c == '>' || c == '&') b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}
}
