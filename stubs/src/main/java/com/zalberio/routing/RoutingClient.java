/*
 * Stand-in for the routing client: finds routes in this process on the stand-in's road network
 * (com/zalberio/routing/roads.txt on the classpath: the streets of the shipped Elmvale map cut
 * at their junctions, each piece with its speed; its length comes from its points). The start
 * and the destination are snapped to the nearest junction, and Dijkstra's algorithm finds the
 * shortest (optimizeBy 0) or the quickest (1) route between them. The server URL is kept;
 * nothing is sent.
 */
package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RoutingClient {

	private static final String NETWORK = "com/zalberio/routing/roads.txt";
	/** Meters in a degree of latitude, or of longitude at the equator. */
	private static final double METERS_PER_DEGREE = 111320.0;

	/** A piece of a street between two junctions. */
	private static class Edge {
		String name;
		double metersPerSecond;
		double[] xy;
		int from;
		int to;
		double meters;
	}

	/** The junctions, as {x, y}, and the edges between them. */
	private static ArrayList s_nodes = null;
	private static ArrayList s_edges = null;

	private String m_url;
	private RoutingPreferences m_preferences = new RoutingPreferences();

	public RoutingClient(String url) {
		if (url == null || url.length() == 0) {
			throw new IllegalArgumentException("No routing server is set (RoutingURL).");
		}
		m_url = url;
	}

	public void setRoutingPreferences(RoutingPreferences preferences) {
		m_preferences = preferences;
	}

	public RouteResult findRoute(RoutePoint start, RoutePoint end) throws Exception {
		loadNetwork();
		int from = nearest(start);
		int to = nearest(end);
		if (from == to) {
			throw new Exception("The start and the destination are at the same junction; there is no route to find.");
		}
		int n = s_nodes.size();
		double[] cost = new double[n];
		Arrays.fill(cost, Double.POSITIVE_INFINITY);
		Edge[] via = new Edge[n];
		boolean[] done = new boolean[n];
		cost[from] = 0;
		for (int u = from; u >= 0 && u != to;) {
			done[u] = true;
			for (int i = 0; i < s_edges.size(); i++) {
				Edge e = (Edge) s_edges.get(i);
				int v = e.from == u ? e.to : e.to == u ? e.from : -1;
				double c = cost[u] + (m_preferences.m_optimizeBy == 0 ? e.meters : e.meters / e.metersPerSecond);
				if (v >= 0 && c < cost[v]) {
					cost[v] = c;
					via[v] = e;
				}
			}
			u = -1;
			for (int v = 0; v < n; v++) {
				if (!done[v] && cost[v] < Double.POSITIVE_INFINITY && (u < 0 || cost[v] < cost[u])) {
					u = v;
				}
			}
		}
		if (via[to] == null) {
			throw new Exception("No road joins the start and the destination.");
		}
		// the edges from the destination back to the start, each with the points in travel order
		ArrayList path = new ArrayList();
		for (int v = to; v != from;) {
			Edge e = via[v];
			v = e.from == v ? e.to : e.from;
			path.add(0, new Object[] {e, e.from == v ? e.xy : reversed(e.xy)});
		}
		return result(path);
	}

	/** Joins the edges of a path into streets, with their directions, times and distances. */
	private RouteResult result(ArrayList path) {
		ArrayList streets = new ArrayList();
		ArrayList meters = new ArrayList();
		ArrayList seconds = new ArrayList();
		ArrayList points = null;
		for (int i = 0; i < path.size(); i++) {
			Edge e = (Edge) ((Object[]) path.get(i))[0];
			double[] xy = (double[]) ((Object[]) path.get(i))[1];
			int last = streets.size() - 1;
			if (last < 0 || !e.name.equals(((Object[]) streets.get(last))[0])) {
				points = new ArrayList();
				points.add(new RoutePoint(xy[0], xy[1], 0L));
				streets.add(new Object[] {e.name, points});
				meters.add(new Double(0));
				seconds.add(new Double(0));
				last++;
			}
			for (int k = 2; k < xy.length; k += 2) {
				points.add(new RoutePoint(xy[k], xy[k + 1], 0L));
			}
			meters.set(last, new Double(((Double) meters.get(last)).doubleValue() + e.meters));
			seconds.set(last, new Double(((Double) seconds.get(last)).doubleValue() + e.meters / e.metersPerSecond));
		}
		int count = streets.size();
		RouteStreet[] routeStreets = new RouteStreet[count];
		String[] directions = new String[count + 1];
		Time[] times = new Time[count];
		Distance[] distances = new Distance[count];
		RoutePoint[] intersections = new RoutePoint[count + 1];
		LinearUnit distanceUnit = m_preferences.getDistanceUnitObject();
		TimeUnit timeUnit = m_preferences.getTimeUnitObject();
		double totalMeters = 0;
		double totalSeconds = 0;
		directions[0] = (m_preferences.m_optimizeBy == 0 ? "Shortest" : "Quickest") + " route:";
		for (int i = 0; i < count; i++) {
			String name = (String) ((Object[]) streets.get(i))[0];
			ArrayList p = (ArrayList) ((Object[]) streets.get(i))[1];
			routeStreets[i] = new RouteStreet(name, (RoutePoint[]) p.toArray(new RoutePoint[p.size()]));
			RoutePoint first = (RoutePoint) p.get(0);
			RoutePoint last = (RoutePoint) p.get(p.size() - 1);
			directions[0] += (i == 0 ? " " : ", ") + name;
			directions[i + 1] = (i == 0 ? "Start on " : "Turn onto ") + name + " heading " + heading(first, last);
			double m = ((Double) meters.get(i)).doubleValue();
			double s = ((Double) seconds.get(i)).doubleValue();
			distances[i] = new Distance(distanceUnit.convert(m, LinearUnit.meter), distanceUnit);
			times[i] = new Time(timeUnit.convert(s, TimeUnit.second), timeUnit);
			intersections[i] = first;
			intersections[i + 1] = last;
			totalMeters += m;
			totalSeconds += s;
		}
		return new RouteResult(routeStreets, directions, times, distances, intersections,
			new Distance(distanceUnit.convert(totalMeters, LinearUnit.meter), distanceUnit),
			new Time(timeUnit.convert(totalSeconds, TimeUnit.second), timeUnit), m_preferences);
	}

	private static String heading(RoutePoint a, RoutePoint b) {
		double dx = (b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
		double dy = b.getLatitude() - a.getLatitude();
		return Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? "east" : "west") : (dy > 0 ? "north" : "south");
	}

	private static double[] reversed(double[] xy) {
		double[] r = new double[xy.length];
		for (int i = 0; i < xy.length; i += 2) {
			r[xy.length - 2 - i] = xy[i];
			r[xy.length - 1 - i] = xy[i + 1];
		}
		return r;
	}

	private static double meters(double x1, double y1, double x2, double y2) {
		return METERS_PER_DEGREE * Math.hypot((x2 - x1) * Math.cos(Math.toRadians((y1 + y2) / 2)), y2 - y1);
	}

	/** The junction nearest to the point. */
	private static int nearest(RoutePoint p) {
		int best = -1;
		double bestMeters = 0;
		for (int i = 0; i < s_nodes.size(); i++) {
			double[] node = (double[]) s_nodes.get(i);
			double m = meters(p.getLongitude(), p.getLatitude(), node[0], node[1]);
			if (best < 0 || m < bestMeters) {
				best = i;
				bestMeters = m;
			}
		}
		return best;
	}

	/** Reads the network: a line per edge, its street name, speed in mph and points "x y,x y,...". */
	private static synchronized void loadNetwork() throws IOException {
		if (s_edges != null) {
			return;
		}
		InputStream in = RoutingClient.class.getClassLoader().getResourceAsStream(NETWORK);
		if (in == null) {
			throw new IOException("No road network " + NETWORK + " on the classpath");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		ArrayList nodes = new ArrayList();
		ArrayList edges = new ArrayList();
		HashMap index = new HashMap();
		for (String line; (line = reader.readLine()) != null;) {
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			String[] p = f[2].split(",");
			Edge e = new Edge();
			e.name = f[0];
			e.metersPerSecond = Double.parseDouble(f[1]) * LinearUnit.meter.convert(1, LinearUnit.mile) / 3600;
			e.xy = new double[2 * p.length];
			for (int i = 0; i < p.length; i++) {
				String[] xy = p[i].trim().split(" ");
				e.xy[2 * i] = Double.parseDouble(xy[0]);
				e.xy[2 * i + 1] = Double.parseDouble(xy[1]);
				if (i > 0) {
					e.meters += meters(e.xy[2 * i - 2], e.xy[2 * i - 1], e.xy[2 * i], e.xy[2 * i + 1]);
				}
			}
			String[] ends = {p[0].trim(), p[p.length - 1].trim()};
			for (int i = 0; i < 2; i++) {
				if (!index.containsKey(ends[i])) {
					index.put(ends[i], new Integer(nodes.size()));
					nodes.add(new double[] {e.xy[i * (e.xy.length - 2)], e.xy[i * (e.xy.length - 2) + 1]});
				}
			}
			e.from = ((Integer) index.get(ends[0])).intValue();
			e.to = ((Integer) index.get(ends[1])).intValue();
			edges.add(e);
		}
		reader.close();
		s_nodes = nodes;
		s_edges = edges;
	}
}
