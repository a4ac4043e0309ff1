/*
 * Stand-in for the static map images the chat's location messages show (a maps service that can't
 * be had here): /maps/api/staticmap?center=<lat>,<long>&size=<w>x<h> answers a PNG of that size, a
 * plain ground with a marker at its centre.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class MapCalls {
    static void register(StandInServer server) {
        server.handle("/maps/api/staticmap", MapCalls::staticMap);
    }

    static void staticMap(HttpExchange ex) throws IOException {
        String center = StandInServer.query(ex, "center");
        String size = StandInServer.query(ex, "size");
        // Only numeric lat,long pairs are accepted, and their values never change the drawing,
        // unlike Google's Static Maps API, which also takes an address as center and renders the
        // real map there.
        if (center == null || !center.matches("-?[0-9.]+,-?[0-9.]+")) {
            StandInServer.reply(ex, 400, "center=<lat>,<long> wanted");
            return;
        }
        int width = 200, height = 200;
        if (size != null && size.matches("[0-9]{1,4}x[0-9]{1,4}")) {
            width = Math.max(1, Integer.parseInt(size.split("x")[0]));
            height = Math.max(1, Integer.parseInt(size.split("x")[1]));
        }
        BufferedImage map = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = map.createGraphics();
        g.setColor(new Color(0xE8E4D8));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0xD32F2F));
        int r = Math.max(2, Math.min(width, height) / 20);
        g.fillOval(width / 2 - r, height / 2 - r, 2 * r, 2 * r);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(map, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
