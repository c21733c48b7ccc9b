// Stand-in for the data of Baidu's location and search servers: stubs/places.json holds the device's position and the places around it, read by the LocationClient, GeoCoder and PoiSearch stand-ins.
package baidu;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Places {
	private static final File FILE = new File("stubs/places.json");

	private static JsonObject read() {
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(FILE.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Where the device is. */
	public static LatLng device() {
		return location(read().getAsJsonObject("device"));
	}

	public static LatLng location(JsonObject o) {
		return new LatLng(o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
	}

	public static List<JsonObject> all() {
		List<JsonObject> places = new ArrayList<JsonObject>();
		for (JsonElement e : read().getAsJsonArray("places")) {
			places.add(e.getAsJsonObject());
		}
		return places;
	}

	/** Every place, the nearest to the point first. */
	public static List<JsonObject> around(final LatLng point) {
		List<JsonObject> places = all();
		Collections.sort(places, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(DistanceUtil.getDistance(point, location(a)), DistanceUtil.getDistance(point, location(b)));
			}
		});
		return places;
	}
}
