// Stand-in for the public tide prediction web service that org.pritador.model.tidal.TidePredictor
// queries over HTTP (its location list page and its tideshow.cgi text output). It answers on this
// machine only, from a small built-in list of sites, with levels from a plain harmonic tide curve
// and sun/moon events computed for the requested dates. Not real predictions.
package stubs.tide;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers:
 * <ul>
 * <li>{@code GET /tide/sites_allalpha.html}: the site list, one
 * {@code <a href="tideshow.cgi?site=...&units=f">name</a>} line per site;</li>
 * <li>{@code GET /tide/tideshow.cgi?...;type=mrare;...}: one {@code YYYY-MM-DD HH:MM UTC level} line
 * per interval (feet);</li>
 * <li>{@code GET /tide/tideshow.cgi?...} without {@code type}: one {@code YYYY-MM-DD HH:MM UTC event}
 * line per Sunrise, Sunset, New Moon, First Quarter, Full Moon and Last Quarter.</li>
 * </ul>
 * Both tideshow.cgi answers start at year/month/day/hour/min (UTC) and run for glen days (at least
 * one); parameters are separated by ';' or '&'.
 */
public class TideServer {

    /** A site with the harmonic constants of its curve */
    private static class Site {
        final String name;
        final double latitude;
        final double longitude;
        /** mean level above datum (ft) */
        final double meanLevel;
        /** amplitudes (ft) and phases (degrees) of M2, S2, N2, K1, O1 */
        final double[] amplitude;
        final double[] phase;

        Site(String name, double latitude, double longitude, double meanLevel, double[] amplitude, double[] phase) {
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.meanLevel = meanLevel;
            this.amplitude = amplitude;
            this.phase = phase;
        }
    }

    /** Speeds of M2, S2, N2, K1, O1 in degrees per hour */
    private static final double[] SPEED = { 28.9841042, 30.0, 28.4397295, 15.0410686, 13.9430356 };

    /** 2000-01-01 00:00 UTC, the time origin of the phases */
    private static final long EPOCH = 946684800000L;

    /** A new moon: 2000-01-06 18:14 UTC */
    private static final long NEW_MOON = 947182440000L;

    private static final double SYNODIC_MONTH_DAYS = 29.530588853;

    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;

    private static final List<Site> SITES = new ArrayList<Site>();
    static {
        SITES.add(new Site("Monterey, Monterey Bay, California", 36.605, -121.888, 3.2,
                new double[] { 1.6, 0.4, 0.35, 1.2, 0.75 }, new double[] { 180, 185, 160, 220, 205 }));
        SITES.add(new Site("Moss Landing, Monterey Bay, California", 36.805, -121.790, 3.3,
                new double[] { 1.65, 0.42, 0.36, 1.22, 0.77 }, new double[] { 182, 187, 162, 221, 206 }));
        SITES.add(new Site("Santa Cruz, Monterey Bay, California", 36.958, -122.017, 3.1,
                new double[] { 1.6, 0.41, 0.35, 1.21, 0.76 }, new double[] { 181, 186, 161, 220, 205 }));
        // levels given below mean higher high water, so they are all negative
        SITES.add(new Site("Elkhorn Slough (below MHHW), California", 36.812, -121.747, -4.0,
                new double[] { 1.2, 0.3, 0.25, 0.9, 0.55 }, new double[] { 200, 205, 180, 235, 220 }));
    }

    private final HttpServer server;

    public TideServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tide/sites_allalpha.html", this::siteList);
        server.createContext("/tide/tideshow.cgi", this::tideShow);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void siteList(HttpExchange exchange) throws IOException {
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (Site site : SITES) {
            html.append("<a href=\"tideshow.cgi?site=").append(URLEncoder.encode(site.name, StandardCharsets.UTF_8))
                    .append("&units=f\">").append(site.name).append("</a><br>\n");
        }
        html.append("</body></html>\n");
        send(exchange, 200, "text/html", html.toString());
    }

