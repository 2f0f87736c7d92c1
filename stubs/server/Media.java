// Stand-in for the app's API server: the files it hands out (cover images, HLS media, skin packages), made at run time.
package server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Media {

    /** The key skin packages are encoded with (MaxSkinFileUtils' decode key). */
    private static final String SKIN_KEY = "MaxSkinPackage01";
    private static final int SEGMENTS = 3;

    private Media() {
    }

    /** A PNG of the colour (RRGGBB, else grey), w wide and 4:3 high, with a lighter band. */
    static byte[] png(String hex, int w) {
        Color c;
        try {
            c = new Color(Integer.parseInt(hex, 16));
        } catch (NumberFormatException e) {
            c = Color.GRAY;
        }
        System.setProperty("java.awt.headless", "true");
        w = Math.max(8, Math.min(w, 1024));
        BufferedImage img = new BufferedImage(w, w * 4 / 3, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, w * 4 / 3);
        g.setColor(c.brighter());
        g.fillRect(0, w, w, w / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** An HLS playlist of the episode: SEGMENTS ten-second segments beside it. */
    static String playlist(String episode) {
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < SEGMENTS; i++) {
            b.append("#EXTINF:10.0,\n").append(episode).append('/').append(i).append(".ts\n");
        }
        return b.append("#EXT-X-ENDLIST\n").toString();
    }

    /** An MPEG-TS segment of null packets (sync byte 0x47, PID 0x1FFF). */
    static byte[] segment() {
        byte[] ts = new byte[188 * 64];
        for (int i = 0; i < ts.length; i += 188) {
            ts[i] = 0x47;
            ts[i + 1] = 0x1F;
            ts[i + 2] = (byte) 0xFF;
            ts[i + 3] = (byte) (0x10 | (i / 188 & 0x0F));
            java.util.Arrays.fill(ts, i + 4, i + 188, (byte) 0xFF);
        }
        return ts;
    }

    /** A skin file: a zip holding skin.json with the colours, AES/CBC encrypted, IV first (see SkinDecoder). */
    static byte[] skin(JsonObject colors, SecureRandom random) {
        try {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(zip)) {
                z.putNextEntry(new ZipEntry("skin.json"));
                z.write(colors.toString().getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SKIN_KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(zip.toByteArray());
            byte[] out = new byte[16 + body.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