    private void tideShow(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("[;&]")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        Site site = null;
        for (Site s : SITES) {
            if (s.name.equals(query.get("site"))) {
                site = s;
            }
        }
        long start;
        int days;
        int intervalMinutes;
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.clear();
            cal.set(Integer.parseInt(query.get("year")), Integer.parseInt(query.get("month")) - 1,
                    Integer.parseInt(query.get("day")), Integer.parseInt(query.get("hour")), Integer.parseInt(query.get("min")));
            start = cal.getTimeInMillis();
            days = Math.max(1, Integer.parseInt(query.get("glen")));
            String[] interval = query.getOrDefault("interval", "00:30").split(":");
            intervalMinutes = Integer.parseInt(interval[0]) * 60 + Integer.parseInt(interval[1]);
        }
        catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "Bad request: " + e + "\n");
            return;
        }
        if (site == null) {
            send(exchange, 404, "text/plain", "Unknown site: " + query.get("site") + "\n");
            return;
        }
        long end = start + days * DAY;
        StringBuilder text = new StringBuilder();
        if ("mrare".equals(query.get("type"))) {
            for (long t = start; t < end; t += intervalMinutes * 60000L) {
                text.append(String.format(Locale.ROOT, "%s UTC %.3f%n", format(t), level(site, t)));
            }
        }
        else {
            for (Map.Entry<Long, String> event : events(site, start, end).entrySet()) {
                text.append(format(event.getKey())).append(" UTC ").append(event.getValue()).append('\n');
            }
        }
        send(exchange, 200, "text/plain", text.toString());
    }

    /** Level in feet at time t: mean level plus the sum of the constituents */
    static double level(Site site, long t) {
        double hours = (t - EPOCH) / (double) HOUR;
        double h = site.meanLevel;
        for (int i = 0; i < SPEED.length; i++) {
            h += site.amplitude[i] * Math.cos(Math.toRadians(SPEED[i] * hours - site.phase[i]));
        }
        return h;
    }

    /** Sunrise and sunset of each day and the mean moon phases from start (inclusive) to end */
    private static TreeMap<Long, String> events(Site site, long start, long end) {
        TreeMap<Long, String> events = new TreeMap<Long, String>();
        for (long day = Math.floorDiv(start, DAY) * DAY - DAY; day < end; day += DAY) {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(day);
            // NOAA's general solar position approximation, at noon of the day
            double g = 2 * Math.PI / 365 * (cal.get(Calendar.DAY_OF_YEAR) - 1);
            double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                    - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
            double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                    + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
            double lat = Math.toRadians(site.latitude);
            double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(lat) * Math.cos(decl)) - Math.tan(lat) * Math.tan(decl);
            if (Math.abs(cosHa) > 1) {
                continue; // polar day or night
            }
            double ha = Math.toDegrees(Math.acos(cosHa));
            long sunrise = day + Math.round((720 - 4 * (site.longitude + ha) - eqTime) * 60000);
            long sunset = day + Math.round((720 - 4 * (site.longitude - ha) - eqTime) * 60000);
            put(events, sunrise, "Sunrise", start, end);
            put(events, sunset, "Sunset", start, end);
        }
        String[] phases = { "New Moon", "First Quarter", "Full Moon", "Last Quarter" };
        double quarter = SYNODIC_MONTH_DAYS * DAY / 4;
        for (long n = (long) Math.floor((start - NEW_MOON) / quarter); NEW_MOON + n * quarter < end; n++) {
            put(events, NEW_MOON + Math.round(n * quarter), phases[(int) Math.floorMod(n, 4L)], start, end);
        }
        return events;
    }

    private static void put(TreeMap<Long, String> events, long t, String event, long start, long end) {
        // whole minutes, as the service prints them
        t = Math.floorDiv(t, 60000L) * 60000L;
        if (t >= start && t < end) {
            events.put(t, event);
        }
    }

    private static String format(long t) {
        return String.format(Locale.ROOT, "%1$tY-%1$tm-%1$td %1$tH:%1$tM", toUtc(t));
    }

    private static Calendar toUtc(long t) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(t);
        return cal;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Starts the stand-in on 127.0.0.1.
     *
     * @param args optional port (default 8088)
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        TideServer server = new TideServer(port);
        server.start();
        System.out.println("Tide stand-in serving http://127.0.0.1:" + server.getPort() + "/tide/sites_allalpha.html"
                + " and http://127.0.0.1:" + server.getPort() + "/tide/tideshow.cgi");
    }
}
